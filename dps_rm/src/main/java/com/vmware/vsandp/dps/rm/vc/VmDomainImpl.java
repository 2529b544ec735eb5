/*
 * Turns VM, folder and snapshot operations into asynchronous Scala futures run through one VC
 * session. Each public method builds an anonymous StubCaller. The session's makeCall binds it to a
 * typed stub for the given managed object reference. callStub then logs the request, hands a fresh
 * AkkaClientFutureImpl to the stub method as its completion target, and returns that object's Akka
 * future. Methods that accept a TaskResultExtractor, ProgressListener and CancellationHandler use
 * the long makeCall overload, which turns the stub's ManagedObjectReference future into the
 * declared result type. The rest pass only the cancellation handler and return the stub's value as
 * is. Only promoteDisks is routed through a throttling queue before its call is made.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.VirtualMachine;
import com.vmware.vim.binding.vim.vm.CloneSpec;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.vm.Snapshot;
import com.vmware.vim.binding.vim.vm.SnapshotInfo;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.ThrottlingQueue;
import com.vmware.vsandp.dps.ThrottlingQueueImpl;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;
import com.vmware.vsandp.dps.tlsWrapper.CallableWithTLS;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * @see VmDomain
 */
public class VmDomainImpl implements VmDomain {
   /**
    * One logger is shared by every instance; each operation logs its target references before it
    * calls the stub, so the log shows what was requested even if the call later fails.
    */
   private static final Logger logger =
         LoggerFactory.getLogger(VmDomainImpl.class);
   /**
    * Every operation goes through this session: makeCall supplies the stub that callStub receives
    * and returns the future built from what callStub returns.
    */
   private final VcSession vcSession;
   /**
    * Used only by promoteDisks; its limit is read from the client spec once, in the constructor.
    */
   private final ThrottlingQueue promoteOpsQueue;
   /**
    * Handed to the promote queue at construction; no other method in this class reads it.
    */
   private final ExecContext execContext;

   /**
    * Creates the VM domain for the given VC session.
    *
    * @param vcSession VcSession
    * @param execContext execution context for the promote queue
    */
   VmDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created VM domain [{}] for VC session [{}]", this,
            vcSession);
      // The throttle limit is read from the session's client spec only here, so a spec change
      // after construction does not resize this queue; the session's string form is passed to the
      // queue alongside it.
      promoteOpsQueue = new ThrottlingQueueImpl(
            vcSession.getClient().getClientSpec().getPromoteReqThrottleLimit(),
            vcSession.toString(), this.execContext);
   }

   /**
    * The Folder stub is bound to folderRef, so the folder is the object the request targets rather
    * than an argument; only the pool and host references are passed to the stub method, and the
    * long makeCall overload uses the extractor to produce the new VM's reference.
    */
   @Override
   public Future<ManagedObjectReference> createVm(ConfigSpec spec,
         ManagedObjectReference folderRef,
         ManagedObjectReference resourcePoolRef,
         ManagedObjectReference hostRef,
         TaskResultExtractor<ManagedObjectReference> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(Folder.class, folderRef,
            new StubCaller<Folder, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(Folder stub) {
            logger.info("Creating VM in folder MoRef [{}], attached to resource"
                  + " pool MoRef [{}] and running in host MoRef [{}]",
                  folderRef, resourcePoolRef, hostRef);
            // op serves as the stub's completion target: callStub returns op's Akka future
            // straight away, and that future completes through op rather than when callStub
            // returns.
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.createVm(spec, resourcePoolRef, hostRef, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * Unlike createVm, the stub is bound to the source VM, and folderRef is only the destination
    * argument given to clone together with the new name and spec.
    */
   @Override
   public Future<ManagedObjectReference> cloneVm(final ManagedObjectReference vmRef,
         final ManagedObjectReference folderRef, final String name,
         final CloneSpec spec,
         TaskResultExtractor<ManagedObjectReference> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Cloning VM MoRef [{}] in folder MoRef [{}] using "
                  + "name [{}] and spec [{}]", vmRef, folderRef, name, spec);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.clone(folderRef, name, spec, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * Uses the short makeCall overload with no extractor or progress listener, so the String the
    * stub produces is the method's result as is.
    */
   @Override
   public Future<String> getVmName(final ManagedObjectReference vmRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, String>() {
         @Override
         public Future<String> callStub(VirtualMachine stub) {
            logger.info("Retrieving name of VM MoRef [{}]", vmRef);
            AkkaClientFuture<String> op = new AkkaClientFutureImpl<>();
            stub.getName(op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }

   /**
    * Same short-overload pattern as getVmName: the ConfigInfo from getConfig reaches the caller
    * unchanged, and only cancellation can be plugged in.
    */
   @Override
   public Future<ConfigInfo> getVmConfigInfo(ManagedObjectReference vmRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ConfigInfo>() {
         @Override
         public Future<ConfigInfo> callStub(VirtualMachine stub) {
            logger.info("Retrieving config info of VM MoRef [{}]", vmRef);
            AkkaClientFuture<ConfigInfo> op = new AkkaClientFutureImpl<>();
            stub.getConfig(op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }

   /**
    * The StubCaller yields a ManagedObjectReference, yet the method returns Future<Void>; the long
    * makeCall overload with the Void extractor bridges the two types, so the caller never sees
    * that reference.
    */
   @Override
   public Future<Void> reconfigureVm(ManagedObjectReference vmRef,
         final ConfigSpec spec,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Reconfigure VM MoRef [{}] with config spec [{}]", vmRef, spec);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.reconfigure(spec, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * Like createVm, this targets the Folder stub for folderRef; path, name, asTemplate, pool and
    * host are forwarded unchanged, and the extractor supplies the registered VM's reference.
    */
   @Override
   public Future<ManagedObjectReference> registerVm(final String path,
         final String name, final boolean asTemplate,
         final ManagedObjectReference folderRef,
         final ManagedObjectReference resourcePoolRef,
         final ManagedObjectReference hostRef,
         TaskResultExtractor<ManagedObjectReference> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(Folder.class, folderRef,
            new StubCaller<Folder, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(Folder stub) {
            logger.info("Registering VM in folder MoRef [{}], resource pool "
                  + "MoRef [{}] and running on host MoRef [{}]", folderRef,
                  resourcePoolRef, hostRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.registerVm(path, name, asTemplate, resourcePoolRef, hostRef, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * Takes the short overload with a Void-typed StubCaller, so no extractor or progress listener
    * is involved; the future completes when the stub completes op.
    */
   @Override
   public Future<Void> shutdownGuest(final ManagedObjectReference vmRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, Void>() {
         @Override
         public Future<Void> callStub(VirtualMachine stub) {
            logger.info("Shutdown VM MoRef [{}]", vmRef);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
            stub.shutdownGuest(op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }

   /**
    * hostRef is forwarded to powerOn exactly as given, and the stub's reference is turned into
    * Void by the extractor through the long overload.
    */
   @Override
   public Future<Void> powerOnVm(final ManagedObjectReference vmRef,
         final ManagedObjectReference hostRef,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Powering on VM with MoRef [{}]", vmRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.powerOn(hostRef, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);

   }

   /**
    * Same shape as powerOnVm without a host argument; progress and cancellation are wired in
    * through makeCall rather than inside callStub.
    */
   @Override
   public Future<Void> powerOffVm(final ManagedObjectReference vmRef,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Powering off VM with MoRef [{}]", vmRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.powerOff(op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * Uses the short overload like shutdownGuest, so no progress is reported and the Void result
    * comes straight from the stub.
    */
   @Override
   public Future<Void> unregisterVm(final ManagedObjectReference vmRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, Void>() {
         @Override
         public Future<Void> callStub(VirtualMachine stub) {
            logger.info("Unregistering VM with MoRef [{}]", vmRef);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
            stub.unregister(op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }

   /**
    * Unlike every other operation here, the VC call is built inside a Callable and handed to the
    * promote queue instead of being made at once. The future returned is the one scheduleRequest
    * gives back, not the one makeCall returns directly.
    */
   @Override
   public Future<Void> promoteDisks(final ManagedObjectReference vmRef,
         final VirtualDisk[] disks,
         final TaskResultExtractor<Void> taskResultExtractor,
         final ProgressListener progressListener,
         final CancellationHandler cancellationHandler) {
      // makeCall runs only when the queue invokes call(), so no request reaches the VM until the
      // queue releases it. The Callable is wrapped in CallableWithTLS before scheduling, and the
      // delay argument of 0 milliseconds adds no wait of its own.
      return promoteOpsQueue.scheduleRequest(
            new CallableWithTLS(
                  new Callable<Future<Void>>() {
               @Override
               public Future<Void> call() {
                  return vcSession.makeCall(VirtualMachine.class, vmRef,
                        new StubCaller<VirtualMachine, ManagedObjectReference>() {
                     @Override
                     public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
                        // A null disks array is logged as "all" and an array of 3 disks as "3
                        // disk(s)"; the check exists only so the log line does not dereference a
                        // null array.
                        logger.info("Promoting {} disk(s) of VM with MoRef [{}]", disks == null ? "all" : disks.length, vmRef);
                        AkkaClientFuture<ManagedObjectReference> op =
                                 new AkkaClientFutureImpl<>();
                        // disks is passed on unchanged, null included, with a fixed true as the
                        // first argument; the queue decides when this line runs, not the caller.
                        stub.promoteDisks(true, disks, op);
                        return op.getAkkaFuture();
                     }
                  }, taskResultExtractor, progressListener, cancellationHandler);
               }
            }), 0, TimeUnit.MILLISECONDS);
   }

   /**
    * configurationPath is forwarded to reloadFromPath as given, and the reference returned from
    * the stub becomes Void through the extractor.
    */
   @Override
   public Future<Void> reloadVmFromPath(final ManagedObjectReference vmRef,
         final String configurationPath,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Reloading the VM MoRef [{}] from path [{}]",
                  vmRef, configurationPath);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.reloadFromPath(configurationPath, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * destroy is made on the VM stub for vmRef through the long overload, so progress and
    * cancellation hooks apply just as for power operations.
    */
   @Override
   public Future<Void> destroyVm(final ManagedObjectReference vmRef,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Destroying VM with MoRef [{}]", vmRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.destroy(op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * The name, description, memory and quiesce flags are forwarded in that order; only vmRef is
    * logged, and the new snapshot's reference is produced by the extractor.
    */
   @Override
   public Future<ManagedObjectReference> createSnapshot(
         final ManagedObjectReference vmRef, final String snapshotName,
         final String description, final boolean memory, final boolean quiesce,
         TaskResultExtractor<ManagedObjectReference> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(VirtualMachine stub) {
            logger.info("Creating snapshot for VM MoRef [{}]", vmRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.createSnapshot(snapshotName, description, memory, quiesce, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * The stub is bound to the snapshot's own reference, so no VM reference is needed;
    * removeChildren and consolidate pass straight to remove.
    */
   @Override
   public Future<Void> removeSnapshot(final ManagedObjectReference snapshotRef,
         final boolean removeChildren, final boolean consolidate,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(Snapshot.class, snapshotRef,
            new StubCaller<Snapshot, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(Snapshot stub) {
            logger.info("Deleting snapshot MoRef [{}]", snapshotRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.remove(removeChildren, consolidate, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * This also targets the Snapshot stub; hostRef and suppressPowerOn are forwarded to revert
    * unchanged, and the log records the host choice so the placement that was asked for can be
    * traced.
    */
   @Override
   public Future<Void> revertToSnapshot(final ManagedObjectReference snapshotRef,
         final ManagedObjectReference hostRef, final boolean suppressPowerOn,
         TaskResultExtractor<Void> taskResultExtractor,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(Snapshot.class, snapshotRef,
            new StubCaller<Snapshot, ManagedObjectReference>() {
         @Override
         public Future<ManagedObjectReference> callStub(Snapshot stub) {
            logger.info("Reverting to snapshot MoRef [{}]. Choice of host"
                  + " for the VM is [{}]", snapshotRef, hostRef);
            AkkaClientFuture<ManagedObjectReference> op =
               new AkkaClientFutureImpl<>();
            stub.revert(hostRef, suppressPowerOn, op);
            return op.getAkkaFuture();
         }
      }, taskResultExtractor, progressListener, cancellationHandler);
   }

   /**
    * This is a plain read via the short overload; the SnapshotInfo from getSnapshot is returned
    * without an extractor.
    */
   @Override
   public Future<SnapshotInfo> querySnapshotTree(final ManagedObjectReference vmRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(VirtualMachine.class, vmRef,
            new StubCaller<VirtualMachine, SnapshotInfo>() {
         @Override
         public Future<SnapshotInfo> callStub(VirtualMachine stub) {
            logger.info("Querying snapshot tree for VM [{}]", vmRef);
            AkkaClientFuture<SnapshotInfo> op = new AkkaClientFutureImpl<>();
            stub.getSnapshot(op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }

   /**
    * renameSnapshot binds the Snapshot stub and uses the short overload, so the Void result
    * completes through op with no progress reporting.
    */
   @Override
   public Future<Void> renameSnapshot(final ManagedObjectReference snapRef,
         final String snapName, final String description,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(Snapshot.class, snapRef,
            new StubCaller<Snapshot, Void>() {
         @Override
         public Future<Void> callStub(Snapshot stub) {
            logger.info("Renaming snapshot [{}] with name [{}] and"
                  + " description [{}]", snapRef, snapName, description);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
            stub.rename(snapName, description, op);
            return op.getAkkaFuture();
         }
      }, cancellationHandler);
   }
}
