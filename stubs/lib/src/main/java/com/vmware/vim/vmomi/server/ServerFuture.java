/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server;

import com.vmware.vim.vmomi.core.Future;

/** The Future handed to a served method: completing it answers the call. */
public interface ServerFuture<T> extends Future<T> {
   Activation getActivation();
}
