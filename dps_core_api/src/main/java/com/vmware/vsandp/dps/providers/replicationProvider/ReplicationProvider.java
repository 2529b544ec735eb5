package com.vmware.vsandp.dps.providers.replicationProvider;

import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.StoragePolicy;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.Optional;

import scala.concurrent.Future;

/**
 * An interface to the replication type facilitated by 3:1. The provider class
 * implementing this interface provides an API for the DPS to perform actions
 * that are applicable for 3:1 protected disks.
 */
public interface ReplicationProvider {

  /**
   * Inputs to restoreVm; instanceId picks which image of the consistency group is restored.
   */
  class RestoreVmParams {
    public ReplicationProviderCgDetails cgDetails;
    // Provider-specific ID of the VM's image we want to restore.
    public String instanceId;
    public String restoredVmName;
    /**
     * Storage policy applied to the restored VM.
     */
    public StoragePolicy policy;

    public RestoreVmParams(
        ReplicationProviderCgDetails cgDetails,
        String instanceId,
        String restoredVmName,
        StoragePolicy policy) {
      this.cgDetails = cgDetails;
      this.instanceId = instanceId;
      this.restoredVmName = restoredVmName;
      this.policy = policy;
    }
  }

  /**
   * Inputs to processRestoredVm, which runs after restoreVm on the VM it produced.
   */
  class ProcessVmParams {
    public VirtualMachine vm;
    public ReplicationProviderCgDetails cgDetails;
    public ReplicationProviderImageDetails imageDetails;
    public String restoredVmName;
    /**
     * When true, the restored VM's disks are promoted as part of processing.
     */
    public boolean doPromote;

    public ProcessVmParams(
        VirtualMachine vm,
        ReplicationProviderCgDetails cgDetails,
        ReplicationProviderImageDetails imageDetails,
        String restoredVmName,
        boolean doPromote) {
      this.vm = vm;
      this.cgDetails = cgDetails;
      this.imageDetails = imageDetails;
      this.restoredVmName = restoredVmName;
      this.doPromote = doPromote;
    }
  }

  /**
   * Inputs to cleanupVm; vm being empty selects full cleanup rather than data-only cleanup.
   */
  class CleanupVmParams {
    public ReplicationProviderImageDetails imageDetails;
    // If vm is present, we want to clean data up, other stuff is null.
    // If vm is not present, we do a full cleanup.
    public Optional<VirtualMachine> vm;
    /**
     * Name given to the restored VM, used to locate it during cleanup.
     */
    public String restoredVmName;

    public CleanupVmParams(
        ReplicationProviderImageDetails imageDetails,
        Optional<VirtualMachine> vm,
        String restoredVmName) {
      this.imageDetails = imageDetails;
      this.vm = vm;
      this.restoredVmName = restoredVmName;
    }
  }

  /**
   * Answers the question of whether or not this provider instance can handle the
   * products described by the given details object. Concrete provider
   * implementations should indicate their specific type of product they can handle via
   * a class generic type parameter that extends the ProviderDetails base class.
   * Also, type of details definitely needs to match the details of concrete
   * service instances, such as the details of site or cluster.
   */
  boolean canProcessDetails(ReplicationProviderDetails details);

  /**
   * Get the details of the provider's consistency group with the given settings.
   */
  Future<ReplicationProviderCgDetails> getProviderCgDetails(ConsistencyGroup cgInfo);

  /**
   * Checks if this instance matches the given consistency group instance.
   */
  Boolean isLocalInstance(ConsistencyGroup cgInfo);

  /**
   * Initiates VM restore operation based on the given VM and specific image
   * instance.
   */
  Future<ReplicationProviderImageDetails> restoreVm(
      Site site,
      Cluster cluster,
      DatastoreInfo datastoreInfo,
      RestoreVmParams params,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler) throws Exception;


  /**
   * Processing restored VM, e.g. installing extra custom guest/host agents.
   * This optional operation differs from restore as it is not strictly provider-specific
   * and thus can be omitted in some scenarios (e.g. restore on top of itself).
   */
  Future<Void> processRestoredVm(
      Site site,
      Cluster cluster,
      ProcessVmParams params,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler) throws Exception;

  /**
   * Initiates restored VM clean-up operation based on the given VM and specific
   * image instance.
   */
  Future<Void> cleanupVm(
      Site site,
      Cluster cluster,
      CleanupVmParams params,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler) throws Exception;

  /**
   * Validate restore/cleanup params, including storage connectivity prior to it,
   * storage stack sanity prior to it.
   */
  Future<Void> validateParams(
      Cluster cluster,
      ConsistencyGroup cgInfo,
      String instanceId,
      CancellationHandler cancellationHandler);
}
