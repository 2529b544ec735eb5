/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core;

/** Context of an answer; the replacement transport carries none. */
public interface ResponseContext {
}
