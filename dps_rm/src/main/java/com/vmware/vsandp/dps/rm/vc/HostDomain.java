package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * vCenter ESX host interface
 */
public interface HostDomain extends Domain {
   /**
    * Fetch VSAN shared secret
    * @param hostRef host managed object reference
    * @param cancellationHandler cancellation handler for the fetch operation
    * @return future with the VSAN shared secret for this host or exception if the call fails
    */
   Future<String> fetchVsanSharedSecret(ManagedObjectReference hostRef,
                                        CancellationHandler cancellationHandler);

   /**
    * Get host name
    * @param hostRef host managed object reference
    * @param cancellationHandler cancellation handler for the getName operation
    * @return future with the host name or exception if the call fails
    */
   Future<String> getName(ManagedObjectReference hostRef,
                          CancellationHandler cancellationHandler);
}
