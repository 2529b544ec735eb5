package com.vmware.vsandp.dps.rm.vc;

import scala.concurrent.Future;

/**
 * Contract for managing, i.e. observe and control, inventory of
 * vSphere end points.
 */
public interface ServerInventoryProvider {

   /**
    * Monitors VSAN clusters in the inventory.
    * @param clusterUpdateHandler listener for cluster changes
    * @return a {@link Future} which represents completion of this operation
    *         with subscription id used to control (stop) monitoring, i.e. unsubscribe
    */
   Future<String> startClusterMonitor(ClusterUpdateHandler clusterUpdateHandler);

   /**
    * Stops monitoring VSAN clusters in the inventory.
    * @param subscriptionId id of this subscription
    * @return a {@link Future} which represents completion of this operation
    */
   Future<String> stopClusterMonitor(String subscriptionId);

}
