package com.vmware.vsandp.dps.rm;

import java.net.URI;

import scala.concurrent.Future;

/**
 * API client for communication with vMOMI or VIM server
 * <p>
 * The client provides access to vMOMI or VIM server API via the created sessions.
 * In order to access the API, create a session from this client,
 * and make requests using the session. See {@link Session}.
 * <p>
 * <b>NOTE:</b> The client is not designed for concurrent access. Applications
 * should not perform multiple requests on the client concurrently. This is
 * especially true of #shutDown method. Applications should make sure explicitly
 * that no request submission occurs at the time the session shuts down.
 */
public interface Client {

   /**
    * Get vMOMI/VIM server URI to which this client connects
    *
    * @return URI
    */
   URI getUri();

   /**
    * Get client possibly transport-related parameters
    *
    * @return parameters
    */
   ClientSpec getClientSpec();

   /**
    * Get runtime vMOMI/VIM version client is bound to
    *
    * @return vMOMI/VIM version
    */
   Class<?> getVmodlVersion();

   /**
    * Check if the client had been shut down
    *
    * @return true if it had been shut down
    */
   boolean isShutDown();

   /**
    * Shuts down this client
    * <p>
    * Performs graceful shut down sequence:
    * Prevents new requests submission, waits until all current requests done,
    * and logs out all sessions serviced by it (see {@link Session#logout()}).
    * <p>
    * <b>NOTE:</b> The client and its individual components (sessions, properties
    * collectors, changes collectors, etc), are not designed for concurrent access.
    * Applications should explicitly ensure no request submission occurs at the time
    * when the client shuts down.
    *
    * @return Future object associated with this operation. Contains no value on
    * success or throws exception on failure.
    */
   Future<Void> shutDown();
}
