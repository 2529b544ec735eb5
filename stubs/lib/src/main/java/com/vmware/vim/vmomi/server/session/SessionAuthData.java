/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.session;

/** What a login stores in a session. */
public interface SessionAuthData {
   String getUser();

   void sessionClosed();
}
