/*
 * Wraps a server session, delegating id, user name and closing to it, and keeps the locale and a
 * replaceable expiration time alongside.
 */
package com.vmware.vsandp.dps.providers;

import com.vmware.vim.vmomi.server.session.Session;

import java.util.Date;

public class DpsUserSession {
  private final Session session;

  /**
   * Volatile so that an expiration time set by one thread is seen by readers on other threads.
   */
  private volatile Date sessionExpirationTime;

  private String locale;

  public DpsUserSession(Session session, Date sessionExpirationTime, String locale) {
    this.session = session;
    this.sessionExpirationTime = sessionExpirationTime;
    this.locale = locale;
  }

  public String getId() {
    return session.getId();
  }

  public String getUserName() {
    return session.getAuthData().getUser();
  }

  public void closeSession() {
    session.closeSession();
  }

  public Date getSessionExpirationTime() {
    return sessionExpirationTime;
  }

  public String getLocale() {
    return locale;
  }

  public void setSessionExpirationTime(Date newExpirationTime) {
    sessionExpirationTime = newExpirationTime;
  }
}
