/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

/** A method of a managed object type (its form taking a Future). */
public interface ManagedMethod {
   String getName();

   String getWsdlName();

   MethodName getMethodName();

   ManagedObjectType getManagedObjectType();

   String getPrivilegeId();

   /** The parameters, without the trailing Future. */
   VmodlField[] getParameters();

   /** The property this method reads, or null when it is not a property getter. */
   ManagedProperty getManagedProperty();

   interface MethodName {
      String getName();
   }
}
