/*
 * Restores a virtual machine from a replicated image by chaining Scala futures: validate the spec,
 * pick the first listed site, fetch consistency-group details, restore the image, register it
 * under a temporary name, post-process it, reconfigure it to its final name, policy and network,
 * optionally power it on, and optionally start disk promotion. One mutable WorkflowInfo object is
 * created in the site stage and passed down the chain, with each stage filling in site, group
 * details, image details and VM for the later stages. Each stage is a flatMap or map on the
 * previous future, so a failure skips every later stage. From registration through
 * reconfiguration, a shared cleanup recover decides whether to remove the restored image. Progress
 * is aggregated per step through a weighted ProgressJoiner, and begin, end, failure and warning
 * events go to the MessageReporter.
 */
package com.vmware.vsandp.dps.recovery;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.DuplicateName;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CleanupRestoredVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.CleanupRestoredVmFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.FullCloneRestoreWarning;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.PartiallyRestoredVmWarning;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.PowerOnRestoredVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.PowerOnRestoredVmEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.PowerOnRestoredVmFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ProcessRestoredVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ProcessRestoredVmEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ProcessRestoredVmFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ReconfigureRestoredVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ReconfigureRestoredVmEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ReconfigureRestoredVmFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.ReconfigureRestoredVmRetry;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RegisterRestoredVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RegisterRestoredVmEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RegisterRestoredVmFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RestoreVmBegin;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RestoreVmCanceled;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.RestoreVmEnd;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NoSiteFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.RestoredVmNameEmpty;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.RestoredVmNameTooLong;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VmRegistrationFailed;
import com.vmware.vsandp.dps.TimeLogger;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderCgDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderImageDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.vsandp.CgDetails;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.OperationStep;
import com.vmware.vsandp.dps.task.ProgressJoiner;
import com.vmware.vsandp.dps.task.ProgressJoinerImpl;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * See {@link RestoreWorkflow}.
 */
public class RestoreWorkflowImpl implements RestoreWorkflow {

   /**
    * Dispatcher source for every map, flatMap, recover and onComplete callback in this class, so
    * all stage bodies run on its thread pool rather than on the caller's thread.
    */
   private ExecContext threadPoolContext;

   private static final Logger logger = LoggerFactory.getLogger(RestoreWorkflowImpl.class);

   // Operation steps and their weights relative to one another.
   private enum RestoreVmSteps implements OperationStep<RestoreVmSteps> {
      /**
       * The seven weights sum to 370, so the image restore (200) is the bulk of the reported
       * progress, while the cluster-side steps such as REGISTER_VM (10) move the aggregate only
       * slightly.
       */
      GET_CG_DETAILS(10), RESTORE_VM(200), REGISTER_VM(10), PROCESS_VM(20), RECONFIGURE_VM(30),
      POWER_ON_VM(50), PROMOTE_VM(50);

      private final int weight;

      private RestoreVmSteps(int weight) {
         this.weight = weight;
      }

      /**
       * Supplies the constructor weight to the ProgressJoiner, which gives each step its own
       * listener keyed by these constants.
       */
      @Override
      public int getWeight() {
         return weight;
      }
   }

   //
   // State carried through the stages of the workflow
   //

   private class WorkflowInfo {

      /**
       * Stays null until registration succeeds, which is why the cleanup recover wraps it in
       * Optional.ofNullable; it is also renamed in memory once reconfiguration succeeds.
       */
      public VirtualMachine vm;
      /**
       * Always the first element of the list returned by listSites; every later provider call
       * targets this site.
       */
      public Site site;
      /**
       * Set to true only after processRestoredVm succeeds; the cleanup recover reads it to choose
       * between deleting the image and leaving a partially restored VM in place.
       */
      public boolean isProcessRecoveredVmDone = false;
      /**
       * Copied in after registration so the partial-restore warning can name the temporary name
       * the VM was registered under.
       */
      public String tempVmName;
      /**
       * Filled by the cg-details stage and read by nearly every later event constructor through
       * getCgId, so no stage before it may report those events.
       */
      public ReplicationProviderCgDetails cgDetails;
      /**
       * Filled after restoreVm completes; its vmxPath is what registration registers and what
       * VmRegistrationFailed reports.
       */
      public ReplicationProviderImageDetails imageDetails;
   }

   /**
    * Shared by all stages: polled between stages through throwIfCancelled and isCancelled, and
    * handed to each provider call so long operations can observe cancellation.
    */
   private final CancellationHandler cancellationHandler;
   /**
    * Given to the cleanup call so cleanup is still carried out when the workflow itself has been
    * cancelled; the real handler would abort it.
    */
   private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   // Retry limit for duplicate name fault
   private static final int RETRIES_LIMIT_DURING_RECONFIGURE = 3;

   /**
    * Holds no per-restore state, so one instance can serve many restoreVm calls; all per-call
    * state lives in locals and in WorkflowInfo.
    */
   public RestoreWorkflowImpl(ExecContext execContext,
                              CancellationHandler cancellationHandler) {
      this.threadPoolContext = execContext;
      this.cancellationHandler = cancellationHandler;
   }


   /**
    * See {@link RestoreWorkflow}.
    *
    * The restore workflow operation:
    * - invokes replication provider to restore the VM
    * - invokes site provider to register the VM
    * - invokes replication provider to post-process the VM
    * - invokes site provider to reconfigure the VM (name, policy, network)
    * - invokes site provider to power on
    * - invokes site provider to promote disks
    *
    * {@link RestoreWorkflow#restoreVm}
    */
   @Override
   public Future<VirtualMachine> restoreVm(RestoreWorkflowSpec spec,
                                           SiteProvider siteProvider,
                                           ReplicationProvider replicationProvider,
                                           ProgressListener progressListener,
                                           MessageReporter messageReporter) {

      // These asserts throw synchronously, before any future is built, so a null argument surfaces
      // to the caller as an exception rather than a failed future.
      Assert.isTrue(spec != null, "RestoreWorkflowSpec cannot be null ");
      Assert.isTrue(siteProvider != null, "SiteProvider cannot be null ");
      Assert.isTrue(replicationProvider != null, "ReplicationProvider cannot be null ");
      Assert.isTrue(progressListener != null, "progressListener cannot be null ");
      // The spec is appended to most log lines in this method so that concurrent restores can be
      // told apart in the log.
      logger.info("Starting restore VM workflow.\n{}", spec);

      // Measure the time taken to do the RestoreVmWorkflow
      long workflowStartTime = System.currentTimeMillis();
      // Reported synchronously before validation, so a begin event is emitted even for a spec that
      // validation later rejects.
      RestoreVmBegin restoreVmBegin =
         new RestoreVmBegin(spec.cg.getId(), spec.instanceId, spec.vmName);
      messageReporter.reportMessage(restoreVmBegin);

      // Create a progress joiner that can aggregate progress for this compound operation.
      ProgressJoiner<RestoreVmSteps> progressJoiner =
         ProgressJoinerImpl.create(RestoreVmSteps.class, progressListener);

      // Sanity check on parameters
      Future<Void> fValidateParams = validateParams(spec, siteProvider,
         replicationProvider, messageReporter);

      // Determine which site will be the target for recovery (taking the first site from the list
      // of sites).
      Future<WorkflowInfo> fFirstSite = fValidateParams
         .flatMap(new Mapper<Void, Future<WorkflowInfo>>() {

            // Runs only if validation succeeded; the site list arrives as a future, so the
            // selection is a nested map.
            public Future<WorkflowInfo> apply(Void parameter) {
               return siteProvider.listSites()
                  .map(
                     new Mapper<List<Site>, WorkflowInfo>() {
                        public WorkflowInfo apply(List<Site> sites) {
                           // Throwing inside a Mapper fails the resulting future, which is how
                           // cancellation stops the chain between stages here and below.
                           cancellationHandler.throwIfCancelled();
                           // An empty list fails the workflow with NoSiteFound before any image is
                           // restored, so no cleanup is needed.
                           if (sites.isEmpty()) {
                              logger.error("No site found for the VM to restore.\n{}", spec);
                              throw new NoSiteFound();
                           }
                           WorkflowInfo wfInfo = new WorkflowInfo();
                           // With several sites, only the first one is used; there is no further
                           // selection.
                           wfInfo.site = sites.get(0);
                           logger.info("Site with ID {}, name {} is being used.\n{}",
                              wfInfo.site.id, wfInfo.site.name, spec);
                           return wfInfo;
                        }
                     }, threadPoolContext.getDispatcher());
            }

         }, threadPoolContext.getDispatcher());

      // Get the cg details
      Future<WorkflowInfo> fcgDetails = fFirstSite
         .flatMap(new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            // The same wfInfo instance is updated in place and passed on, rather than copied.
            public Future<WorkflowInfo> apply(final WorkflowInfo wfInfo) {
               cancellationHandler.throwIfCancelled();
               logger.info("Getting replication provider details.\n{}", spec);
               // The details are looked up from spec.cg, and the restore params built in the next
               // stage depend on them.
               Future<ReplicationProviderCgDetails> fDetails = replicationProvider
                  .getProviderCgDetails(spec.cg);
               // Add information about the cg details computed along in the wfInfo object
               Future<WorkflowInfo> fWorkflow = fDetails
                  .map(new Mapper<ReplicationProviderCgDetails, WorkflowInfo>() {
                     public WorkflowInfo apply(ReplicationProviderCgDetails cgDetails) {
                        wfInfo.cgDetails = cgDetails;
                        logger.info("Replication provider details has been determined.\n{}\n{}",
                           cgDetails, spec);

                        // GET_CG_DETAILS has no streaming progress of its own, so it is marked
                        // complete in one jump once the details arrive.
                        progressJoiner.getOpProgressListener(RestoreVmSteps.GET_CG_DETAILS)
                           .onProgressUpdated(100);
                        return wfInfo;
                     }
                  }, threadPoolContext.getDispatcher());
               return fWorkflow;
            }
         }, threadPoolContext.getDispatcher());

      UUID.randomUUID().toString();
      // A failure of the restore itself propagates without cleanup; the cleanup recovers are
      // attached only from registration onward.
      Future<WorkflowInfo> fRestore = fcgDetails.
         flatMap(new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            // Overrides checkedApply, which Akka's Mapper.apply delegates to, so the body may
            // throw checked exceptions and they fail the future.
            public Future<WorkflowInfo> checkedApply(final WorkflowInfo wfInfo) throws Exception {
               cancellationHandler.throwIfCancelled();
               // Start time for the per-stage elapsed-time log; each stage records its own.
               long startTime = System.currentTimeMillis();

               // Setup params for restore operation
               ReplicationProvider.RestoreVmParams params =
                  new ReplicationProvider.RestoreVmParams(
                     wfInfo.cgDetails, spec.instanceId, spec.vmName, spec.policy);

               logger.info("Invoking restore VM.\n{}\n{}", wfInfo.cgDetails, spec);
               // Get the restored vm request attempt
               Future<ReplicationProviderImageDetails> fRestore = replicationProvider
                  .restoreVm(wfInfo.site, spec.targetCluster, spec.targetDatastoreInfo, params,
                     messageReporter,
                     progressJoiner.getOpProgressListener(RestoreVmSteps.RESTORE_VM),
                     cancellationHandler);

               // Add information about the image details computed along the way to the wfInfo
               Future<WorkflowInfo> fWorkflow = fRestore
                  .map(new Mapper<ReplicationProviderImageDetails, WorkflowInfo>() {
                     public WorkflowInfo apply(ReplicationProviderImageDetails imageDetails) {
                        // Later stages rely on imageDetails being set here, because registration
                        // reads vmxPath from it.
                        wfInfo.imageDetails = imageDetails;
                        logger.info("Restore VM has completed.\n{}\n{}\n{}", wfInfo.imageDetails,
                           wfInfo.cgDetails, spec);
                        return wfInfo;
                     }
                  }, threadPoolContext.getDispatcher());

               // Ties elapsed-time logging for the "RestoreVm" label to fWorkflow's completion;
               // the future returned is fWorkflow itself.
               TimeLogger.logElapsedAfter(startTime, "RestoreVm", fWorkflow,
                  threadPoolContext.getDispatcher());
               return fWorkflow;
            }
         }, threadPoolContext.getDispatcher());

      // Create a temp name for the restored VM, used when registering it.
      Random rand = new Random();
      // The temporary name is built once, synchronously, before the chain runs, so registration,
      // the reconfigure events and the retry events all use the same value. For example, nextInt
      // returning 42 gives the prefix "Restoring-42-" (13 characters), leaving 67 actual
      // characters for the base name; the longest prefix, "Restoring-9999-", leaves 65.
      StringBuilder prefix = new StringBuilder("Restoring-");
      prefix.append(rand.nextInt(10000)).append("-");
      String tempVMNamePrefix = prefix.toString();
      String tempVMNameSuffix = "";
      // The suffix is empty, so only the prefix limits how much of spec.vmName survives; an
      // 80-character name with prefix "Restoring-42-" is cut to its first 67 characters.
      String tempVmName = generateVmName(spec.vmName, tempVMNamePrefix, tempVMNameSuffix);

      // Register the recovered VM
      Future<WorkflowInfo> fRegisterVm = registerVm(spec, siteProvider,
         replicationProvider, progressListener, messageReporter,
         progressJoiner, fRestore, tempVmName);

      // The VM that was registered in the previous step exists in the host inventory. It is
      // passed to the ReplicationProvider in order to do any operations on the VM.
      Future<WorkflowInfo> fProcessVm = fRegisterVm
         .flatMap(new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            // Runs only after registration succeeded, so wfInfo.vm is set and is in the inventory
            // for the provider to work on.
            public Future<WorkflowInfo> checkedApply(final WorkflowInfo wfInfo) throws Exception {

               long startTime = System.currentTimeMillis();

               // A full clone asks the provider to promote during processing, and the same flag
               // later decides whether promoteDisks is started.
               boolean doPromote = spec.fullClone;

               // Process the recovered VM request attempt
               ReplicationProvider.ProcessVmParams params =
                  new ReplicationProvider.ProcessVmParams(
                     wfInfo.vm, wfInfo.cgDetails, wfInfo.imageDetails, spec.vmName, doPromote);

               logger.info("Processing VM.\n{}\n{}\n{}\n{}\npromote={}",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec, params.doPromote);
               // Begin event for processing; the failed event comes from the recover below.
               ProcessRestoredVmBegin processRestoredVmBegin =
                  new ProcessRestoredVmBegin(wfInfo.cgDetails.getCgId(), spec.instanceId,
                     spec.vmName);
               messageReporter.reportMessage(processRestoredVmBegin);
               // Gets the PROCESS_VM step listener and the real cancellation handler, so a cancel
               // can abort processing.
               Future<Void> fProcessVm = replicationProvider
                  .processRestoredVm(wfInfo.site, spec.targetCluster, params, messageReporter,
                     progressJoiner.getOpProgressListener(RestoreVmSteps.PROCESS_VM),
                     cancellationHandler);

               // Order matters: recover reports ProcessRestoredVmFailed and rethrows the same
               // throwable, so the recoverWith that follows still sees the original error.
               // isProcessRecoveredVmDone is still false at that point, so the cleanup recover
               // deletes the image and then fails with that error. The map runs only when
               // processing succeeded.
               Future<WorkflowInfo> fWorkflow = fProcessVm.recover(new Recover<Void>() {
                  @Override
                  public Void recover(Throwable throwable) throws Throwable {
                     // Report the failed process VM message. Failed restore VM message is reported
                     // by outer flow.
                     logger.error("Failed to process VM [{}]\n{}\n{}: ", wfInfo.vm,
                        wfInfo.imageDetails, wfInfo.cgDetails, throwable);
                     ProcessRestoredVmFailed processRestoredVmFailed =
                        new ProcessRestoredVmFailed(wfInfo.cgDetails.getCgId(), spec.instanceId,
                           spec.vmName, throwable.getClass().getCanonicalName());
                     messageReporter.reportMessage(processRestoredVmFailed);
                     throw throwable;
                  }
               }, threadPoolContext.getDispatcher()).recoverWith(
                  createAkkaRecoverToCleanup(replicationProvider, spec, wfInfo, progressListener,
                     messageReporter), threadPoolContext.getDispatcher()).
                  map(new Mapper<WorkflowInfo, WorkflowInfo>() {
                     // The argument is the recovered Void value, ignored; the shared wfInfo is
                     // returned instead.
                     public WorkflowInfo apply(WorkflowInfo unused) {
                        logger.info("Processing VM has completed.\n{}\n{}\n{}\n{}\npromote={}",
                           wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec,
                           params.doPromote);
                        ProcessRestoredVmEnd processRestoredVmEnd =
                           new ProcessRestoredVmEnd(wfInfo.cgDetails.getCgId(), spec.instanceId,
                              spec.vmName);
                        // From here on, any non-cancellation failure in a later stage that reaches
                        // a cleanup recover leaves the VM in place and emits a partial-restore
                        // warning instead of deleting it.
                        wfInfo.isProcessRecoveredVmDone = true;
                        return wfInfo;
                     }
                  }, threadPoolContext.getDispatcher());

               // Times the whole processing future, failure and cleanup included.
               TimeLogger.logElapsedAfter(startTime, "ProcessVm", fWorkflow,
                  threadPoolContext.getDispatcher());
               return fWorkflow;
            }
         }, threadPoolContext.getDispatcher());

      // After registering, reconfigure the VM to set the right VM name, policy, network
      Future<WorkflowInfo> fReconfigureVm = fProcessVm.flatMap(
         new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            // Renames the VM from its temporary name to the requested one and applies policy and
            // default network.
            public Future<WorkflowInfo> apply(final WorkflowInfo wfInfo) {

               long startTime = System.currentTimeMillis();

               // Built from spec.vmName as it is now; a retry may later replace spec.vmName, and
               // the retry builds fresh params from it.
               SiteProvider.ReconfigureParams params = new SiteProvider.ReconfigureParams(
                  spec.vmName, spec.policy, spec.defaultTargetNetwork);

               logger.info("Reconfiguring VM to apply name, policy, network etc.\n{}\n{}\n{}\n{}",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);

               // Reports both names, so a consumer can link the temporary registration to the
               // final name.
               ReconfigureRestoredVmBegin reconfigureRestoredVmBegin =
                  new ReconfigureRestoredVmBegin(
                     wfInfo.cgDetails.getCgId(), spec.instanceId, tempVmName, spec.vmName);
               messageReporter.reportMessage(reconfigureRestoredVmBegin);

               // Fetched once and passed to every retry, so all attempts report into the same
               // RECONFIGURE_VM slot.
               ProgressListener reconfigProgressListener =
                  progressJoiner.getOpProgressListener(RestoreVmSteps.RECONFIGURE_VM);

               // The first retry recover starts at count 1 with limit 3, and only DuplicateName
               // faults are retried; any other fault, or the last one, is reported and rethrown.
               Future<Void> fReconfigureVm = siteProvider
                  .reconfigureVm(wfInfo.site, wfInfo.vm, params,
                     reconfigProgressListener, cancellationHandler).
                     recoverWith(createAkkaRecoverToRetryConfigure(
                        1, RETRIES_LIMIT_DURING_RECONFIGURE, siteProvider,
                        spec, wfInfo, tempVmName, spec.vmName,
                        messageReporter, reconfigProgressListener, cancellationHandler),
                        threadPoolContext.getDispatcher());

               Future<WorkflowInfo> fWorkflow = fReconfigureVm
                  .map(new Mapper<Void, WorkflowInfo>() {
                     public WorkflowInfo apply(Void unused) {
                        // Record the final name of the restored VM
                        wfInfo.vm.setName(spec.vmName);
                        logger.info("Reconfiguring VM has completed.\n{}\n{}\n{}\n{}",
                           wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
                        ReconfigureRestoredVmEnd reconfigureRestoredVmEnd =
                           new ReconfigureRestoredVmEnd(wfInfo.cgDetails.getCgId(), spec.instanceId,
                              tempVmName, spec.vmName);
                        return wfInfo;
                     }
                  }, threadPoolContext.getDispatcher()).recoverWith(
                  createAkkaRecoverToCleanup(replicationProvider, spec, wfInfo, progressListener,
                     messageReporter), threadPoolContext.getDispatcher());

               // Timing covers all retries and the cleanup decision.
               TimeLogger.logElapsedAfter(startTime, "ReconfigureVm", fWorkflow,
                  threadPoolContext.getDispatcher());
               return fWorkflow;
            }
         }, threadPoolContext.getDispatcher());

      // If the input spec requests a power on of the VM, then do that
      Future<WorkflowInfo> fPowerOnVm = fReconfigureVm.flatMap(
         new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            // No cleanup recover is attached to this stage, so a power-on failure leaves the
            // reconfigured VM registered.
            public Future<WorkflowInfo> apply(final WorkflowInfo wfInfo) {
               // Last cancellation point before the power operation.
               cancellationHandler.throwIfCancelled();
               long startTime = System.currentTimeMillis();

               // With powerOn false, the POWER_ON_VM listener is never updated, and the stage
               // returns an already-completed future with wfInfo unchanged.
               if (spec.powerOn == false) {
                  logger.info("No need to power on the VM.\n{}\n{}\n{}\n{}",
                     wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
                  return Futures.successful(wfInfo);
               }

               logger.info("Invoking poweron on the VM.\n{}\n{}\n{}\n{}",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
               // Uses spec.vmName, which already reflects any rename made by the reconfigure
               // retries.
               PowerOnRestoredVmBegin powerOnRestoredVmBegin =
                  new PowerOnRestoredVmBegin(wfInfo.cgDetails.getCgId(), spec.instanceId,
                     spec.vmName);
               messageReporter.reportMessage(powerOnRestoredVmBegin);
               // The boolean and integer arguments are passed as the fixed values false and 0 on
               // every restore.
               Future<Void> fPowerOnVm = siteProvider.powerOnVm(wfInfo.site, wfInfo.vm,
                  false, 0,
                  progressJoiner.getOpProgressListener(RestoreVmSteps.POWER_ON_VM),
                  cancellationHandler);

               // Reports PowerOnRestoredVmFailed and rethrows, so fVm fails with the original
               // power-on error.
               Future<WorkflowInfo> fWorkflow = fPowerOnVm.recover(new Recover<Void>() {
                  @Override
                  public Void recover(Throwable throwable) throws Throwable {
                     // Report the failed power on VM message. Failed restore VM message is reported
                     // by outer flow.
                     PowerOnRestoredVmFailed powerOnRestoredVmFailed =
                        new PowerOnRestoredVmFailed(wfInfo.cgDetails.getCgId(), spec.instanceId,
                           spec.vmName, throwable.getClass().getCanonicalName());
                     messageReporter.reportMessage(powerOnRestoredVmFailed);
                     throw throwable;
                  }
               }, threadPoolContext.getDispatcher()).
                  map(new Mapper<Void, WorkflowInfo>() {
                     public WorkflowInfo apply(Void unused) {
                        logger.info("VM power on has completed. \n{}\n{}\n{}\n{}",
                           wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
                        PowerOnRestoredVmEnd powerOnRestoredVmEnd =
                           new PowerOnRestoredVmEnd(wfInfo.cgDetails.getCgId(), spec.instanceId,
                              spec.vmName);
                        return wfInfo;
                     }
                  }, threadPoolContext.getDispatcher());

               // Timing for the power-on stage; on the no-power-on path this line is skipped
               // because of the early return.
               TimeLogger.logElapsedAfter(startTime, "PowerOn", fWorkflow,
                  threadPoolContext.getDispatcher());
               return fWorkflow;
            }
         }, threadPoolContext.getDispatcher());

      // A map rather than a flatMap: promoteDisks is started but never awaited, so fVm completes
      // with the VM as soon as this body returns.
      Future<VirtualMachine> fVm = fPowerOnVm.map(
         new Mapper<WorkflowInfo, VirtualMachine>() {
            public VirtualMachine apply(final WorkflowInfo wfInfo) {
               // Cancelling at this point still fails fVm even though all VM operations above have
               // completed.
               cancellationHandler.throwIfCancelled();
               Future<Void> fPromoteTask = null;
               // Promote the disks if required.
               if ((replicationProvider.isLocalInstance(spec.cg)) && spec.fullClone) {
                  // Check that cgDetails is of CgDetails type
                  Assert.isTrue(wfInfo.cgDetails instanceof CgDetails,
                     "ReplicationProviderCgDetails is not of type CgDetails");
                  CgDetails cgDetails = (CgDetails) wfInfo.cgDetails;
                  // Only a LocalVsanLocation needs its disks promoted.
                  if (cgDetails.getLocation() instanceof LocalVsanLocation) {
                     logger.info("Initiating promoteDisks on VM [{}]", wfInfo.vm);
                     // Run promote disks asynchronously; its result is only logged.
                     fPromoteTask = siteProvider.promoteDisks(wfInfo.site, wfInfo.vm,
                        progressJoiner.getOpProgressListener(RestoreVmSteps.PROMOTE_VM),
                        cancellationHandler);

                     // The callback only logs; a promotion error never reaches fVm or the
                     // reporter.
                     fPromoteTask.onComplete(new OnCompleteWithCheck<Void>() {
                        @Override
                        public void onCompleteWithCheck(Throwable t, Void unused) throws Throwable {
                           // The completion log below runs in both cases, after the error log when
                           // promotion failed.
                           if (t != null) {
                              logger.error("Failed to promote disks for VM [{}]: ", wfInfo.vm, t);
                           }
                           logger.info("Promote disks done for VM [{}]", wfInfo.vm);
                        }
                     }, threadPoolContext.getDispatcher());
                  } else {
                     logger.info("Skipping promoteDisks for non-local location [{}] since it's not" +
                        " needed", cgDetails.getLocation());
                  }
               }
               // PROMOTE_VM is reported complete as soon as promotion has been launched, not when
               // it ends; when promotion is skipped, the step is left unreported.
               if (fPromoteTask != null) {
                  // Report full progress for the promote step once it has been started.
                  progressJoiner.getOpProgressListener(RestoreVmSteps.PROMOTE_VM)
                     .onProgressUpdated(100);
               }
               logger.info("RestoreVm workflow complete.\n{}\n{}\n{}\n{}",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
               // Notify about restore VM completion
               final RestoreVmEnd restoreVmEnd = new RestoreVmEnd(
                  wfInfo.cgDetails.getCgId(), spec.instanceId, spec.vmName);
               messageReporter.reportMessage(restoreVmEnd);
               // Return vm.
               return wfInfo.vm;
            }
         }, threadPoolContext.getDispatcher());

      // propagate exceptions because of cancel
      fVm.onComplete(new OnCompleteWithCheck<VirtualMachine>() {
         // Attached only for its side effects; fVm itself is returned unchanged below.
         @Override
         public void onCompleteWithCheck(Throwable t, VirtualMachine vm) throws Throwable {
            // On success there is nothing to report, since RestoreVmEnd was already sent by the
            // last stage.
            if (t == null) {
               return;
            }

            logger.debug("RestoreVm workflow failed for VM [{}].", spec.vmName, t);

            // causedBy yields non-null when it finds a RequestCanceled connected to t, so a
            // cancellation wrapped in another fault is still reported as a cancel.
            Throwable cancelFault = VmodlUtils.causedBy(t, RequestCanceled.class);
            if (cancelFault != null) {
               // Only the cancel case emits RestoreVmCanceled; other failures were reported by the
               // stage that failed.
               logger.warn("RestoreVm workflow canceled for VM [{}].", spec.vmName, t);
               RestoreVmCanceled restoreVmCanceledEvent =
                  new RestoreVmCanceled(spec.cg.getId(), spec.instanceId, spec.vmName);
               messageReporter.reportMessage(restoreVmCanceledEvent);
               throw cancelFault;
            }
            throw t;
         }
      }, threadPoolContext.getDispatcher());

      // Overall timing from before validation to the end of the last stage, including any fast
      // failure.
      TimeLogger.logElapsedAfter(workflowStartTime, "RestoreWorkflowImpl.restoreVm",
         fVm, threadPoolContext.getDispatcher());
      return fVm;
   }

   /**
    * Builds the registration stage as a function of the restore future, so it starts only after
    * the image exists.
    */
   private Future<WorkflowInfo> registerVm(
      final RestoreWorkflowSpec spec,
      final SiteProvider siteProvider,
      final ReplicationProvider replicationProvider,
      final ProgressListener progressListener,
      final MessageReporter messageReporter,
      final ProgressJoiner<RestoreVmSteps> progressJoiner,
      final Future<WorkflowInfo> fRestore,
      final String tempVmName) {

      return fRestore.
         flatMap(new Mapper<WorkflowInfo, Future<WorkflowInfo>>() {
            public Future<WorkflowInfo> apply(final WorkflowInfo wfInfo) {
               // In case workflow is cancelled before doing actual change.
               Future<Void> fCancelStatus = cancellationHandler.getCancellationFuture();
               // Taken before the cancellation future resolves, so the logged time includes any
               // wait on it.
               long startTime = System.currentTimeMillis();

               Future<WorkflowInfo> fWf = fCancelStatus.flatMap(
                  new Mapper<Void, Future<WorkflowInfo>>() {
                     // Runs only once the cancellation future has succeeded.
                     public Future<WorkflowInfo> apply(Void n) {
                        logger.info("Invoking register VM.\n{}\n{}\n{}",
                           wfInfo.imageDetails, wfInfo.cgDetails, spec);
                        RegisterRestoredVmBegin registerRestoredVmBegin =
                           new RegisterRestoredVmBegin(wfInfo.cgDetails.getCgId(), spec.instanceId,
                              tempVmName, spec.vmName);
                        messageReporter.reportMessage(registerRestoredVmBegin);
                        // Register the restored VM
                        Future<VirtualMachine> fRegisterVmOp = siteProvider
                           .registerVm(
                              wfInfo.site, spec.targetCluster, spec.targetDatastoreInfo, true,
                              wfInfo.imageDetails.vmxPath, tempVmName, spec.vmTargetLocation,
                              progressJoiner.getOpProgressListener(RestoreVmSteps.REGISTER_VM),
                              cancellationHandler);

                        Future<WorkflowInfo> fWorkflow = fRegisterVmOp.
                           map(new Mapper<VirtualMachine, WorkflowInfo>() {
                              public WorkflowInfo apply(VirtualMachine vm) {
                                 // These are set only on success; on failure wfInfo.vm stays null,
                                 // and cleanup passes an empty Optional.
                                 wfInfo.vm = vm;
                                 wfInfo.tempVmName = tempVmName;
                                 logger.info("Register VM completed.\n{}\n{}\n{}\n{}",
                                    wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
                                 RegisterRestoredVmEnd registerRestoredVmEnd =
                                    new RegisterRestoredVmEnd(wfInfo.cgDetails.getCgId(),
                                       spec.instanceId, tempVmName, spec.vmName);
                                 return wfInfo;
                              }
                           }, threadPoolContext.getDispatcher()).
                           recover(createAkkaRecoverToRegisterFailed(
                                 wfInfo, spec, messageReporter),
                              threadPoolContext.getDispatcher());

                        return fWorkflow;
                     }
                  }, threadPoolContext.getDispatcher());
               // Catches both a failed cancellation future and the VmRegistrationFailed from
               // above; since isProcessRecoveredVmDone is false, it always runs the image cleanup
               // and then fails with the incoming error.
               Future<WorkflowInfo> fWf2 = fWf.
                  recoverWith(createAkkaRecoverToCleanup(
                     replicationProvider, spec, wfInfo, progressListener, messageReporter),
                     threadPoolContext.getDispatcher());
               TimeLogger.logElapsedAfter(startTime, "RegisterVm", fWf2,
                  threadPoolContext.getDispatcher());
               return fWf2;
            }
         }, threadPoolContext.getDispatcher());
   }

   // If an error occurs during vm registration, then send an appropriate fault to the
   // client.
   private Recover<WorkflowInfo> createAkkaRecoverToRegisterFailed(
      final WorkflowInfo wfInfo,
      final RestoreWorkflowSpec spec,
      final MessageReporter messageReporter) {

      // Never returns a value: every path throws, so the Recover only rewrites which fault the
      // future carries.
      return new Recover<WorkflowInfo>() {
         public WorkflowInfo recover(Throwable throwable) throws Throwable {
            logger.error("Failed to register recovered VM.\n{}\n{}\n{}\n{}\n",
               wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec, throwable);
            // Reports the class of the original throwable, not VmRegistrationFailed, so the event
            // names the underlying cause.
            RegisterRestoredVmFailed registerRestoredVmFailed =
               new RegisterRestoredVmFailed(wfInfo.cgDetails.getCgId(), spec.instanceId,
                  spec.vmName, throwable.getClass().getCanonicalName());
            messageReporter.reportMessage(registerRestoredVmFailed);
            // Identifies the failure by group id, instance id and the vmx path that could not be
            // registered; the two null arguments are left unset.
            VmRegistrationFailed registrationFailed =
               new VmRegistrationFailed(spec.cg.getId(), spec.instanceId, null, null,
                  wfInfo.imageDetails.vmxPath);
            // setFaultCause accepts an Exception, so an Error is thrown without being attached as
            // the cause.
            if (throwable instanceof Exception) {
               registrationFailed.setFaultCause((Exception) throwable);
            }
            throw registrationFailed;
         }
      };
   }

   // Recover-to-cleanup, calls out to the underlying replication-provider to take care of
   // appropriate steps.
   private Recover<Future<WorkflowInfo>> createAkkaRecoverToCleanup(
      final ReplicationProvider replicationProvider,
      final RestoreWorkflowSpec spec,
      final WorkflowInfo wfInfo,
      final ProgressListener progressListener,
      final MessageReporter messageReporter) {
      // Whichever branch runs, the resulting future always fails with originalError; the branches
      // differ only in whether cleanup is attempted and which events are reported.
      return new Recover<Future<WorkflowInfo>>() {
         public Future<WorkflowInfo> recover(final Throwable originalError) throws Throwable {
            // Only the top-level class is tested for RequestCanceled, not its causes. For example,
            // a reconfigure DuplicateName after the last retry arrives with the flag set and is
            // not a cancel, so the VM is left in place with a warning.
            if (wfInfo.isProcessRecoveredVmDone &&
               !(originalError instanceof RequestCanceled)) {
               // Non-cancellation errors during vm configuration has already been reported by
               // reconfigure retry logic.
               // Skip the cleanup and pass on the original error.
               logger.info("Skipping cleanup of VM for non-cancellation errors " +
                     "during reconfigure.\n{}\n{}\n{}\n{}\n",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec, originalError);
               // Moves the caller-supplied overall listener, not a step listener, to 100 so the
               // task does not appear stuck.
               progressListener.onProgressUpdated(100);
               // Names the VM by its current name and the temporary name so the partially restored
               // VM can be found.
               PartiallyRestoredVmWarning partiallyRestoredVmWarning =
                  new PartiallyRestoredVmWarning(spec.cg.getId(), spec.instanceId,
                     wfInfo.vm.getName(), wfInfo.tempVmName);
               messageReporter.reportMessage(partiallyRestoredVmWarning);
               throw originalError;
            }
            // restored vm hasn't been processed yet. Do the cleanup.
            logger.error("Cleaning up recovered VM image after fault.\n{}\n{}\n{}\n{}\n",
               wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec, originalError);

            CleanupRestoredVmBegin cleanupRestoredVmBegin = new CleanupRestoredVmBegin(
               wfInfo.cgDetails.getCgId(), spec.instanceId, spec.vmName);
            messageReporter.reportMessage(cleanupRestoredVmBegin);

            // The VM is empty when registration never produced one, in which case the provider has
            // only the image details to remove.
            ReplicationProvider.CleanupVmParams params =
               new ReplicationProvider.CleanupVmParams(
                  wfInfo.imageDetails, Optional.ofNullable(wfInfo.vm), spec.vmName);
            // Cleanup gets the overall progress listener and the no-op cancellation handler, so a
            // cancelled restore still removes its image.
            return replicationProvider.cleanupVm(wfInfo.site, spec.targetCluster, params,
               messageReporter, progressListener, noOpCancellationHandler).
               // In case of cleanup failure, then log the fact of the failure and
               // continue to throw originalError.
               recoverWith(new Recover<Future<Void>>() {
                  // A cleanup failure is reported and then swallowed in favour of originalError,
                  // so the caller sees why the restore failed rather than why cleanup failed.
                  public Future<Void> recover(Throwable cleanupError) throws Throwable {
                     logger.info("Cleanup of VM has failed.\n{}\n{}\n{}\n{}\n",
                        wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec, cleanupError);
                     progressListener.onProgressUpdated(100);

                     CleanupRestoredVmFailed cleanupRestoredVmFailed =
                        new CleanupRestoredVmFailed(
                           wfInfo.cgDetails.getCgId(), spec.instanceId, spec.vmName,
                           cleanupError.getClass().getCanonicalName());

                     messageReporter.reportMessage(cleanupRestoredVmFailed);

                     throw originalError;
                  }
               }, threadPoolContext.getDispatcher()).
               flatMap(new Mapper<Void, Future<WorkflowInfo>>() {
                  // Reached only when cleanup succeeded; throwing here turns that success back
                  // into the original failure.
                  public Future<WorkflowInfo> checkedApply(Void parameter) throws Throwable {
                     logger.info("Cleanup of VM succeeded.\n{}\n{}\n{}\n{}\n",
                        wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);
                     progressListener.onProgressUpdated(100);
                     // Fault is to be rethrown whether or not we could successfully cleanup.
                     throw originalError;
                  }
               }, threadPoolContext.getDispatcher());
         }
      };
   }

   // Recover attempt to retry failed reconfiguration (because of duplicate vm naming)
   // This recover attempt will retry the reconfiguration with a new vm name. Only a
   // DuplicateName fault is retried, as long as the operation is not cancelled and the
   // retryLimit is not exceeded. Any other fault, or a fault after the last retry, is
   // reported and rethrown as is.
   private Recover<Future<Void>> createAkkaRecoverToRetryConfigure(
      final int retryCount,
      final int retryLimit,
      final SiteProvider siteProvider,
      final RestoreWorkflowSpec spec,
      final WorkflowInfo wfInfo,
      final String registeredVmName,
      final String restoredVmName,
      final MessageReporter messageReporter,
      final ProgressListener progressListener,
      final CancellationHandler cancellationHandler) {

      // Each failure builds the next recover with retryCount + 1, forming a recursive chain. With
      // limit 3, failures at counts 1, 2 and 3 rename to "name (1)", "name (2)" and "name (3)",
      // and a fourth DuplicateName at count 4 is reported and rethrown, giving four attempts in
      // all.
      return new Recover<Future<Void>>() {
         public Future<Void> recover(Throwable throwable) throws Throwable {
            // retryCount starts at 1 and only increases, so the assert holds on every call made in
            // this class.
            Assert.isTrue(retryCount > 0, "Retry count cannot be negative");

            // All three conditions must hold: not cancelled, a DuplicateName fault, and retryCount
            // within retryLimit.
            if (!cancellationHandler.isCancelled()
               && (throwable instanceof DuplicateName) && (retryCount <= retryLimit)) {
               logger.info(
                  "Reconfigure failed due to duplicate VM name fault. "
                     + "Retrying count [{}], retry limit [{}]",
                  retryCount, retryLimit);

               // Holds the name that was rejected: the requested name on the first retry and the
               // previous "(n)" name on later ones.
               final String duplicateName = spec.vmName; // Save for reporting
               // Found a duplicate name. Retry reconfigure, using vmName with retry
               // count appended to it.
               String suffix = " (" + retryCount + ")";
               // Writes into the shared spec, so the power-on events, RestoreVmEnd and the rename
               // in the reconfigure stage all use the new name. The base is always the original
               // restoredVmName, giving "MyVm (2)" rather than "MyVm (1) (2)", and an 80-character
               // base is cut to 76 to fit the four-character suffix " (1)".
               spec.vmName = generateVmName(restoredVmName, "", suffix);

               SiteProvider.ReconfigureParams params =
                  new SiteProvider.ReconfigureParams(spec.vmName,
                     spec.policy, spec.defaultTargetNetwork);

               logger.info("Retrying reconfigure VM to apply policy, network etc.\n{}\n{}\n{}\n{}",
                  wfInfo.imageDetails, wfInfo.cgDetails, wfInfo.vm, spec);

               ReconfigureRestoredVmRetry reconfigureRestoredVmRetry =
                  new ReconfigureRestoredVmRetry(wfInfo.cgDetails.getCgId(), spec.instanceId,
                     registeredVmName, duplicateName, spec.vmName);
               messageReporter.reportMessage(reconfigureRestoredVmRetry);

               // The nested recoverWith makes the next DuplicateName land in a fresh recover with
               // the higher count.
               return siteProvider
                  .reconfigureVm(wfInfo.site, wfInfo.vm, params, progressListener,
                     cancellationHandler)
                  .recoverWith(createAkkaRecoverToRetryConfigure(
                     retryCount + 1, retryLimit, siteProvider,
                     spec, wfInfo, registeredVmName, restoredVmName, messageReporter,
                     progressListener, cancellationHandler), threadPoolContext.getDispatcher());
            }
            // Reached for any other fault, for a cancelled operation, or once the limit is passed;
            // it reports the name currently in spec and rethrows the original throwable.
            logger.info("Reconfigure of VM [{}] failed due to the error [{}]",
               wfInfo.vm, throwable);
            ReconfigureRestoredVmFailed reconfigureRestoredVmFailed =
               new ReconfigureRestoredVmFailed(wfInfo.cgDetails.getCgId(), spec.instanceId,
                  registeredVmName, spec.vmName,
                  throwable.getClass().getCanonicalName());
            messageReporter.reportMessage(reconfigureRestoredVmFailed);
            throw throwable;
         }
      };
   }

   /**
    * Checks are ordered cheapest first: empty name, clone mode, name length, then the site
    * provider and finally the replication provider. Local failures come back as already-failed
    * futures rather than thrown exceptions.
    */
   private Future<Void> validateParams(
      final RestoreWorkflowSpec spec,
      final SiteProvider siteProvider,
      final ReplicationProvider replProvider,
      final MessageReporter messageReporter) {
      logger.info("Validate restore spec [{}]", spec);
      // Must come before the length check, which would otherwise count a null name.
      if (spec.vmName == null || spec.vmName.isEmpty()) {
         logger.error("The restored VM name is empty");
         return Futures.failed(new RestoredVmNameEmpty(
            spec.cg.getId(), spec.instanceId, null, null));
      }
      // For a local instance, a full clone is allowed only with power-on, which lets the promotion
      // stage rely on the VM having been powered on.
      if (replProvider.isLocalInstance(spec.cg)) {
         if (spec.fullClone && !spec.powerOn) {
            logger.error("Full clone is not supported for powered off local target");
            return Futures.failed(new InvalidArgument("spec.fullClone"));
         }
      } else {
         // For a non-local instance, a linked restore is only warned about and validation
         // continues.
         if (spec.fullClone == false) {
            logger.warn("Full clone option is set to false for restoring VM [{}] from non-local"
                  + " instance. Generating warning..",
               spec.vmName);
            FullCloneRestoreWarning fullCloneRestoreWarning =
               new FullCloneRestoreWarning(spec.cg.getId(), spec.instanceId, spec.vmName);
            messageReporter.reportMessage(fullCloneRestoreWarning);
         }
      }
      // The limit applies to the encoded length, so "a/b" counts as 5, not 3.
      if (computeVmNameActualLength(spec.vmName) > VM_NAME_LIMIT) {
         logger.error("The restored VM name is too long. "
            + "Upto 80 characters may be used (fewer if the characters %, \\ or / are used)");
         return Futures.failed(new RestoredVmNameTooLong(
            spec.cg.getId(), spec.instanceId, null, null, spec.vmName));
      }
      // The replication provider's validation runs only after the site provider's succeeds, and
      // the first failure becomes the result.
      return siteProvider.validateParams(spec.vmTargetLocation,
         spec.defaultTargetNetwork, spec.policy, cancellationHandler).
         flatMap(new Mapper<Void, Future<Void>>() {
            @Override
            public Future<Void> apply(Void parameter) {
               return replProvider.validateParams(spec.targetCluster, spec.cg,
                  spec.instanceId, cancellationHandler);
            }
         }, threadPoolContext.getDispatcher());
   }

   // Maximum VM name length in actual characters.
   private static final int VM_NAME_LIMIT = 80;

   /**
    * @param vmName VM name in non-actual characters.
    * @return The number of characters it would take to represent the vmName in actual characters.
    */
   private int computeVmNameActualLength(String vmName) {
      // Sums per-character costs, so an empty name gives 0 and "50%/x" gives 1+1+3+3+1 = 9.
      int actualLength = 0;
      for (Character c : vmName.toCharArray()) {
         actualLength += computeCharActualLength(c);
      }
      return actualLength;
   }

   /**
    * The boxed Character is unboxed by each comparison with a char literal.
    */
   private int computeCharActualLength(Character c) {
      // %, \ and / cost three characters each.
      if ((c == '%') || (c == '\\') || (c == '/')) {
         return 3;
      }
      // All others cost one character.
      return 1;
   }

   // Generates a VM name with given prefix and suffix, using as much as possible from the given
   // base name.
   private String generateVmName(String baseName, String prefix, String suffix) {
      // Room left for the base after the prefix and suffix; for prefix "Restoring-42-" and an
      // empty suffix this is 80 - 13 = 67.
      int numCharsAllowed = VM_NAME_LIMIT - computeVmNameActualLength(prefix + suffix);
      // Rejects prefix and suffix combinations that leave no room at all, so the trimming loop
      // below always has a positive budget.
      if (numCharsAllowed <= 0) {
         logger.error("Prefix [{}] and suffix [{}] are too large and exceed the limit of [{}]"
            + " characters", prefix, suffix, VM_NAME_LIMIT);
         throw new InvalidArgument("Prefix and suffix used to generate VM name");
      }

      // Zero or negative means the base already fits, the loop is skipped, and the whole base is
      // kept.
      int excessChars = computeVmNameActualLength(baseName) - numCharsAllowed;
      // Chop off baseName beyond numCharsAllowed.
      int index = baseName.length() - 1;
      // Drops characters from the end, charging each its actual cost, so dropping a three-cost
      // character can overshoot. With base "abc/" (cost 6) and 4 allowed, excess 2 is cleared by
      // dropping '/', leaving "abc" at cost 3. The loop cannot run past the start, because excess
      // never exceeds the base's total cost.
      while (excessChars > 0) {
         excessChars -= computeCharActualLength(baseName.charAt(index));
         index--;
      }
      // Right now index+1 is max valid index into baseName.
      baseName = StringUtils.left(baseName, index + 1);

      // final vmname: 'prefix- baseName -suffix' where baseName is of length <= numCharsAllowed.
      String vmName = prefix + baseName + suffix;
      // Guards the trimming arithmetic; a failure here throws IllegalArgumentException to the
      // caller.
      Assert.isTrue(computeVmNameActualLength(vmName) <= VM_NAME_LIMIT,
         "Generated VM name has too many characters");

      logger.info("Generated VM name [{}] using prefix [{}], suffix [{}] and base name [{}]",
         vmName, prefix, suffix, baseName);

      return vmName;
   }

   // TODO: add a recoverToCleanup with retry with ProcessRestoredVmFailed to cleanup.
   // TODO: add a recoverToCleanup with retry with RegisterRestoredVmFailed to cleanup?
}
