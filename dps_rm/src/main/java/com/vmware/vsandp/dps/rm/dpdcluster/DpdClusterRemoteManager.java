package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * Remote manager responsible for communicating with a DPD Cluster
 */
public interface DpdClusterRemoteManager {

    /**
     * Check if DPD cluster is available
     *
     * @return True if cluster was successfully verified, false otherwise.
     */
    Future<Boolean> validateCluster(Cluster cluster,
                                    CancellationHandler cancellationHandler);

    /**
     * Get DPD domains of the cluster.
     */
    Future<DpdDomains> getDomains(Cluster cluster,
                                  CancellationHandler cancellationHandler);
}
