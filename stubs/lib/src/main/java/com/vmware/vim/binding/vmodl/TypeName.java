/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

import java.io.Serializable;

/** A VMODL type: getName() is the Java name of its binding, toString() its wsdl name. */
public class TypeName implements Serializable {
   private static final long serialVersionUID = 1L;

   private final String name;
   private final String wsdlName;

   public TypeName(String name, String wsdlName) {
      this.name = name;
      this.wsdlName = wsdlName;
   }

   public String getName() {
      return name;
   }

   @Override
   public boolean equals(Object o) {
      return o instanceof TypeName && wsdlName.equals(((TypeName) o).wsdlName);
   }

   @Override
   public int hashCode() {
      return wsdlName.hashCode();
   }

   @Override
   public String toString() {
      return wsdlName;
   }
}
