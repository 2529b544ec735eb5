/*
 * Handles the VMOMI request to restore a VM from a vSAN data protection point in time, and limits
 * how many restores run at once with a shared counter. The asynchronous restoreVm first resolves
 * the target cluster through the DPD cluster manager, then the datastore through the VC site
 * provider. It then creates a mirrored VC task and, once that task's reference exists, starts a
 * RestoreWorkflow that reports through the task. The caller's future completes with the task
 * reference, not the restored VM, while the workflow keeps running. vcSiteProvider is set by
 * setSiteProviderCoordinator during injection and must be set before any restore runs.
 */
package com.vmware.vsandp.dps.recovery;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.VsanDataProtectionRecoverySystem;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.RecoveryFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.RestoreLimitExceeded;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.async.VlsiFutureAdapter;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.dpdProxy.Utils;
import com.vmware.vsandp.dps.providers.SiteProviderCoordinator;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.vsandp.VsanDpConsistencyGroup;
import com.vmware.vsandp.dps.providers.replicationProvider.vsandp.VsanDpReplicationProviderImpl;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.providers.siteProvider.vc.PbmStoragePolicy;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcDatastore;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcTaskOwner;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcVirtualMachine;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcVirtualMachineLocation;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcVirtualMachineNetwork;
import com.vmware.vsandp.dps.rm.CancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManager;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.DpsTask;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class VsanDataProtectionRecoverySystemImpl extends ManagedObjectBase
      implements VsanDataProtectionRecoverySystem {
   private Logger logger = LoggerFactory.getLogger(getClass());

   /**
    * Managed object ID passed to ManagedObjectBase by the constructor.
    */
   private static final String MO_ID = "vsan-dp-recovery-system";
   /**
    * Used both as the mirrored task's name and, after VmodlUtils.getBaseResourceIdPrefix(), as its
    * task type ID.
    */
   private static final String RESTORE_TASK_NAME =
         "vsandp.cluster.VsanDataProtectionRecoverySystem.restoreVm";

   /** Execution context */
   @Autowired
   private ExecContext ec;
   
   /**
    * restoreVm casts this provider to VsanDpReplicationProviderImpl to reach its DPD cluster
    * manager, so a bean of any other class under this qualifier makes every restore fail with a
    * ClassCastException.
    */
   @Autowired
   @Qualifier("vsandpReplicationProvider")
   private ReplicationProvider vsanDpReplicationProvider;
   
   /**
    * The coordinator's default provider, assigned in setSiteProviderCoordinator; restoreVm uses it
    * to look up the datastore, create the mirrored task and run the workflow.
    */
   private SiteProvider vcSiteProvider;
   
   /**
    * Assigned at injection; no method here reads it afterwards.
    */
   private SiteProviderCoordinator siteProviderCoordinator;
   
   /** Number of restore operations in progress. We use this to throttle restore operations */
   private AtomicInteger restoresInProgress = new AtomicInteger();
   
   /** Configuration */
   @Autowired
   private Config config;

   /**
    * Holds the resolved cluster and datastore info together, so the next stage of the future chain
    * receives both as one value.
    */
   public class ClusterAndDatastore {
      public Cluster targetCluster;
      public DatastoreInfo targetDatastoreInfo;
      
      public ClusterAndDatastore(Cluster targetCluster,
            DatastoreInfo targetDatastoreInfo) {
         this.targetCluster = targetCluster;
         this.targetDatastoreInfo = targetDatastoreInfo;
      }
      
   }
   
   /**
    * Spring supplies the adapter server, which is passed with MO_ID to the base class.
    */
   @Autowired
   public VsanDataProtectionRecoverySystemImpl(AdapterServer adapterServer) {
      super(MO_ID, adapterServer);
   }

   @Override
   public void restoreVm(
         final VsanDataProtectionRecoverySystem.RestoreSpec spec,
         final Future<ManagedObjectReference> future)
         throws VsanClusterNotFound {
      logger.info(
            "Restoring cgId '{}' pitId '{}' with VM name '{}' into datastore '{}'",
            spec.getLocation().getSeries(),
            spec.getLocation().getGroupInstanceKey(), spec.getName(),
            spec.getDatastore());
      // The slot is taken before the check, so concurrent callers can't all slip under the limit.
      // For example, with getMaxRestoreTasks() at 4 and four restores running, this call sees 5,
      // gives the slot back below and logs 4.
      int restoreCount = restoresInProgress.incrementAndGet();
      if (restoreCount > config.getMaxRestoreTasks()) {
         // Only the local copy changes here, so the warning shows the count without this request;
         // the shared counter is lowered on the next line.
         restoreCount--;
         restoresInProgress.decrementAndGet();
         logger.warn(
               "Too many restores in progress ({}), failing new request.",
               restoreCount);
         // The fault carries the series, the group instance key and the requested VM name. It is
         // thrown synchronously, so no future chain or task is ever created.
         throw new RestoreLimitExceeded(spec.getLocation().getSeries(), spec
               .getLocation().getGroupInstanceKey(), "", null, spec.getName());
      }
      
      // Create cancellation handler from spec
      CancellationHandler cancellationHandler = new CancellationHandlerImpl("OpId-"
            + spec.getLocation().getGroupInstanceKey());
       
      // Create vm location from spec
      VcVirtualMachineLocation vmLoc = new VcVirtualMachineLocation(
            spec.getFolder(), spec.getResourcePool(), spec.getHost());

      // Create CG from spec
      VsanDpConsistencyGroup cg = new VsanDpConsistencyGroup(
            spec.getLocation().getSeries(), spec.getLocation().getLocation());

      // Only the profile ID comes from the spec; the second argument is passed as null.
      PbmStoragePolicy policy = new PbmStoragePolicy(
            new ProfileId(spec.getProfileId()), null);
      
      DpdClusterRemoteManager dpdClusterManager = ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider)
            .getDpdClusterManager();

      scala.concurrent.Future<Cluster> fCluster;
      // Utils.getDpdCluster may throw before it returns a future. The slot taken above is released
      // here because the onComplete handler further down has not been registered yet.
      try {
         fCluster = Utils.getDpdCluster(logger,
               dpdClusterManager, spec.getCluster(), "spec.cluster", ec,
               cancellationHandler);
      } catch (Throwable t) {
         restoresInProgress.decrementAndGet();
         throw t;
      }

      // Once the cluster future succeeds, the datastore named in the spec is looked up within that
      // cluster, and the pair is wrapped in an already-completed future. A failure in either step
      // fails fClusterDatastore and skips every later stage.
      scala.concurrent.Future<ClusterAndDatastore> fClusterDatastore = fCluster
            .flatMap(new Mapper<Cluster, scala.concurrent.Future<ClusterAndDatastore>>() {
               @Override
               public scala.concurrent.Future<ClusterAndDatastore> apply(
                     final Cluster cluster) {
                  scala.concurrent.Future<DatastoreInfo> fDatastoreInfo = vcSiteProvider
                        .getDatastoreInfo(new VcDatastore(spec.getDatastore()),
                              cluster, cancellationHandler);

                  return fDatastoreInfo
                        .flatMap(
                              new Mapper<DatastoreInfo, scala.concurrent.Future<ClusterAndDatastore>>() {
                                 @Override
                                 public scala.concurrent.Future<ClusterAndDatastore> apply(
                                       DatastoreInfo datastoreInfo) {
                                    return Futures
                                          .successful(new ClusterAndDatastore(
                                                cluster, datastoreInfo));
                                 }
                              }, ec.getDispatcher());

               }
            }, ec.getDispatcher());

      scala.concurrent.Future<ManagedObjectReference> fRestoreWorkflow = fClusterDatastore
            .flatMap(new Mapper<ClusterAndDatastore, scala.concurrent.Future<ManagedObjectReference>>() {
               @Override
               public scala.concurrent.Future<ManagedObjectReference> apply(
                     final ClusterAndDatastore clusterAndDatastore) {
                  
                  // The workflow spec combines the resolved pair with the CG, the point-in-time
                  // key, the name, the power-on and full-clone flags, the location, the policy and
                  // the default network, all taken from the request spec.
                  logger.debug("Using target cluster {}, target datastore {}", clusterAndDatastore.targetCluster, 
                        clusterAndDatastore.targetDatastoreInfo);
                  // Create restore workflow
                  RestoreWorkflow.RestoreWorkflowSpec wfSpec = new RestoreWorkflow.RestoreWorkflowSpec(
                        clusterAndDatastore.targetCluster,
                        clusterAndDatastore.targetDatastoreInfo, cg, spec.getLocation()
                              .getGroupInstanceKey(), spec.getName(),
                        spec.isPowerOn(), spec.isFullClone(), vmLoc, policy,
                        new VcVirtualMachineNetwork(spec.getDefaultNetwork()));
                  logger.info("Restore workflow spec: '{}'", wfSpec);
                  // The workflow shares the cancellation handler built from the group instance key
                  // with the lookups above.
                  final RestoreWorkflow wf = new RestoreWorkflowImpl(ec,
                        cancellationHandler);

                  // Create mirrored task in VC
                  VcTaskOwner taskOwner = new VcTaskOwner(
                        spec.getDatastore());
                  String taskTypeId = VmodlUtils.getBaseResourceIdPrefix()
                        + RESTORE_TASK_NAME;
                  // Creates the VC task owned by the requested datastore, with null as the first
                  // argument. The workflow starts only if this future succeeds, so a failure here
                  // leaves no restore running.
                  final scala.concurrent.Future<DpsTask> mirroredTaskOp = vcSiteProvider
                        .createMirroredTask(null, taskTypeId, taskOwner,
                              RESTORE_TASK_NAME, true, cancellationHandler);

                  return mirroredTaskOp
                        .flatMap(new Mapper<DpsTask, scala.concurrent.Future<ManagedObjectReference>>() {
                           @Override
                           public scala.concurrent.Future<ManagedObjectReference> apply(
                                 final DpsTask mirroredTask) {
                              // Start the task
                              scala.concurrent.Future<ManagedObjectReference> fTaskRef = mirroredTask
                                    .createTask().map(
                                          new Mapper<ManagedObjectReference, ManagedObjectReference>() {
                                             @Override
                                             public ManagedObjectReference apply(
                                                   ManagedObjectReference taskRef) {
                                                logger.info(
                                                      "Task created for restore operation for cgId '{}' pitId '{}' with VM name '{}'",
                                                      spec.getLocation()
                                                            .getSeries(), spec
                                                            .getLocation()
                                                            .getGroupInstanceKey(),
                                                      spec.getName());
                                                // Runs only after createTask has produced a task
                                                // reference. The workflow gets the task's progress
                                                // listener and message reporter, so its progress
                                                // shows on that VC task.
                                                scala.concurrent.Future<VirtualMachine> wfFuture = wf
                                                      .restoreVm(
                                                            wfSpec,
                                                            vcSiteProvider,
                                                            vsanDpReplicationProvider,
                                                            mirroredTask
                                                                  .getProgressListener(),
                                                            mirroredTask
                                                                  .getMessageReporter());
                                                // Ties the task's outcome to the workflow. On
                                                // success the VirtualMachine is cast to
                                                // VcVirtualMachine and unwrapped with getVm, so the
                                                // workflow must yield VcVirtualMachine instances.
                                                mirroredTask
                                                      .setFuture(
                                                            wfFuture,
                                                            (vm) -> {
                                                               return ((VcVirtualMachine) vm)
                                                                     .getVm();
                                                            });

                                                logger.info(
                                                      "Started a new restore operation. Restores in progress: {}.",
                                                      restoresInProgress
                                                            .get());
                                                // From here the workflow owns the slot. It is
                                                // released when wfFuture completes, whether it
                                                // failed or succeeded, and the logged value is the
                                                // count after the release.
                                                wfFuture
                                                      .onComplete(
                                                            new OnCompleteWithCheck<VirtualMachine>() {
                                                               @Override
                                                               public void onCompleteWithCheck(
                                                                     Throwable failure,
                                                                     VirtualMachine success) {
                                                                  logger.info(
                                                                        "Finished restore operation. Restores in progress: {}.",
                                                                        restoresInProgress
                                                                              .decrementAndGet());
                                                               }
                                                            }, ec.getDispatcher());
                                                // Completes fRestoreWorkflow with the task reference
                                                // straight away, so the caller gets the task while
                                                // the restore is still running.
                                                return taskRef;
                                             }
                                          }, ec.getDispatcher());
                              return fTaskRef;
                           }
                        }, ec.getDispatcher());
               }
            }, ec.getDispatcher());
      // Release the restore slot if the workflow never got started
      fRestoreWorkflow.onComplete(new OnCompleteWithCheck<ManagedObjectReference>() {
         @Override
         public void onCompleteWithCheck(Throwable failure,
               ManagedObjectReference success) {
            // Success is ignored because a started workflow releases its slot in its own
            // completion handler; only a failed chain releases the slot here.
            if (failure != null) {
               restoresInProgress.decrementAndGet();
            }
         }
      }, ec.getDispatcher());
      // Passes fRestoreWorkflow and the caller's VMOMI future to VlsiFutureAdapter, which carries
      // the task reference or the failure back to the caller. restoreVm returns without waiting
      // for the chain.
      VlsiFutureAdapter.adapt(future, fRestoreWorkflow, ec.getDispatcher());
   }

   @Override
   public ManagedObjectReference restoreVm(RestoreSpec restoreSpec)
         throws RecoveryFailed {
      // The blocking variant isn't supported; every call fails with NotImplemented.
      throw new NotImplemented();
   }
   
   /**
    * Inject a reference to site provider coordinator after bean is created.
    */
   @Autowired
   private void setSiteProviderCoordinator(
         SiteProviderCoordinator siteProviderCoordinator) {
      this.siteProviderCoordinator = siteProviderCoordinator;
      // Keeps the provider that is the coordinator's default at injection time; if that default
      // changes later, this field still holds the earlier provider.
      this.vcSiteProvider = siteProviderCoordinator.getDefaultProvider();
   }
}
