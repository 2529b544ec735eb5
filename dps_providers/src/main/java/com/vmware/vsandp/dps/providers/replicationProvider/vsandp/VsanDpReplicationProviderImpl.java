/*
 * Turns VM restore requests into chains of asynchronous Akka futures against a DPD cluster's image
 * and protection services and the default site provider. Validation confirms a consistency group
 * is local and holds the requested instance. Image creation returns ImageDetails, and processing
 * then releases that image and may revert the VM to a quiesced snapshot. Cleanup either deletes
 * the VM or unregisters it and deletes the image. The shared ImageDetails carries an
 * isImageReleased flag that processRestoredVm sets and cleanupVm reads to choose its path. Each
 * stage resolves per-cluster domains, checks cancellation, reports events through the
 * MessageReporter and runs its callbacks on the exec context's dispatcher.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.vsandp;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.vsandp.binding.vim.vsandp.GroupInstanceData;
import com.vmware.vim.vsandp.binding.vim.vsandp.ImageCreationType;
import com.vmware.vim.vsandp.binding.vim.vsandp.ImageInfo.RecoveredObject;
import com.vmware.vim.vsandp.binding.vim.vsandp.InstanceLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.ObjectClass;
import com.vmware.vim.vsandp.binding.vim.vsandp.QuiescedType;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.CreateImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.DeleteImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.ReleaseImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.CgError;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.CgInfoQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CleanupRestoredVmWarning;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CreateRestoredImageBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CreateRestoredImageEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CreateRestoredImageFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CreateRestoredImageWarning;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ProcessRestoredVmWarning;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RevertManagedSnapshotBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RevertManagedSnapshotFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnavailable;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ImageNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InstanceNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.SeriesLocationNotSupported;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.SeriesNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ValidationFailed;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.SiteProviderCoordinator;
import com.vmware.vsandp.dps.providers.replicationProvider.ConsistencyGroup;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderCgDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderImageDetails;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManager;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManagerImpl;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdDomains;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.OperationStep;
import com.vmware.vsandp.dps.task.ProgressJoiner;
import com.vmware.vsandp.dps.task.ProgressJoinerImpl;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Spring bean registered under the "vsandpReplicationProvider" qualifier, so injection points can
 * choose this ReplicationProvider over other implementations; its DPD cluster manager is built in
 * the constructor rather than injected.
 */
@Component
@Qualifier("vsandpReplicationProvider")
public class VsanDpReplicationProviderImpl implements ReplicationProvider {

   /**
    * Used only in the constructor, to obtain the default site provider.
    */
   private final SiteProviderCoordinator siteProviderCoordinator;

   /**
    * Kept after construction because processRestoredVm and cleanupVm read the image release and
    * deletion retry counts and delays from it on every call.
    */
   private Config config;

   /**
    * Every operation resolves a cluster's DpdDomains through this manager before it calls the
    * image or protection service.
    */
   private final DpdClusterRemoteManager dpdClusterManager;

   /**
    * Supplies the dispatcher that runs every Mapper and Recover callback in the future chains
    * below.
    */
   private final ExecContext execContext;

   /**
    * Fetched once from the coordinator; used for policy content, snapshot revert, VM unregister
    * and VM delete.
    */
   private final SiteProvider siteProvider;

   private static final Logger logger = LoggerFactory.getLogger
                                        (VsanDpReplicationProviderImpl.class);

   /**
    * Copied from the config once, at construction; when true, restoreVm reports a
    * CreateRestoredImageEnd event after a successful image creation.
    */
   private boolean isGenerateCreateImageEndEvent = false;

   /**
    * Steps of processRestoredVm whose progress the ProgressJoiner combines; both weigh 50, so each
    * step is half of a 100 total.
    */
   private enum ProcessRestoredVmSteps implements OperationStep<ProcessRestoredVmSteps> {
      RELEASE_IMAGE(50),
      REVERT_VM(50);

      /**
       * Relative share of this step in the joined progress.
       */
      private final int weight;

      ProcessRestoredVmSteps(int weight) {
         this.weight = weight;
      }

      public int getWeight() {
         return weight;
      }
   }

   /**
    * Spring's Assert.isTrue throws IllegalArgumentException, so a missing default site provider
    * fails bean creation before the DPD cluster manager is built.
    */
   @Autowired
   VsanDpReplicationProviderImpl(SiteProviderCoordinator siteProviderCoordinator, Config config,
         ExecContext execContext) {
      this.siteProviderCoordinator = siteProviderCoordinator;
      this.execContext = execContext;

      this.siteProvider = this.siteProviderCoordinator.getDefaultProvider();
      Assert.isTrue(this.siteProvider != null, "Unable to get default site provider");

      logger.info("Initializing DPD cluster manager using Site provider {}", this.siteProvider);
      this.dpdClusterManager = new DpdClusterRemoteManagerImpl(config, this.siteProvider,
      execContext);

      isGenerateCreateImageEndEvent = config.isGenerateCreateImageEndEvent();
      this.config = config;
   }

   public DpdClusterRemoteManager getDpdClusterManager() {
      return dpdClusterManager;
   }

   /**
    * Accepts only this package's CgDetails and VmDetails; any other details type belongs to a
    * different provider.
    */
   @Override
   public boolean canProcessDetails(ReplicationProviderDetails details) {
      return details instanceof CgDetails || details instanceof VmDetails;
   }

   /**
    * Needs no remote call: the CG's id and location are wrapped into CgDetails and returned as an
    * already completed future. A CG of any other type fails the assertion with
    * IllegalArgumentException.
    */
   public Future<ReplicationProviderCgDetails> getProviderCgDetails(ConsistencyGroup cg) {
      Assert.isTrue(cg instanceof VsanDpConsistencyGroup, "CG must be of VsanDpConsistencyGroup");
      VsanDpConsistencyGroup vsanDpCg = (VsanDpConsistencyGroup) cg;
      return Futures.successful(new CgDetails(vsanDpCg.getId(), vsanDpCg.getLocation()));
   }

   /**
    * Local means the CG's location is a LocalVsanLocation; every other Location subtype counts as
    * non-local.
    */
   public Boolean isLocalInstance(ConsistencyGroup cg) {
      Assert.isTrue(cg instanceof VsanDpConsistencyGroup, "CG must be of type " +
         "VsanDpConsistencyGroup");
      VsanDpConsistencyGroup vsanDpCg = (VsanDpConsistencyGroup) cg;
      return isLocalInstance(vsanDpCg.getLocation());
   }

   private Boolean isLocalInstance(Location location) {
      return location instanceof LocalVsanLocation;
   }

   /**
    * String form of the CG location, used only to fill the SeriesLocationNotSupported fault.
    */
   private String retrieveSeriesLocation(ConsistencyGroup cg) {
      Assert.isTrue(cg instanceof VsanDpConsistencyGroup, "CG must be of type " +
         "VsanDpConsistencyGroup");
      VsanDpConsistencyGroup vsanDpCg = (VsanDpConsistencyGroup) cg;
      return vsanDpCg.getLocation().toString();
   }

   /**
    * Creates a restored image of one CG instance in four chained stages: fetch the PBM policy
    * content, resolve the cluster's DPD domains, call createImage, then turn the result into
    * ImageDetails. Null site, cluster, datastore or params throw IllegalArgumentException
    * synchronously, as do cgDetails that are not CgDetails. Failures in later stages arrive as a
    * failed future.
    */
   public Future<ReplicationProviderImageDetails> restoreVm(final Site site, final Cluster cluster,
         final DatastoreInfo datastoreInfo, final RestoreVmParams restoreVmParams,
         final MessageReporter messageReporter, final ProgressListener progressListener,
         final CancellationHandler cancellationHandler) throws Exception {
      Assert.notNull(site, "Site cannot be null");
      Assert.notNull(cluster, "Cluster cannot be null");
      Assert.notNull(datastoreInfo, "DatastoreInfo cannot be null");
      Assert.notNull(restoreVmParams, "RestoreVmParam cannot be null");

      // A cancellation seen before any work starts yields a failed RequestCanceled future rather
      // than a thrown exception.
      if (cancellationHandler.isCancelled()) {
         logger.debug("Cancelling restoreVm()");
         return Futures.<ReplicationProviderImageDetails>failed(new RequestCanceled());
      }

      // restoreVmParams.cgDetails must be the CgDetails type this provider hands out from
      // getProviderCgDetails.
      Assert.isTrue(restoreVmParams.cgDetails instanceof CgDetails,
         "ReplicationProviderCgDetails is not of type CgDetails");
      final CgDetails cgDetails = (CgDetails) restoreVmParams.cgDetails;

      logger.info("Calling restore VM on CG [{}] for instance ID [{}] with policy [{}], "
            + "target cluster [{}], target datastore [{}]",
         cgDetails, restoreVmParams.instanceId, restoreVmParams.policy, cluster, datastoreInfo);

      // Names the source point in time as CG id plus CG location plus instance id.
      InstanceLocation insLocation = new InstanceLocation(cgDetails.getCgId(),
         cgDetails.getLocation(), restoreVmParams.instanceId);

      logger.info("Retrieving policy content for PBM policy [{}]", restoreVmParams.policy);
      Future<String> fPolicyContent = siteProvider.getPolicyContent(site, cluster, datastoreInfo,
         restoreVmParams.policy, cancellationHandler);
      return fPolicyContent.flatMap(new Mapper<String, Future<ReplicationProviderImageDetails>>() {
         @Override
         public Future<ReplicationProviderImageDetails> checkedApply(final String policyContent)
            throws Exception {
            // Checked again once the policy fetch completes, so a cancellation that arrives during
            // that remote call stops the chain before an image is requested.
            cancellationHandler.throwIfCancelled();

            logger.info("Retrieved policy content for PBM policy [{}]. Content [{}]",
               restoreVmParams.policy, policyContent);

            // Generated fresh per call and passed both to createImage and to every begin, failed,
            // warning and end event, so those events can be matched to one request.
            final String initiatorId = "VSAN-DPS-" + UUID.randomUUID().toString();

            // Clone type follows locality: a LocalVsanLocation CG gets linkedClone and any other
            // location gets fullClone. The policy content and target datastore URL go in, and the
            // two null fields stay unset.
            CreateImagesOp.Spec.Entry entry = new CreateImagesOp.Spec.Entry(insLocation,
                  isLocalInstance(cgDetails.getLocation())
                  ? ImageCreationType.linkedClone.name() :
                  ImageCreationType.fullClone.name(), null, policyContent,
            datastoreInfo.getDatastoreUrl(), null);

            logger.info("Calling DPD's createImage with following request [{}], initiator id: {}",
                  entry, initiatorId);

            Future<DpdDomains> fDpdDomains = dpdClusterManager.getDomains(cluster,
                  cancellationHandler);
            return fDpdDomains.flatMap(new Mapper<DpdDomains, Future<ReplicationProviderImageDetails>>() {
               @Override
               public Future<ReplicationProviderImageDetails> checkedApply(final DpdDomains dpdDomains)
                     throws Exception {
                  cancellationHandler.throwIfCancelled();
                  // A null domains result is logged and handed to the cluster's throwNotFound
                  // before dpdDomains is used.
                  if (dpdDomains == null) {
                     logger.error("Unable to get domains for cluster {}", cluster);
                     cluster.throwNotFound();
                  }
                  // The begin event is only reported once domains resolve, so a failure in policy
                  // fetch or domain lookup produces neither a begin nor a failed event.
                  final CreateRestoredImageBegin createRestoredImageBegin = new
                     CreateRestoredImageBegin(cgDetails.getCgId(), restoreVmParams.instanceId,
                           initiatorId, restoreVmParams.restoredVmName);
                  messageReporter.reportMessage(createRestoredImageBegin);
                  // The Recover below wraps only createImage; it reports CreateRestoredImageFailed
                  // with the error message and then rethrows, so the returned future still fails
                  // with the original error.
                  return dpdDomains.getImageServiceDomain().createImage
                     (initiatorId, entry, progressListener, cancellationHandler).recover(new Recover<CreateImagesOp.Result.Entry>() {
                        @Override
                        public CreateImagesOp.Result.Entry recover(Throwable throwable)
                              throws Throwable {
                           CreateRestoredImageFailed createRestoredImageFailed = new
                              CreateRestoredImageFailed(cgDetails.getCgId(),
                                 restoreVmParams.instanceId, initiatorId, restoreVmParams.restoredVmName,
                                 throwable.getMessage());
                           messageReporter.reportMessage(createRestoredImageFailed);
                           throw throwable;
                        }
                     }, execContext.getDispatcher()).map(new Mapper<CreateImagesOp.Result.Entry, ReplicationProviderImageDetails>() {
                        @Override
                        public ReplicationProviderImageDetails apply(CreateImagesOp.Result.Entry result) {
                           logger.info("CreateImage for the instance location [{}] " +
                              "finished with following result [{}]", insLocation, result);

                           // Warnings do not fail the restore; each one becomes a separate
                           // CreateRestoredImageWarning event and the image is still returned.
                           if (result.getWarning() != null) {
                              for (Exception warning : result.getWarning()) {
                                 CreateRestoredImageWarning createRestoredImageWarning = new
                                    CreateRestoredImageWarning(cgDetails.getCgId(),
                                       restoreVmParams.instanceId, initiatorId, restoreVmParams.restoredVmName,
                                       warning.getMessage());
                                 messageReporter.reportMessage(createRestoredImageWarning);
                              }
                           }

                           // The image must contain a VM namespace object; the first object whose
                           // class is vmnamespace supplies the namespace path placed in
                           // ImageDetails.
                           RecoveredObject[] recoveredObjects = result.getInfo().getObject();
                           Assert.isTrue(recoveredObjects != null, "Recovered objects cannot be null");

                           RecoveredObject recoveredVmNamespaceObject = null;
                           for (RecoveredObject recoveredObject : recoveredObjects) {
                              if (recoveredObject.getInfo().getObjClass().equals(ObjectClass.vmnamespace.toString())) {
                                 recoveredVmNamespaceObject = recoveredObject;
                                 break;
                              }
                           }

                           Assert.isTrue(recoveredVmNamespaceObject != null,
                              "There should be a recovered VM namespace object");

                           // Example: quiesced type "none" leaves snapshotName null, and
                           // processRestoredVm then skips the revert. Any other type must carry a
                           // non-empty quiesced snapshot name or the assertion fails the future.
                           String snapshotName = null;
                           if (!result.getInfo().getQuiesced().equals(QuiescedType.none.name())) {
                              snapshotName = result.getInfo().getQuiescedSnapshotName();
                              Assert.isTrue(snapshotName != null && !snapshotName.isEmpty(), "Snapshot name cannot be empty");
                           }

                           // The image key becomes imageId, which release and delete use later.
                           ImageDetails imageDetails = new ImageDetails(result.getInfo().getKey(),
                              snapshotName, recoveredVmNamespaceObject.getInfo().getNamespacePath());

                           if (isGenerateCreateImageEndEvent) {
                              CreateRestoredImageEnd createRestoredImageEnd = new CreateRestoredImageEnd(cgDetails.getCgId(),
                                 restoreVmParams.instanceId, initiatorId, restoreVmParams.restoredVmName, result.getInfo().getKey());
                              messageReporter.reportMessage(createRestoredImageEnd);
                           }
                           return imageDetails;
                        }
                     }, execContext.getDispatcher());
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }

   /**
    * Finishes a restored VM in two weighted steps: release the image through the DPD image service
    * with retries, then revert the VM to the quiesced snapshot if the image has one. An
    * ImageNotFound from release is treated as already released. The ImageDetails instance passed
    * in is mutated, and cleanupVm depends on that.
    */
   public Future<Void> processRestoredVm(final Site site, final Cluster cluster,
         final ReplicationProvider.ProcessVmParams processVmParams,
         final MessageReporter messageReporter, final ProgressListener progressListener,
         final CancellationHandler cancellationHandler) throws Exception {

      if (cancellationHandler.isCancelled()) {
         logger.debug("Cancelling processRestoredVm()");
         return Futures.<Void>failed(new RequestCanceled());
      }

      logger.info("Calling processRestoredVm on VM [{}] for image [{}] with doPromote flag " +
            "[{}] on the cluster [{}] at site [{}]", processVmParams.vm, processVmParams.imageDetails,
         processVmParams.doPromote, cluster, site);

      // Built before any async work so that both steps report into one combined listener, each
      // step through its own per-step listener.
      final ProgressJoiner<ProcessRestoredVmSteps> progressJoiner =
         ProgressJoinerImpl.create(ProcessRestoredVmSteps.class, progressListener);

      Assert.isTrue(processVmParams.imageDetails instanceof ImageDetails, "ReplicationProviderImageDetails is not " +
         "of type ImageDetails");
      final ImageDetails imageDetails = (ImageDetails) processVmParams.imageDetails;
      // Used only to fill the revert begin and failed events.
      final CgDetails cgDetails = (CgDetails) processVmParams.cgDetails;
      final ReleaseImagesOp.Spec.Entry entry = new ReleaseImagesOp.Spec.Entry(imageDetails.imageId);

      Future<DpdDomains> fDpdDomains = dpdClusterManager.getDomains(cluster, cancellationHandler);
      Future<ReleaseImagesOp.Result.Entry> fReleaseImage = fDpdDomains.flatMap(new Mapper<DpdDomains, Future<ReleaseImagesOp.Result.Entry>>() {
         @Override
         public Future<ReleaseImagesOp.Result.Entry> checkedApply(final DpdDomains dpdDomains)
               throws Exception {
            cancellationHandler.throwIfCancelled();
            if (dpdDomains == null) {
               logger.error("Unable to get domains for cluster {}", cluster);
               cluster.throwNotFound();
            }

            // A Supplier rather than a single future, so each retry attempt issues a fresh
            // releaseImage call.
            Supplier<Future<ReleaseImagesOp.Result.Entry>> releaseImageOp
               = new Supplier<Future<ReleaseImagesOp.Result.Entry>>() {
               @Override
               public Future<ReleaseImagesOp.Result.Entry> get() {
                  return dpdDomains.getImageServiceDomain().releaseImage(entry,
                        progressJoiner.getOpProgressListener(ProcessRestoredVmSteps.RELEASE_IMAGE),
                        cancellationHandler);
               }
            };
            // ImageNotFound is the only entry in the non-retriable list passed to
            // executeSupplierWithRetries, alongside the configured delay in seconds and retry
            // count; the recover below then maps ImageNotFound to a null result.
            List<Class<? extends Throwable>> nonRetriableFaultTypes = new ArrayList<>();
            nonRetriableFaultTypes.add(ImageNotFound.class);
            return Utils.<ReleaseImagesOp.Result.Entry>executeSupplierWithRetries(releaseImageOp,
                  config.getImageReleaseRetriesDelaySec(), TimeUnit.SECONDS, config.getImageReleaseRetries(),
                  null, nonRetriableFaultTypes, execContext, cancellationHandler);
         }
      }, execContext.getDispatcher());

      //This block of code handles ImageNotFound error issued by
      //Dpd cluster only which is conveyed through 'fReleaseImage'
      //Future.
      Future<ReleaseImagesOp.Result.Entry> fRelImageRecover = fReleaseImage.recover(createAkkaRecoverToHandleImageNotFound(imageDetails),
            execContext.getDispatcher());

      return fRelImageRecover.flatMap(new Mapper<ReleaseImagesOp.Result.Entry, Future<Void>>() {
         @Override
         public Future<Void> apply(ReleaseImagesOp.Result.Entry result) {
            // Set for both a real result and an ignored ImageNotFound, because in both cases the
            // image needs no further release. cleanupVm reads this flag to delete the VM instead
            // of unregistering it and deleting the image.
            imageDetails.isImageReleased = true;
            if (result != null) {
               logger.info("ReleaseImage for the image [{}] finished with the following result " +
                        "[{}]", imageDetails, result);
               if (result.getWarning() != null) {
                  for (Exception warning : result.getWarning()) {
                     ProcessRestoredVmWarning processRestoredVmWarning =
                        new ProcessRestoredVmWarning(imageDetails.imageId, processVmParams.restoredVmName, warning.getMessage());
                     messageReporter.reportMessage(processRestoredVmWarning);
                  }
               }
            } else {
               logger.info("Ignored ImageNotFound error during ReleaseImage for the image [{}] ",
                  imageDetails);
            }

            // With a snapshot the revert future is returned directly, so the explicit REVERT_VM
            // completion below runs only when there is no snapshot to revert.
            if (imageDetails.quiescedSnapshotName != null) {
               logger.info("Reverting VM [{}] to the quiesced snapshot [{}]", processVmParams.vm,
                     imageDetails.quiescedSnapshotName);

               RevertManagedSnapshotBegin revertToManagedSnapshotBegin =
                  new RevertManagedSnapshotBegin(cgDetails.getCgId(), imageDetails.imageId,
                     imageDetails.quiescedSnapshotName, processVmParams.restoredVmName);
               messageReporter.reportMessage(revertToManagedSnapshotBegin);

               return siteProvider.revertToManagedSnapshot(processVmParams.vm,
                     imageDetails.quiescedSnapshotName, true, progressJoiner.getOpProgressListener(ProcessRestoredVmSteps.REVERT_VM), cancellationHandler)
                     .recover(new Recover<Void>() {
                        @Override
                        public Void recover(Throwable throwable) throws Throwable {
                           // Reports the revert failure with the error message, then rethrows so
                           // the returned future stays failed.
                           RevertManagedSnapshotFailed revertToManagedSnapshotFailed =
                              new RevertManagedSnapshotFailed(cgDetails.getCgId(), imageDetails.imageId, imageDetails.quiescedSnapshotName,
                                 processVmParams.restoredVmName, throwable.getMessage());
                           messageReporter.reportMessage(revertToManagedSnapshotFailed);
                           throw throwable;
                        }
                     }, execContext.getDispatcher());

            }

            // With no revert to run, the REVERT_VM step is marked at 100 so the joined progress
            // can reach completion.
            progressJoiner.getOpProgressListener(ProcessRestoredVmSteps.REVERT_VM).onProgressUpdated(100);

            return Futures.successful(null);
         }

      }, execContext.getDispatcher());



   }

   /**
    * Undoes a restore according to the image's release state. A released image means only the VM
    * is deleted. Otherwise the VM is unregistered and the image is then deleted with retries, and
    * ImageNotFound is ignored.
    */
   public Future<Void> cleanupVm(Site site, final Cluster cluster,
         final ReplicationProvider.CleanupVmParams cleanupVmParams, final MessageReporter messageReporter,
         final ProgressListener progressListener, final CancellationHandler cancellationHandler)
         throws Exception {
      logger.info("Calling cleanupVm for image [{}] on the cluster [{}] at site [{}]",
         cleanupVmParams.imageDetails, cluster, site);
      Assert.isTrue(cleanupVmParams.imageDetails instanceof ImageDetails, "ReplicationProviderImageDetails is not " +
         "of type ImageDetails");
      final ImageDetails imageDetails = (ImageDetails) cleanupVmParams.imageDetails;

      // On this path an absent VM is an error and yields a failed IllegalStateException future,
      // since deleting the VM is the only work left.
      if (imageDetails.isImageReleased) {
         // Image is already released, we only have to delete the VM
         Future<Void> fDeleteVm = cleanupVmParams.vm.map(new Function<VirtualMachine,
               Future<Void>>() {
            @Override
            public Future<Void> apply(VirtualMachine vm) {
               logger.info("Deleting restored VM [{}] as part of cleanup", vm);
               return siteProvider.deleteVm(site, vm, progressListener, cancellationHandler);
            }
         }).orElse(Futures.<Void>failed(new IllegalStateException("VM parameter is null")));

         return fDeleteVm;
      }

      // The image is still held, so the VM is only unregistered, not deleted. An absent VM becomes
      // a successful null future so image deletion still runs.
      Future<Void> fUnregisterVm = cleanupVmParams.vm.map(new Function<VirtualMachine,
            Future<Void>>() {
         @Override
         public Future<Void> apply(VirtualMachine vm) {
            logger.info("Unregistering restored VM [{}] as part of cleanup", vm);
            return siteProvider.unregisterVm(site, vm, cancellationHandler);
         }
      }).orElse(Futures.<Void>successful(null));

      // Domains are fetched only after unregistering succeeds; a failed unregister fails the whole
      // cleanup without touching the image.
      Future<DpdDomains> fDpdDomains = fUnregisterVm.flatMap(new Mapper<Void, Future<DpdDomains>>() {
            @Override
            public Future<DpdDomains> apply(Void parameter) {
               return dpdClusterManager.getDomains(cluster, cancellationHandler);
            }
         }, execContext.getDispatcher());
      Future<DeleteImagesOp.Result.Entry> deleteImageWithRetriesOp = fDpdDomains.flatMap(new Mapper<DpdDomains, Future<DeleteImagesOp.Result.Entry>>() {
         @Override
         public Future<DeleteImagesOp.Result.Entry> checkedApply(final DpdDomains dpdDomains) throws Exception {
            // A null domains result is logged and handed to the cluster's throwNotFound before
            // dpdDomains is used.
            if (dpdDomains == null) {
               logger.error("Unable to get domains for cluster {}", cluster);
               cluster.throwNotFound();
            }
            logger.info("Deleting image [{}] as part of cleanup", imageDetails.imageId);

            // Each retry attempt calls deleteImage anew through this Supplier.
            Supplier<Future<DeleteImagesOp.Result.Entry>> deleteImageOp = new Supplier<Future<DeleteImagesOp.Result.Entry>>() {
               @Override
               public Future<DeleteImagesOp.Result.Entry> get() {
                  return dpdDomains.getImageServiceDomain().deleteImage(imageDetails.imageId, progressListener, cancellationHandler);
               }
            };
            // ImageNotFound is again the only non-retriable fault; deletion uses its own
            // configured delay and retry count, separate from release.
            List<Class<? extends Throwable>> nonRetriableFaultTypes = new ArrayList<>();
            nonRetriableFaultTypes.add(ImageNotFound.class);
            return Utils.<DeleteImagesOp.Result.Entry>executeSupplierWithRetries(deleteImageOp,
                  config.getImageDeletionRetriesDelaySec(), TimeUnit.SECONDS,
                  config.getImageDeletionRetries(), null, nonRetriableFaultTypes,
                  execContext, cancellationHandler);
         }
      }, execContext.getDispatcher());

      //This block of code handles ImageNotFound error issued by
      //Dpd cluster only which is conveyed through 'deleteImageWithRetriesOp'
      //Future.
      Future<DeleteImagesOp.Result.Entry> delImageWithRetriesRecoverOp = deleteImageWithRetriesOp.recover(createAkkaRecoverToHandleImageNotFound(imageDetails),
            execContext.getDispatcher());

      // A null result here means ImageNotFound was recovered, so there is nothing to report;
      // warnings from a real deletion become CleanupRestoredVmWarning events.
      return delImageWithRetriesRecoverOp.map(new Mapper<DeleteImagesOp.Result.Entry, Void>() {
         @Override
         public Void apply(DeleteImagesOp.Result.Entry result) {
            if (result != null) {
               logger.info("DeleteImage for the image [{}] finished with the following result " +
                  "[{}]", imageDetails, result);
               if (result.getWarning() != null) {
                  for (Exception warning : result.getWarning()) {
                     CleanupRestoredVmWarning cleanupRestoredVmWarning = new
                        CleanupRestoredVmWarning(imageDetails.imageId,
                           cleanupVmParams.restoredVmName, warning.getMessage());
                     messageReporter.reportMessage(cleanupRestoredVmWarning);
                  }
               }
            } else {
               logger.info("Ignored ImageNotFound error during DeleteImage for the image [{}] ",
                  imageDetails);
            }
            return null;
         }
      }, execContext.getDispatcher());
   }

   /**
    * Checks a restore spec before any image work starts. A null CG id and a non-local series throw
    * synchronously instead of returning a failed future. Later checks, such as whether the CG
    * exists or the instance is found, fail the returned future.
    */
   public Future<Void> validateParams(final Cluster cluster, final ConsistencyGroup cg,
         final String instanceId, final CancellationHandler cancellationHandler) {
      logger.info("Validating restore spec parameters CG [{}] and instance ID [{}]", cg, instanceId);

      if(cg.getId() == null) {
         // A missing CG ID is reported as an invalid series argument
         throw new InvalidArgument("spec.location.series");
      }

      // Non-local series are rejected here, naming the CG id and its location string in the fault.
      if (!this.isLocalInstance(cg)) {
         logger.error("Failing validation for non-local series [{}]", cg);
         throw new SeriesLocationNotSupported(cg.getId(), retrieveSeriesLocation(cg));
      }

      Future<DpdDomains> fDpdDomains = dpdClusterManager.getDomains(cluster, cancellationHandler);
      return fDpdDomains.flatMap(new Mapper<DpdDomains, Future<Void>>() {
         @Override
         public Future<Void> checkedApply(final DpdDomains dpdDomains) throws Exception {
            // A null domains result is logged and handed to the cluster's throwNotFound before
            // dpdDomains is used.
            if (dpdDomains == null) {
               logger.error("Unable to get domains for cluster {}", cluster);
               cluster.throwNotFound();
            }
            // Queries this single CG id through the protection service, passing the target filter
            // flags as given.
            return dpdDomains.getProtectionServiceDomain().queryCgInfo(cg.getId(),
                  new ProtectionService.TargetFilterSpec(true, false, null, false, false,
                     null), cancellationHandler).map(new Mapper<CgInfoQuery, Void>() {
               @Override
               public Void apply(CgInfoQuery cgInfoQuery) {
                  // Exactly one error is expected for a single-CG query; more than one fails the
                  // assertion.
                  CgError[] errors = cgInfoQuery.getError();
                  if (errors != null) {
                     Assert.isTrue(errors.length == 1, "There should be only one error");
                     // Example: a NotFound or ConsistencyGroupUnavailable fault becomes
                     // SeriesNotFound for the CG id; any other fault is wrapped as the cause of
                     // ValidationFailed.
                     if (errors[0].getFault() instanceof NotFound
                           || errors[0].getFault()
                           instanceof ConsistencyGroupUnavailable) {
                        logger.error("Validation failed. CG with ID [{}] not found", cg.getId());
                        throw new SeriesNotFound(cg.getId());
                     } else {
                        logger.error("Validation failed for CG with ID [{}]", cg.getId(),
                              errors[0].getFault());
                        ValidationFailed fault = new ValidationFailed();
                        fault.setFaultCause(errors[0].getFault());
                        throw fault;
                     }
                  }

                  // With no error, exactly one result must come back for the single queried CG.
                  Assert.isTrue(cgInfoQuery.getResult().length == 1, "There should only be one result");

                  logger.debug("CG ID [{}] exists with info [{}]. Now validating instance ID [{}]",
                     cg.getId(), cgInfoQuery, instanceId);
                  if (instanceId != null) {
                     //Ignore instance id if it is null
                     boolean foundInstanceId = false;
                     // Only the local instances of the result are searched. Example: for
                     // instanceId "i2" and local keys "i1" and "i2", the loop matches the second
                     // key with equals and stops.
                     GroupInstanceData[] instanceDatas = cgInfoQuery.getResult()[0].getLocal().getInstance();
                     for (GroupInstanceData instanceData : instanceDatas) {
                        if (instanceData.getKey().equals(instanceId)) {
                           foundInstanceId = true;
                           logger.debug("The instance ID [{}] exists", instanceId);
                           break;
                        }
                     }

                     // No key matched, so the instance is reported missing along with its CG id.
                     if (!foundInstanceId) {
                        logger.error("Validation failed. Instance ID [{}] was not found", instanceId);
                        throw new InstanceNotFound(cg.getId(), instanceId);
                     }
                  }
                  return null;
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }

   /**
    * This is generic way to recover back to application scope from akka
    * layer for a particular error.In case of ImageNotFound error ,
    * it just returns null and continue with application execution.
    * @param imageDetails
    *
    *    Image details instance that is required to know which Image is not found.
    * @return a recover that maps ImageNotFound to null and rethrows any other error
    */
   private <T> Recover<T> createAkkaRecoverToHandleImageNotFound(final ImageDetails imageDetails) {
      // The null returned for ImageNotFound reaches the success callbacks, which take a null
      // result to mean the not-found case was ignored.
      return new Recover<T>() {
         @Override
         public T recover(Throwable throwable) throws Throwable {
            // The instanceof test also matches subclasses of ImageNotFound; all other errors keep
            // the future failed.
            if (throwable instanceof ImageNotFound) {
               logger.debug("Ignoring ImageNotFound error for image [{}]", imageDetails);
               return null;
            } else {
               throw throwable;
            }
         }
      };
   }

}
