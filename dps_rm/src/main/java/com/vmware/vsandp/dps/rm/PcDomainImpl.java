package com.vmware.vsandp.dps.rm;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * Each call first resolves the PropertyCollector reference, then invokes the stub through
 * remoteCallHandler. The result future completes when the remote call does.
 */
public class PcDomainImpl implements PcDomain {
    private static final Logger logger = LoggerFactory.getLogger(PcDomainImpl.class);

    private final RemoteCallHandler remoteCallHandler;
    private final PropertyCollectorProvider propertyCollectorProvider;
    private final ExecContext execContext;

    public PcDomainImpl(
            RemoteCallHandler remoteCallHandler,
            PropertyCollectorProvider propertyCollectorProvider,
            ExecContext execContext) {
        this.remoteCallHandler = remoteCallHandler;
        this.propertyCollectorProvider = propertyCollectorProvider;
        this.execContext = execContext;
    }

    @Override
    public Future<PropertyCollector.UpdateSet> waitForUpdatesEx(
            final String version,
            final PropertyCollector.WaitOptions waitOptions,
            CancellationHandler cancellationHandler) {

        // The following uses the session's asynchronous makeCall() to call PC.waitForUpdatesEx()

        // We start by getting a Future representing the property collector moref
        Future<ManagedObjectReference> fPropertyCollectorRef = propertyCollectorProvider.getPropertyCollectorRef();
        // flatMap chains the call onto the lookup. A failure to resolve the PropertyCollector
        // fails the returned future without any remote call being made.
        return fPropertyCollectorRef
              .flatMap(new Mapper<ManagedObjectReference, Future<PropertyCollector.UpdateSet>>() {
                  @Override
                  public Future<PropertyCollector.UpdateSet> apply(final ManagedObjectReference pcRef) {


                      // now invoke PC.waitForUpdatesEx, yielding a future for the actual result
                      return remoteCallHandler.makeCall(
                              PropertyCollector.class,
                              pcRef,
                              new StubCaller<PropertyCollector, PropertyCollector.UpdateSet>() {
                                  @Override
                                  public Future<PropertyCollector.UpdateSet> callStub(final PropertyCollector stub) {
                                      logger.debug(
                                           "Calling waitForUpdatesEx(), pcRef={}, version={}, session={}",
                                           pcRef,
                                           version,
                                           remoteCallHandler);
                                      // the AkkaClientFuture parameter "adapts" and extends the Akka Future
                                      //   that is Async's context, allowing fine control over subsequent .map() and
                                      //   .flatMap() operations on the Future result.
                                      // Don't bother trying to "double wrap" this in another Future,
                                      //   it can degrade performance.
                                      final AkkaClientFuture<PropertyCollector.UpdateSet> op = new AkkaClientFutureImpl<>();
                                      // The stub completes op asynchronously. The returned Akka
                                      // future is the only handle to that result.
                                      stub.waitForUpdatesEx(version, waitOptions, op);
                                      return op.getAkkaFuture();
                                  }
                              },
                              cancellationHandler
                       );
                  }
              }, execContext.getDispatcher());
    }

    @Override
    public Future<ManagedObjectReference> createFilter(
            final PropertyCollector.FilterSpec filterSpec,
            final boolean allowPartialUpdates,
            final CancellationHandler cancellationHandler) {

        // We start by getting a Future representing the property collector moref
        Future<ManagedObjectReference> fPropertyCollectorRef = propertyCollectorProvider.getPropertyCollectorRef();
        // The returned reference belongs to the new filter. Release it with destroyFilter.
        return fPropertyCollectorRef
                .flatMap(new Mapper<ManagedObjectReference, Future<ManagedObjectReference>>() {
                    @Override
                    public Future<ManagedObjectReference> apply(final ManagedObjectReference pcRef) {

                        // now invoke PC.createFilter(), yielding a future for the actual result
                        return remoteCallHandler.makeCall(PropertyCollector.class, pcRef, new StubCaller<PropertyCollector, ManagedObjectReference>() {
                            @Override
                            public Future<ManagedObjectReference> callStub(final PropertyCollector stub) {
                                logger.debug("Calling createFilter(), pcRef={}, spec={}, session={}",
                                        pcRef, filterSpec, remoteCallHandler);
                                // the AkkaClientFuture parameter "adapts" and extends the Akka Future that is Async's context,
                                //   allowing fine control over subsequent .map() and .flatMap() operations on the Future result.
                                // Don't bother trying to "double wrap" this in another Future,
                                // it can degrade performance.
                                final AkkaClientFuture<ManagedObjectReference> op = new AkkaClientFutureImpl<>();
                                stub.createFilter(filterSpec, allowPartialUpdates, op);
                                return op.getAkkaFuture();
                            }
                        }, cancellationHandler);
                    }
                }, execContext.getDispatcher());
    }

    @Override
    public Future<Void> destroyFilter(
            final ManagedObjectReference filterRef,
            final CancellationHandler cancellationHandler) {
        // Invoke PC.Filter.destroy(), yielding a future for the actual result.
        return remoteCallHandler.makeCall(PropertyCollector.Filter.class, filterRef, new StubCaller<PropertyCollector.Filter, Void>() {
            @Override
            public Future<Void> callStub(final PropertyCollector.Filter stub) {
                logger.debug("Calling destroy(), filterRef={}, session={}",
                        VmodlUtils.getSafeSessionSpecificObjectRef(filterRef), remoteCallHandler);
                // the AkkaClientFuture parameter "adapts" and extends the Akka Future that is Async's context,
                //   allowing fine control over subsequent .map() and .flatMap() operations on the Future result.
                // Don't bother trying to "double wrap" this in another Future,
                // it can degrade performance.
                final AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                stub.destroy(op);
                return op.getAkkaFuture();
            }
        }, cancellationHandler);
    }

    @Override
    public Future<PropertyCollector.RetrieveResult> retrievePropertiesEx(
            final PropertyCollector.FilterSpec[] specSet,
            final PropertyCollector.RetrieveOptions options,
            final CancellationHandler cancellationHandler) {
        // We start by getting a Future representing the property collector moref
        Future<ManagedObjectReference> fPropertyCollectorRef = propertyCollectorProvider.getPropertyCollectorRef();
        // specSet and options are passed through unchanged. Their validation happens on the remote
        // side.
        return fPropertyCollectorRef
                .flatMap(new Mapper<ManagedObjectReference, Future<PropertyCollector.RetrieveResult>>() {
                    @Override
                    public Future<PropertyCollector.RetrieveResult> apply(final ManagedObjectReference pcRef) {

                        // now invoke PC.retrievePropertiesEx(), yielding a future for the actual result
                        return remoteCallHandler.makeCall(PropertyCollector.class, pcRef, new StubCaller<PropertyCollector, PropertyCollector.RetrieveResult>() {
                            @Override
                            public Future<PropertyCollector.RetrieveResult> callStub(final PropertyCollector stub) {
                                logger.debug("Calling retrievePropertiesEx(), pcRef={}, spec={}, session={}",
                                        pcRef, specSet, remoteCallHandler);
                                // the AkkaClientFuture parameter "adapts" and extends the Akka Future that is Async's context,
                                //   allowing fine control over subsequent .map() and .flatMap() operations on the Future result.
                                // Don't bother trying to "double wrap" this in another Future,
                                // it can degrade performance.
                                final AkkaClientFuture<PropertyCollector.RetrieveResult> op = new AkkaClientFutureImpl<>();
                                stub.retrievePropertiesEx(specSet, options, op);
                                return op.getAkkaFuture();
                            }
                        }, cancellationHandler);
                    }
                }, execContext.getDispatcher());
    }


    @Override
    public String toString() {
        // Identifies the instance by its remote call handler, which also appears in the debug
        // logs.
        return String.format("session=%s", remoteCallHandler);
    }

    /**
     * Implementers of this interface may cache the property collector ref.
     */
    @FunctionalInterface
    public interface PropertyCollectorProvider {
        /**
         * Calls to this method should be guarded by a timeout.
         * @return a Future containing the property collector moref
         */
        Future<ManagedObjectReference> getPropertyCollectorRef();
    }
}
