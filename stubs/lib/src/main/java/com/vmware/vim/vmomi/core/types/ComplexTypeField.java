/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

public interface ComplexTypeField extends VmodlField {
   /** The value of this property in the given data object or fault. */
   Object get(Object instance);
}
