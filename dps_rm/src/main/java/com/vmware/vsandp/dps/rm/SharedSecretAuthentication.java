package com.vmware.vsandp.dps.rm;

import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * Authentication flavor for accessing token based client.
 */
public interface SharedSecretAuthentication extends Authentication {
   /**
    * Returns a shared secret based on the properties of this object.
    * @param cancellationMgr Can be used to facilitate task cancellation requests.
    */
   Future<String> fetchSharedSecret(CancellationHandler cancellationMgr);
}
