/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

/** A property of a managed object type, read by a getter annotated @name. */
public interface ManagedProperty extends VmodlField {
}
