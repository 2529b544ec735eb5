/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

import java.util.List;

public interface VmodlTypeMap {
   /** The type of a Java class, loading it on first use; null for a class outside the API. */
   VmodlType getLoadedVmodlType(Class<?> clazz);

   /** The type with this wsdl name among the types loaded so far, or null. */
   VmodlType getLoadedVmodlType(String wsdlName);

   /** Every type loaded so far (the registered packages and the types met since). */
   List<VmodlType> getVmodlTypes();

   class Factory {
      public static VmodlTypeMap getTypeMap() {
         return VmodlContext.getContext().getVmodlTypeMap();
      }
   }
}
