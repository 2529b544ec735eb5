/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.DynamicProperty;

/** Base of every data object of the bindings. */
public class DynamicDataImpl implements DataObject {
   private static final long serialVersionUID = 1L;

   private String dynamicType;
   private DynamicProperty[] dynamicProperty;

   public DynamicDataImpl() {
   }

   public String getDynamicType() {
      return dynamicType;
   }

   public void setDynamicType(String dynamicType) {
      this.dynamicType = dynamicType;
   }

   public DynamicProperty[] getDynamicProperty() {
      return dynamicProperty;
   }

   public void setDynamicProperty(DynamicProperty[] dynamicProperty) {
      this.dynamicProperty = dynamicProperty;
   }
}
