/*
 * Creates, deletes and renames vSphere folders and lists their children, all as futures. Each
 * method builds a StubCaller for the Folder binding and passes it to the session's makeCall with
 * the target reference and the caller's cancellation handler. create and getChildren use the plain
 * makeCall form. delete and rename use the form that also takes a TaskResultExtractor and a
 * ProgressListener, which turns the ManagedObjectReference from the stub into a Void result.
 * create also attaches a logging callback, and getChildren converts the child array into an
 * Iterable through ManagedEntityDomain.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * vSphere folder implementation
 */
public class FolderDomainImpl implements FolderDomain {
   private static final Logger logger =
      LoggerFactory.getLogger(FolderDomainImpl.class);

   private final VcSession vcSession;
   private final ExecContext execContext;

   FolderDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created folder domain [{}] for VC session [{}]", this, vcSession);
   }

   @Override
   public Future<ManagedObjectReference> create(final String name,
                                                final ManagedObjectReference parentFolderRef,
                                                CancellationHandler cancellationHandler) {
      // The call goes to the parent folder, so parentFolderRef decides where the new folder is
      // made; the name is sent as given.
      Future<ManagedObjectReference> createOp = vcSession.makeCall(
         Folder.class,
         parentFolderRef,
         new StubCaller<Folder, ManagedObjectReference>() {
            @Override
            public Future<ManagedObjectReference> callStub(Folder stub) {
               logger.info("Creating folder, name [{}], parent [{}]", name, parentFolderRef);
               AkkaClientFuture<ManagedObjectReference> op =
                  new AkkaClientFutureImpl<ManagedObjectReference>();
               stub.createFolder(name, op);
               return op.getAkkaFuture();
            }
         },
         cancellationHandler
      );

      // Logging only: the callback runs on the dispatcher and does not change createOp, which is
      // returned as is, so a failure still reaches the caller through that future.
      createOp.onComplete(new OnCompleteWithCheck<ManagedObjectReference>() {
         @Override
         public void onCompleteWithCheck(Throwable t, ManagedObjectReference folderRef)
            throws Throwable {
            // A non-null Throwable marks failure; folderRef is not used in that case.
            if (t != null) {
               logger.error("Failed to create name [{}]", name, t);
            } else {
               logger.info("Created folder [{}], name [{}]", folderRef, name);
            }
         }
      }, execContext.getDispatcher());

      return createOp;
   }

   @Override
   public Future<Void> delete(final ManagedObjectReference folderRef,
                              final TaskResultExtractor<Void> taskResultExtractor,
                              ProgressListener progressListener,
                              CancellationHandler cancellationHandler) {
      // The StubCaller is typed to ManagedObjectReference while this method returns Future<Void>;
      // the extractor passed to this makeCall overload bridges the two, and progressListener
      // receives progress for the task.
      return vcSession.makeCall(
         Folder.class,
         folderRef,
         new StubCaller<Folder, ManagedObjectReference>() {
            @Override
            public Future<ManagedObjectReference> callStub(Folder stub) {
               logger.info("Deleting folder [{}]", folderRef);
               AkkaClientFuture<ManagedObjectReference> op =
                  new AkkaClientFutureImpl<ManagedObjectReference>();
               // destroy takes no arguments; which folder is removed is fixed only by the
               // folderRef given to makeCall.
               stub.destroy(op);
               return op.getAkkaFuture();
            }
         },
         taskResultExtractor,
         progressListener,
         cancellationHandler
      );
   }

   @Override
   public Future<Void> rename(final ManagedObjectReference folderRef,
                              final String name,
                              final TaskResultExtractor<Void> taskResultExtractor,
                              ProgressListener progressListener,
                              CancellationHandler cancellationHandler) {
      return vcSession.makeCall(
         Folder.class,
         folderRef,
         new StubCaller<Folder, ManagedObjectReference>() {
            @Override
            public Future<ManagedObjectReference> callStub(Folder stub) {
               logger.info("Renaming folder [{}], new name [{}]", folderRef, name);
               AkkaClientFuture<ManagedObjectReference> op =
                  new AkkaClientFutureImpl<ManagedObjectReference>();
               // The new name goes straight to the server; this class does not check it for empty
               // or duplicate values.
               stub.rename(name, op);
               return op.getAkkaFuture();
            }
         },
         taskResultExtractor,
         progressListener,
         cancellationHandler
      );
   }

   @Override
   public Future<Iterable<ManagedObjectReference>> getChildren(
      final ManagedObjectReference folderRef, CancellationHandler cancellationHandler) {
      // getChildEntity yields an array of references that the conversion below wraps into an
      // Iterable.
      Future<ManagedObjectReference[]> folderChildrenOp = vcSession.makeCall(
         Folder.class,
         folderRef,
         new StubCaller<Folder, ManagedObjectReference[]>() {
            @Override
            public Future<ManagedObjectReference[]> callStub(Folder stub) {
               logger.info("Getting folder children [{}]", folderRef);
               AkkaClientFuture<ManagedObjectReference[]> op =
                  new AkkaClientFutureImpl<ManagedObjectReference[]>();
               stub.getChildEntity(op);
               return op.getAkkaFuture();
            }
         },
         cancellationHandler
      );

      // Arrays.asList gives a fixed-size list backed by the array, so callers can iterate but not
      // add or remove; a failed fetch passes its failure through unchanged.
      return ManagedEntityDomain.convertToIterable(folderChildrenOp, execContext);
   }
}
