/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core;

/** Implemented by every client stub, next to its binding interface. */
public interface Stub {
   RequestContext _getRequestContext();

   void _setRequestContext(RequestContext context);
}
