package com.vmware.vsandp.dps;

/**
 * This class is basically a java representation of Type value of type KeyAnyValue.
 * The purpose of this class is to provide a constructor which initializes
 * the key and value of this object.
 */
public class KeyAnyValueImpl extends com.vmware.vim.binding.impl.vmodl.KeyAnyValueImpl {

   /**
    * Sets the key and value through the binding base class setters.
    */
   public KeyAnyValueImpl(final String key, final Object object) {
      super.setKey(key);
      super.setValue(object);
   }

   public String toString() {
      // The string form comes from VmodlUtils.
      return VmodlUtils.KeyAnyValueToString(this);
   }
}
