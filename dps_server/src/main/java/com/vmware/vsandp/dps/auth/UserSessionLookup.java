package com.vmware.vsandp.dps.auth;

import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vsandp.dps.providers.DpsUserSession;

/**
 * Looks up the per-user session data for the session behind an activation.
 */
public interface UserSessionLookup {

   /**
    * Retrieves <code>UserSession</code> object for user being logged in
    *
    * @param activation the activation whose session is looked up
    * @return the user session, or <code>null</code> if none is found
    */
   DpsUserSession findUserSession(Activation activation);
}
