package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.vm.CloneSpec;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.vm.SnapshotInfo;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

/**
 * VM operations domain.
 */
public interface VmDomain extends Domain {

    /**
     * Create a VM.
     * @param configSpec VM configuration spec
     * @param folder VM folder
     * @param resourcePool VM resource pool
     * @param host VM host
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising moref of created VM
     */
    Future<ManagedObjectReference> createVm(ConfigSpec configSpec, ManagedObjectReference folder,
                                            ManagedObjectReference resourcePool, ManagedObjectReference host,
                                            TaskResultExtractor<ManagedObjectReference> resultExtractor,
                                            ProgressListener progressListener,
                                            CancellationHandler cancellationHandler);

    /**
     * Clone a VM.
     * @param vmRef clone source VM
     * @param folder clone destination folder
     * @param cloneName clone destination name
     * @param cloneSpec clone spec
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising moref of clone destination VM
     */
    Future<ManagedObjectReference> cloneVm(ManagedObjectReference vmRef, ManagedObjectReference folder,
                                           String cloneName, CloneSpec cloneSpec,
                                           TaskResultExtractor<ManagedObjectReference> resultExtractor,
                                           ProgressListener progressListener,
                                           CancellationHandler cancellationHandler);

    /**
     * Get VM name.
     * @param vmRef VM moref
     * @param cancellationHandler cancellation handler
     * @return future promising VM name
     */
    Future<String> getVmName(ManagedObjectReference vmRef, CancellationHandler cancellationHandler);

    /**
     * Get VM config info.
     * @param vmRef VM moref
     * @param cancellationHandler cancellation handler
     * @return future promising config info
     */
    Future<ConfigInfo> getVmConfigInfo(ManagedObjectReference vmRef, CancellationHandler cancellationHandler);

    /**
     * Reconfigure a VM.
     * @param vmRef VM moref
     * @param configSpec VM configuration spec
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> reconfigureVm(ManagedObjectReference vmRef, ConfigSpec configSpec,
                               TaskResultExtractor<Void> resultExtractor,
                               ProgressListener progressListener,
                               CancellationHandler cancellationHandler);

    /**
     * Register a VM.
     * @param vmPath VM path
     * @param vmName VM name
     * @param asTemplate if to register as template
     * @param folder registration destination folder
     * @param resourcePool VM resource pool
     * @param host VM host
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising moref of registered VM
     */
    Future<ManagedObjectReference> registerVm(String vmPath, String vmName, boolean asTemplate,
                                              ManagedObjectReference folder, ManagedObjectReference resourcePool,
                                              ManagedObjectReference host,
                                              TaskResultExtractor<ManagedObjectReference> resultExtractor,
                                              ProgressListener progressListener,
                                              CancellationHandler cancellationHandler);

    /**
     * Shut down the guest OS of a VM.
     * @param vmRef VM moref
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> shutdownGuest(ManagedObjectReference vmRef, CancellationHandler cancellationHandler);

    /**
     * Power on a VM.
     * @param vmRef VM moref
     * @param host VM host
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> powerOnVm(ManagedObjectReference vmRef, ManagedObjectReference host,
                           TaskResultExtractor<Void> resultExtractor,
                           ProgressListener progressListener,
                           CancellationHandler cancellationHandler);

    /**
     * Power off a VM.
     * @param vmRef VM moref
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> powerOffVm(ManagedObjectReference vmRef, TaskResultExtractor<Void> resultExtractor,
                            ProgressListener progressListener,
                            CancellationHandler cancellationHandler);

    /**
     * Unregister a VM.
     * @param vmRef VM moref
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> unregisterVm(ManagedObjectReference vmRef, CancellationHandler cancellationHandler);

    /**
     * Promote disks of a VM.
     * @param vmRef VM moref
     * @param disks VM disks
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> promoteDisks(ManagedObjectReference vmRef, VirtualDisk[] disks,
                              TaskResultExtractor<Void> resultExtractor,
                              ProgressListener progressListener,
                              CancellationHandler cancellationHandler);

    /**
     * Reload a VM from the specified path.
     * @param vmRef VM moref
     * @param vmPath VM path
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> reloadVmFromPath(ManagedObjectReference vmRef, String vmPath,
                                  TaskResultExtractor<Void> resultExtractor,
                                  ProgressListener progressListener,
                                  CancellationHandler cancellationHandler);

    /**
     * Destroy a VM.
     * @param vmRef VM moref
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> destroyVm(ManagedObjectReference vmRef,
                           TaskResultExtractor<Void> resultExtractor,
                           ProgressListener progressListener,
                           CancellationHandler cancellationHandler);

    /**
     * Create a snapshot.
     * @param vmRef VM moref
     * @param name snapshot name
     * @param description snapshot description
     * @param memory whether to snapshot memory
     * @param quiesce whether to quiesce guest file system
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising moref of snapshot
     */
    Future<ManagedObjectReference> createSnapshot(ManagedObjectReference vmRef,
                                                  String name,
                                                  String description,
                                                  boolean memory,
                                                  boolean quiesce,
                                                  TaskResultExtractor<ManagedObjectReference> resultExtractor,
                                                  ProgressListener progressListener,
                                                  CancellationHandler cancellationHandler);

    /**
     * Remove a snapshot.
     * @param snapshotRef snapshot moref
     * @param removeChildren whether to remove child snapshots
     * @param consolidate whether to consolidate disks
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> removeSnapshot(ManagedObjectReference snapshotRef,
                                boolean removeChildren,
                                boolean consolidate,
                                TaskResultExtractor<Void> resultExtractor,
                                ProgressListener progressListener,
                                CancellationHandler cancellationHandler);

    /**
     * Revert to a snapshot.
     * @param snapshotRef moref of snapshot to revert to
     * @param host host to power on VM
     * @param suppressPowerOn whether to suppress VM power on
     * @param resultExtractor task result extractor
     * @param progressListener progress listener
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> revertToSnapshot(ManagedObjectReference snapshotRef,
                                  ManagedObjectReference host,
                                  boolean suppressPowerOn,
                                  TaskResultExtractor<Void> resultExtractor,
                                  ProgressListener progressListener,
                                  CancellationHandler cancellationHandler);

    /**
     * Get snapshot tree of a VM.
     * @param vmRef VM moref
     * @param cancellationHandler cancellation handler
     * @return future promising snapshot tree
     */
    Future<SnapshotInfo> querySnapshotTree(ManagedObjectReference vmRef, CancellationHandler cancellationHandler);

    /**
     * Rename a snapshot.
     * @param snapshotRef snapshot moref
     * @param name snapshot name
     * @param description snapshot description
     * @param cancellationHandler cancellation handler
     * @return future promising Void if success
     */
    Future<Void> renameSnapshot(ManagedObjectReference snapshotRef, String name, String description,
                                CancellationHandler cancellationHandler);

}
