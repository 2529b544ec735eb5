package com.vmware.vsandp.dps.providers.siteProvider;

import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDatastoreNotFoundInCluster;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.DpsTask;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.List;
import java.util.Set;

import scala.concurrent.Future;

/**
 * Site provides an access to the underlying cluster API platform that facilitates an abstraction of hosts,
 * networking access, storage access, and others.
 */
public interface SiteProvider {

  /**
   * Checks if this site provider instance can handle the products described
   * by the given details object. Concrete provider implementations should
   * indicate their specific type of product they can handle via a class generic
   * type parameter that extends the ProviderDetails base class. Also, type of
   * details definitely needs to match the details of concrete service instances,
   * such as the details of site or cluster.
   */
  boolean canProcessDetails(SiteProviderDetails details);

  /**
   * Add new handler for receiving infrastructure inventory updates.
   */
  void addInventoryUpdateHandler(SiteProviderInventoryUpdateHandler newHandler);

  /**
   * List sites/deployments currently available.
   */
  Future<List<Site>> listSites();


  /**
   * Get the site where the DPS service is installed on.
   */
  Future<Site> getLocalSite();

  /**
   * Get clusters from the inventory for the given site.
   */
  Future<Set<Cluster>> getClusters(Site site, CancellationHandler cancellationHandler);

  /**
   * Get hosts from the inventory for the given site and cluster.
   */
  Future<Set<Host>> getHosts(
      Site site,
      Cluster cluster,
      CancellationHandler cancellationHandler);

  /**
   * Get the datastore info of a given datastore in the cluster.
   */
  Future<DatastoreInfo> getDatastoreInfo(
      Datastore datastore,
      Cluster cluster,
      CancellationHandler cancellationHandler) throws VsanDatastoreNotFoundInCluster;

  /**
   * Get host names for the given site and host.
   */
  Future<String> getHostName(
      Site site,
      Host host,
      CancellationHandler cancellationHandler);

  /**
   * Get host credential for the given site and host.
   * There should exist a single set of credentials that permit
   * to log into the host.
   *
   * @param site the site
   * @param mgmtHost the host
   * @param cancellationHandler the cancellation handler
   * @return authentication details
   */
  Future<String> getHostAuthentication(
      Site site,
      Host mgmtHost,
      CancellationHandler cancellationHandler);

  /**
   * timeoutS is in seconds; when async is true, the future may complete before the VM is fully
   * powered on.
   */
  Future<Void> powerOnVm(
      Site site,
      VirtualMachine vm,
      boolean async,
      int timeoutS,
      ProgressListener pl,
      CancellationHandler ch);

  /**
   * Same timeout and async semantics as powerOnVm.
   */
  Future<Void> powerOffVm(
      Site site,
      VirtualMachine vm,
      boolean async,
      int timeoutS,
      ProgressListener pl,
      CancellationHandler ch);


  /**
   * Registers VM.
   *
   * @return VM details.
   */
  Future<VirtualMachine> registerVm(
      Site site,
      Cluster cluster,
      DatastoreInfo datastoreInfo,
      boolean largeVmxFileSize,
      String hostFolderName,
      String imageId,
      VirtualMachineLocation vmLocation,
      ProgressListener pl,
      CancellationHandler ch);

  /**
   * Removes the VM from inventory without deleting its files, unlike deleteVm.
   */
  Future<Void> unregisterVm(
      Site site,
      VirtualMachine vm,
      CancellationHandler ch);

  /**
   * Used after restore so that the VM's disks no longer depend on the image they were restored
   * from.
   */
  Future<Void> promoteDisks(
      Site site,
      VirtualMachine vm,
      ProgressListener pl,
      CancellationHandler ch);

  /**
   * Removes the VM together with its files; contrast unregisterVm.
   */
  Future<Void> deleteVm(
      Site site,
      VirtualMachine vm,
      ProgressListener pl,
      CancellationHandler ch);

  /**
   * Support holder class for reconfiguration parameters, where params can be null,
   * in which case nothing is changed about matching property of the VM.
   */
  class ReconfigureParams {
    /**
     * Any field left null leaves the matching VM property unchanged, so a caller can update just
     * one property.
     */
    public String name;
    public StoragePolicy policy;
    public VirtualMachineNetwork network;

    public ReconfigureParams(String name, StoragePolicy policy, VirtualMachineNetwork network) {
      this.name = name;
      this.policy = policy;
      this.network = network;
    }
  }

  /**
   * Reconfigure VM: update name, update network, update storage policy.
   * @return void
   */
  Future<Void> reconfigureVm(
      Site site,
      VirtualMachine vm,
      ReconfigureParams params,
      ProgressListener pl,
      CancellationHandler ch);

  /**
   * Get storage policy specification.
   * @return policy content
   */
  Future<String> getPolicyContent(
      Site site,
      Cluster cluster,
      DatastoreInfo datastoreInfo,
      StoragePolicy policy,
      CancellationHandler ch);

  /**
   * Creates entry in mirrored task for this particular site.
   */
  Future<DpsTask> createMirroredTask(
     Site site,
     String taskName,
     TaskOwner owner,
     String inputHmsTaskId,
     boolean isTest,
     CancellationHandler cancellationHandler);

  /**
   * Deletes all task traces from mirrored task for this particular site.
   */
  Future<Void> cleanupMirroredTask(Site site);

  /**
   * Validates parameters by cross-check of down-stream dependencies like storage stack,
   * connectivity, etc.
   */
  Future<Void> validateParams(
      VirtualMachineLocation vmLocation,
      VirtualMachineNetwork vmNetwork,
      StoragePolicy storagePolicy,
      CancellationHandler ch);

  /**
   * Revert virtual machine to a managed snapshot.
   */
  Future<Void> revertToManagedSnapshot(
      VirtualMachine vm,
      String snapshotId,
      Boolean withSuspendedState,
      ProgressListener pl,
      CancellationHandler cancellationHandler);

}
