/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.impl;

import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import java.util.Map;
import java.util.UUID;

/** A session of one path of the server, with a random id. */
public class SessionImpl implements Session {
   private final String id = UUID.randomUUID().toString();
   private final Map<String, SessionImpl> registry;
   private volatile SessionAuthData authData;

   public SessionImpl(Map<String, SessionImpl> registry) {
      this.registry = registry;
   }

   @Override
   public String getId() {
      return id;
   }

   @Override
   public SessionAuthData getAuthData() {
      return authData;
   }

   @Override
   public void setAuthData(SessionAuthData authData) {
      this.authData = authData;
   }

   @Override
   public void closeSession() {
      if (registry.remove(id, this) && authData != null) {
         authData.sessionClosed();
      }
   }

   @Override
   public String toString() {
      return "session " + id;
   }
}
