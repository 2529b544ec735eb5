/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

public interface ManagedObject {
   ManagedObjectReference _getRef();
}
