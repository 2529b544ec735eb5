/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.KeyAnyValue;

public class KeyAnyValueImpl extends DynamicDataImpl implements KeyAnyValue {
   private static final long serialVersionUID = 1L;

   private String key;
   private Object value;

   public KeyAnyValueImpl() {
   }

   @Override
   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   @Override
   public Object getValue() {
      return value;
   }

   public void setValue(Object value) {
      this.value = value;
   }

   @Override
   public String toString() {
      return "(vmodl.KeyAnyValue) {key = " + key + ", value = " + value + "}";
   }
}
