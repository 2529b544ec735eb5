package com.vmware.vsandp.dps.providers;

/**
 * Provides an interface to handle DPS session. This mainly consists of
 * retrieving the user session data.
 */
public interface DpsSessionManager {
  /**
   * Extend the expiration time of the session with the given sessionId. Return user name
   * of the session.
   */
  String extendExpirationTimeAndGetUserName(String sessionId);
}
