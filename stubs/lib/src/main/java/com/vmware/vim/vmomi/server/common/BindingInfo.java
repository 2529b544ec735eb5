/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.common;

/** Where a call came from. */
public interface BindingInfo {
}
