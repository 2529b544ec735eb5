/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.mob;

import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;

/** Checks the credentials of a browser session of the object browser (/mob). */
public interface Authenticator {
   void authenticate(String user, String password, Future future);

   interface Future {
      Session getSession();

      /** The login's auth data, or null when the credentials are refused. */
      void setSessionAuthData(SessionAuthData authData);
   }
}
