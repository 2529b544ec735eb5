package com.vmware.vsandp.dps.rm;

import scala.concurrent.Future;

/**
 * This class represents a session that the dp service has for either a VC that it is talking to (Server Session)
 * or a VC that it is serving (Client Session).
 */
public interface Session extends RemoteCallHandler {
   /**
    * Returns the authentication-independent {@link Client} that this session is based on.
    */
   Client getClient();

   /**
    * Returns the authentication method corresponding to this session.
    */
   Authentication getAuthentication();

   /**
    * Returns the aggregate count of sync and async requests outstanding on this session.
    */
   int getAggregateRequestCount();

   /**
    * Log out from the session.
    * @return a future object indicating the operation result
    */
   Future<Void> logout();

   /**
    * Tells whether the session has been logged out.
    */
   boolean isLoggedOut();

   /**
    * Returns the id of this session.
    */
   String getSessionId();
}
