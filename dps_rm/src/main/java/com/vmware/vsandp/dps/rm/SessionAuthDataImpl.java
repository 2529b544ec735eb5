/*
 * Session authentication data that holds only a user name and does nothing when the session
 * closes.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vim.vmomi.server.session.SessionAuthData;

public class SessionAuthDataImpl implements SessionAuthData {
   private final String userName;

   public SessionAuthDataImpl(String userName) {
      this.userName = userName;
   }

   @Override
   public String getUser() {
      return this.userName;
   }

   @Override
   public void sessionClosed() {
   }
}
