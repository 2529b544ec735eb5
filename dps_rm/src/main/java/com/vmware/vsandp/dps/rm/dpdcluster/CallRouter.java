/*
 * Contract for sending a managed-object call to one host chosen for an object id, plus shared
 * bookkeeping for calls fanned out to several hosts. FanOutTracker records the latest result and
 * the latest fault for each of three outcomes: not found, consistency group unhealthy and
 * consistency group unavailable. Once a fan-out is over, determineFanoutResult reads the tracker
 * on the dispatcher and settles one overall future by a fixed priority. Callers fill the tracker
 * first and then call determineFanoutResult.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import akka.dispatch.Futures;

import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnavailable;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnhealthy;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NoHostFound;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;

import scala.concurrent.Future;

public interface CallRouter {
    /**
     * Each slot is an atomic reference, so a value set on one thread is visible to others. A slot
     * keeps only the latest value: a later set overwrites an earlier one, and unset slots read as
     * null.
     */
    class FanOutTracker<T> {
        private AtomicReference<T> notFoundResult = new AtomicReference<>();
        private AtomicReference<T> cgUnhealthyResult = new AtomicReference<>();
        private AtomicReference<T> cgUnavailableResult = new AtomicReference<>();
        private AtomicReference<NotFound> notFoundFault = new AtomicReference<>();
        private AtomicReference<ConsistencyGroupUnhealthy> cgUnhealthyFault = new AtomicReference<>();
        private AtomicReference<ConsistencyGroupUnavailable> cgUnavailableFault =
            new AtomicReference<>();

        public T getNotFoundResult() {
            return notFoundResult.get();
        }

        public void setNotFoundResult(T faultResult) {
            this.notFoundResult.set(faultResult);
        }

        public NotFound getNotFoundFault() {
            return notFoundFault.get();
        }

        public void setNotFoundFault(NotFound fault) {
            this.notFoundFault.set(fault);
        }

        public T getCgUnhealthyResult() {
            return cgUnhealthyResult.get();
        }

        public void setCgUnhealthyResult(T faultResult) {
            this.cgUnhealthyResult.set(faultResult);
        }

        public ConsistencyGroupUnhealthy getCgUnhealthyFault() {
            return this.cgUnhealthyFault.get();
        }

        public void setCgUnhealthyFault(ConsistencyGroupUnhealthy fault) {
            this.cgUnhealthyFault.set(fault);
        }

        public T getCgUnavailableResult() {
            return cgUnavailableResult.get();
        }

        public void setCgUnavailableResult(T faultResult) {
            this.cgUnavailableResult.set(faultResult);
        }

        public ConsistencyGroupUnavailable getCgUnavailableFault() {
            return this.cgUnavailableFault.get();
        }

        public void setCgUnavailableFault(ConsistencyGroupUnavailable fault) {
            this.cgUnavailableFault.set(fault);
        }
    }

    /**
     * This routes a call to a single host
     *
     * This method handles the default handle fault cases
     */
    <S extends ManagedObject, T> Future<T> routeCall(String objectId,
                                                     Class<S> managedObjectType,
                                                     ObjectMoRefRetriever objectMoRefRetriever,
                                                     StubCaller<S, T> stubCaller,
                                                     ResultErrorExtractor<T>
                                                            resultErrorExtractor,
                                                     CancellationHandler cancellationHandler);

    /**
     * This routes an async call to a single host and process the result with
     * given task result extractor and progress listener.
     */
    <S extends ManagedObject, T> Future<T> routeCall(String objectId,
                                                     Class<S> managedObjectType,
                                                     ObjectMoRefRetriever objectMoRefRetriever,
                                                     StubCaller<S, ManagedObjectReference>
                                                            stubCaller,
                                                     TaskResultExtractor<T> taskResultExtractor,
                                                     ProgressListener progressListener,
                                                     CancellationHandler cancellationHandler);

    /**
     * Priority is unavailable, then unhealthy, then not found; within each outcome a recorded
     * result beats a recorded fault. For example, with a not-found fault and an unhealthy result
     * both set, the future completes with the unhealthy result. With nothing recorded, the future
     * fails with a new NoHostFound.
     */
    static <T> Future<T> determineFanoutResult(final FanOutTracker<T> fanoutTracker,
                                               final ExecContext execContext,
                                               final Logger logger) throws NoHostFound {
        // The checks run later on the dispatcher, so they see the tracker as it is then, not as it
        // was when this method was called.
        return Futures.future(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // Results are checked before faults of the same kind, so a result that was
                // recorded completes the future successfully even if a matching fault was also
                // recorded.
                if (fanoutTracker.getCgUnavailableResult() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out result with [{}]",
                            fanoutTracker.getCgUnavailableResult());
                    return fanoutTracker.getCgUnavailableResult();
                }
                if (fanoutTracker.getCgUnavailableFault() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out with fault [{}]",
                            fanoutTracker.getCgUnavailableFault());
                    // Throwing inside call fails the returned future with this fault; it does not
                    // reach the caller of determineFanoutResult.
                    throw fanoutTracker.getCgUnavailableFault();
                }
                if (fanoutTracker.getCgUnhealthyResult() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out result with [{}]",
                            fanoutTracker.getCgUnhealthyResult());
                    return fanoutTracker.getCgUnhealthyResult();
                }
                if (fanoutTracker.getCgUnhealthyFault() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out with fault [{}]",
                            fanoutTracker.getCgUnhealthyFault());
                    throw fanoutTracker.getCgUnhealthyFault();
                }
                if (fanoutTracker.getNotFoundResult() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out result with [{}]",
                            fanoutTracker.getNotFoundResult());
                    return fanoutTracker.getNotFoundResult();
                }

                if (fanoutTracker.getNotFoundFault() != null) {
                    logger.warn("No fan-out call handled result, failing fan-out with fault [{}]",
                            fanoutTracker.getNotFoundFault());
                    throw fanoutTracker.getNotFoundFault();
                }

                // Reached only when all six tracker slots are null.
                NoHostFound noHostFound = new NoHostFound();
                logger.warn("No fan-out call handled result, failing fan-out result with [{}]",
                        noHostFound.toString());
                throw noHostFound;
            }
        }, execContext.getDispatcher());
    }
}
