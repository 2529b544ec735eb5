/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

public interface ManagedObjectType extends VmodlType {
   /** The method with this Java name (its Future form), super-interfaces included; null if none. */
   ManagedMethod getMethod(String name);

   /** The property read by a getter annotated @name(name), super-interfaces included; null if none. */
   ManagedProperty getManagedProperty(String name);
}
