/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

@wsdlName("DynamicProperty")
@data
@propertyOrder({"name", "val"})
public class DynamicProperty implements DataObject {
   private static final long serialVersionUID = 1L;

   public String name;
   public Object val;

   public DynamicProperty() {
   }

   public DynamicProperty(String name, Object val) {
      this.name = name;
      this.val = val;
   }

   public String getName() {
      return name;
   }

   public Object getVal() {
      return val;
   }

   @Override
   public String toString() {
      return "(vmodl.DynamicProperty) {name = " + name + ", val = " + val + "}";
   }
}
