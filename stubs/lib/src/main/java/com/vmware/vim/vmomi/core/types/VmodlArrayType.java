/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

public interface VmodlArrayType extends VmodlType {
   VmodlType getComponentType();
}
