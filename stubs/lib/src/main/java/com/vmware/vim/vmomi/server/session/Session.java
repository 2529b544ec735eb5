/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.session;

/** A server session, named by the caller's session cookie. */
public interface Session {
   String getId();

   SessionAuthData getAuthData();

   void setAuthData(SessionAuthData authData);

   /** Ends the session: its id is no longer recognised, and the auth data is told. */
   void closeSession();
}
