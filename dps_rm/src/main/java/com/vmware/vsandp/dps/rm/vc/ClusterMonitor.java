package com.vmware.vsandp.dps.rm.vc;

import scala.concurrent.Future;

/**
 * Cluster Monitor interface.
 */
public interface ClusterMonitor {

   /**
    * Starts a cluster monitor.
    *
    * @param updateHandler: The handler for the monitor updates to cluster.
    * @return: Id of the started cluster monitor is resolved as the result.
    */
   Future<String> start(ClusterUpdateHandler updateHandler);

   /**
    * Stops a cluster monitor.
    *
    * @param monitorId: Monitor id of the started cluster monitor.
    * @return: Id of the monitor which was stopped is resolved as the result.
    */
   Future<String> stop(String monitorId);
}
