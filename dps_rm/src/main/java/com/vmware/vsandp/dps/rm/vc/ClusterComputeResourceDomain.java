package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Set;

import scala.concurrent.Future;

/**
 * Cluster-level queries against a VC session. Every method returns a future, and each takes a
 * cancellation handler that is passed on to the session call.
 */
public interface ClusterComputeResourceDomain extends Domain {

   /**
    * Retrieves the root resource pool present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object reference of the
    *       vSphere entity that represents the root resource pool present in
    *       the specified cluster.
    */
   Future<ManagedObjectReference> getRootResourcePool(
         ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler);

   /**
    * Retrieves the hosts present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object references
    *       of the hosts present in the specified cluster.
    */
   Future<Iterable<ManagedObjectReference>> getHosts(
         ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler);

   /**
    * Retrieves the datastores present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object references
    *       of the datastores present in the specified cluster.
    */
   Future<Set<ManagedObjectReference>> getAllDatastores(
         ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler);

   /**
    * Retrieves the vSAN datastore belonging to the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object reference of the
    *       vSAN datastore belonging to the specified cluster.
    *       This will be null if no vSAN datastore belongs to the cluster.
    */
   Future<ManagedObjectReference> getVsanDatastore(
         ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler);

   /**
    * Checks whether the specified vSAN datastore belongs to the specified cluster.
    *
    * @param dsRef
    *       The managed object reference of the vSAN datastore.
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return true if the specified vSAN datastore belongs to the specified cluster,
    *       otherwise false.
    */
   Future<Boolean> clusterContainsVsanDatastore(
         ManagedObjectReference dsRef,
         ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler);
}
