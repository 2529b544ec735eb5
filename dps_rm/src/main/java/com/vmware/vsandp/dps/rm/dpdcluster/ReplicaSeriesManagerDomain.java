/*
 * Declares asynchronous operations on a replica series manager: listing clusters for a location,
 * running spec-driven queries for series info, series and instances, and deleting a series by
 * name. Every method returns a Scala Future and takes a CancellationHandler as its last argument,
 * so callers compose results without blocking and can cancel while a call is outstanding.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

public interface ReplicaSeriesManagerDomain extends Domain {
   Future<ReplicaSeriesManager.ClusterInfo[]> listClusters(Location location, CancellationHandler cancellationHandler);
   Future<ReplicaSeriesManager.SeriesInfoQuery> querySeriesInfo(ReplicaSeriesManager.SeriesInfoQuery.Spec spec,
                                                                CancellationHandler cancellationHandler);
   /**
    * This is the only operation here that also takes a ProgressListener, next to the series name.
    */
   Future<Void> deleteSeries(String series, ProgressListener progressListener,
                             CancellationHandler cancellationHandler);
   Future<ReplicaSeriesManager.InstanceQuery> queryInstances(ReplicaSeriesManager.InstanceQuery.Spec spec,
                                                             CancellationHandler cancellationHandler);
   Future<ReplicaSeriesManager.SeriesQuery> querySeries(ReplicaSeriesManager.SeriesQuery.Spec spec,
                                                        CancellationHandler cancellationHandler);
}
