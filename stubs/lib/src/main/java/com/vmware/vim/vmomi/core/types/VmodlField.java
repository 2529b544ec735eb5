/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

/** A property or parameter: its name, its type (never null) and its @privilege, if any. */
public interface VmodlField {
   String getName();

   VmodlType getType();

   String GetPrivilegeId();
}
