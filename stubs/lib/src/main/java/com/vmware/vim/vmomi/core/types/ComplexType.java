/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

/** A data object or fault type: its properties, inherited ones first. */
public interface ComplexType extends VmodlType {
   ComplexTypeField[] getProperties();
}
