/*
 * Registers, looks up, unregisters and updates vCenter extensions without blocking. Every public
 * method first resolves the extension manager reference from the session's service instance
 * content. It then flatMaps that future into a stub call made through the session with the
 * caller's cancellation handler. Each stub call hands the binding an AkkaClientFuture as its
 * callback and returns the matching Scala future, so results and failures come back to the caller
 * as futures. The continuation steps run on the dispatcher of the execution context given to the
 * constructor.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * vCenter ExtensionManager implementation
 */
public class ExtensionDomainImpl implements ExtensionDomain {
   private static final Logger logger =
      LoggerFactory.getLogger(ExtensionDomainImpl.class);

   /**
    * Session used both to fetch the service instance content and for every stub call; it must be a
    * VcSessionImpl, because getExtensionManager casts it.
    */
   private final VcSession vcSession;
   private final ExecContext execContext;

   ExtensionDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created extension domain [{}] for VC session [{}]", this, vcSession);
   }

   /**
    * Get VC extension manager managed object reference
    * @return VC extension manager managed object reference
    */
   private Future<ManagedObjectReference> getExtensionManager() {
      // The cast fails with ClassCastException for any other VcSession implementation. The content
      // is requested again on each public call, since this class caches nothing.
      Future<ServiceInstanceContent> sicOp =
         ((VcSessionImpl)vcSession).getServiceInstanceContent();
      // map rather than flatMap, because reading the manager reference from the content is a plain
      // getter; a failed content future passes its failure through without apply being called.
      return sicOp.map(new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
         @Override
         public ManagedObjectReference apply(ServiceInstanceContent content) {
            return content.getExtensionManager();
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<Void> registerExtension(final Extension ext,
                                         CancellationHandler cancellationHandler) {
      Future<ManagedObjectReference> extensionManagerRefOp = getExtensionManager();
      // flatMap lets the stub call start only after the manager reference is known; if resolving
      // it failed, no register call is made and the returned future carries that failure.
      return extensionManagerRefOp.flatMap(new Mapper<ManagedObjectReference, Future<Void>>() {
         @Override
         public Future<Void> apply(ManagedObjectReference extensionManagerRef) {
            // The call targets the extension manager reference, not the extension itself; the
            // caller's cancellation handler is handed to the session along with it.
            return vcSession.makeCall(ExtensionManager.class, extensionManagerRef,
               new StubCaller<ExtensionManager, Void>() {
                  @Override
                  public Future<Void> callStub(ExtensionManager stub) {
                     logger.info("Registering extension, key [{}]", ext.getKey());

                     // The binding completes this future when the server answers, and its Akka
                     // future is what the stub caller hands back to makeCall.
                     AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
                     stub.registerExtension(ext, op);
                     return op.getAkkaFuture();
                  }
               },
               cancellationHandler);
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<Extension> findExtension(final String extKey,
                                          CancellationHandler cancellationHandler) {
      Future<ManagedObjectReference> extensionManagerRefOp = getExtensionManager();
      // Same two-step chain as registerExtension; the future completes with whatever Extension the
      // binding returns for the key.
      return extensionManagerRefOp.flatMap(new Mapper<ManagedObjectReference, Future<Extension>>() {
         @Override
         public Future<Extension> apply(ManagedObjectReference extensionManagerRef) {
            return vcSession.makeCall(ExtensionManager.class, extensionManagerRef,
               new StubCaller<ExtensionManager, Extension>() {
                  @Override
                  public Future<Extension> callStub(ExtensionManager stub) {
                     logger.info("Finding extension, key [{}]", extKey);

                     AkkaClientFuture<Extension> op = new AkkaClientFutureImpl<Extension>();
                     stub.findExtension(extKey, op);
                     return op.getAkkaFuture();
                  }
               },
               cancellationHandler);
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<Void> unregisterExtension(final String extKey,
                                           CancellationHandler cancellationHandler) {
      Future<ManagedObjectReference> extensionManagerRefOp = getExtensionManager();
      // Same chain, keyed by the extension key string rather than an Extension object; the result
      // carries no value.
      return extensionManagerRefOp.flatMap(new Mapper<ManagedObjectReference, Future<Void>>() {
         @Override
         public Future<Void> apply(ManagedObjectReference extensionManagerRef) {
            return vcSession.makeCall(ExtensionManager.class, extensionManagerRef,
               new StubCaller<ExtensionManager, Void>() {
                  @Override
                  public Future<Void> callStub(ExtensionManager stub) {
                     logger.info("Unregistering extension, key [{}]", extKey);

                     AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
                     stub.unregisterExtension(extKey, op);
                     return op.getAkkaFuture();
                  }
               },
               cancellationHandler);
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<Void> updateExtension(final Extension ext,
                                       CancellationHandler cancellationHandler) {
      Future<ManagedObjectReference> extensionManagerRefOp = getExtensionManager();

      // Same chain as registerExtension; the Extension passed in is sent as a whole, and its key
      // is read only for the log line.
      return extensionManagerRefOp.flatMap(new Mapper<ManagedObjectReference, Future<Void>>() {
         @Override
         public Future<Void> apply(ManagedObjectReference extensionManagerRef) {
            return vcSession.makeCall(ExtensionManager.class, extensionManagerRef,
               new StubCaller<ExtensionManager, Void>() {
                  @Override
                  public Future<Void> callStub(ExtensionManager stub) {
                     logger.info("Updating extension, key [{}]", ext.getKey());

                     AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
                     stub.updateExtension(ext, op);
                     return op.getAkkaFuture();
                  }
               },
               cancellationHandler);
         }

      }, execContext.getDispatcher());
   }
}
