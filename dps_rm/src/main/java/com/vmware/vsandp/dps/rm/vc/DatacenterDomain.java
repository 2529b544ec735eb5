package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.cluster.PowerOnVmResult;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.Set;

import scala.concurrent.Future;

/*
 * Provides access to VC Datacenter Domain
 */
public interface DatacenterDomain extends Domain {
   /*
    * Gets list of datacenters asynchronously.
    */
   Future<Iterable<ManagedObjectReference>> getDatacenters(
         CancellationHandler cancellationHandler);

   /**
    * Retrieves all the datastores present in the specified datacenter.
    *
    * @param datacenterRef
    *       The managed object reference of the data center
    * @param cancellationHandler
    *       A handler which supports cancelling the operation.
    * @return A future which will be completed with the managed object references
    *       of all the datastores present in the specified datacenter.
    */
   Future<Set<ManagedObjectReference>> getAllDatastores(
         ManagedObjectReference datacenterRef,
         CancellationHandler cancellationHandler);


   /**
    * Returns a future that completes with the reference of the given datacenter's VM folder.
    */
   Future<ManagedObjectReference> getVmFolder(
         ManagedObjectReference datacenterRef,
         CancellationHandler cancellationHandler);
   /**
    * Retrieves the vSAN datastores belonging to the specified datacenter.
    *
    * @param datacenterRef
    *       The managed object reference of the data center
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object references of the
    *       vSAN datastores belonging to the specified datacenter.
    */
   Future<Set<ManagedObjectReference>> getVsanDatastores(
         ManagedObjectReference datacenterRef,
         CancellationHandler cancellationHandler);

   /**
    * Retrieves the clusters present in the specified datacenter.
    *
    * @param datacenterRef
    *       The managed object reference of the data center.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation.
    * @return A future which will be completed with the managed object references
    *       of all the clusters present in the specified datacenter.
    */
   Future<Iterable<ManagedObjectReference>> getClusters(
         ManagedObjectReference datacenterRef,
         CancellationHandler cancellationHandler);

   /*
    * Retrieves all networks present in a data center.
    *
    * @param datacenterRef
    *    The managed object reference of a datacenter
    * @param cancellationHandler
    *    A handler which support cancelling the operation.
    * @return A Future which will be complete with the set of managed object
    *    references of all the networks present in the datacenter.
    */
   Future<Set<ManagedObjectReference>> getAllNetworks(
         ManagedObjectReference datacenterRef,
         CancellationHandler cancellationHandler);

   /*
    * Power on VMs on a cluster
    *
    * @param computeResourceRef
    * @param vmRefs
    *    List of VM refs
    * @param progressListener
    * @param cancellationHandler
    *    A handler which support cancelling the operation.
    * @return A Future which will be complete with the result of powering on the VMs.
    */
   Future<PowerOnVmResult> powerOnVms(
         ManagedObjectReference computeResourceRef,
         ManagedObjectReference[] vmRefs,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler);

}
