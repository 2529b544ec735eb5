/*
 * Bounds how many asynchronous requests run at once and queues the rest in arrival order. Each
 * scheduled request waits behind its own gate promise, and its body runs only once that gate is
 * completed: right away when a slot is free, or later when a finishing request hands its slot
 * over. The slot counters, the queue and the suspension waiter are shared state, guarded by one
 * lock object. Suspending holds back new and queued requests until resumeRequestProcessing is
 * called, and the suspend future completes once the running count drains to zero.
 */
package com.vmware.vsandp.dps;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.config.ExecContext;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;
import scala.concurrent.Promise;

public class ThrottlingQueueImpl implements ThrottlingQueue {

    private static final Logger logger = LoggerFactory.getLogger(ThrottlingQueueImpl.class);

    /**
     * Maximum number of requests allowed to hold a slot at once; the constructor rejects values
     * below 1.
     */
    private final int                       limit;
    private final ExecContext               execContext;
    /**
     * Gate promises of requests waiting for a slot, in FIFO order; completing one lets its request
     * start.
     */
    private final Queue<Promise<Void>>      queue = new ArrayDeque<>();
    /**
     * Set by suspendRequestProcessing and cleared by resumeRequestProcessing, so it is non-null
     * exactly while processing is suspended; it is completed when outstandingReqs reaches zero.
     */
    private Promise<Void>                   outstandingRequestsWaiter;
    /**
     * Requests holding a slot, whether already running or just released to run; kept between 0 and
     * limit.
     */
    private int                             outstandingReqs;
    /**
     * Count of requests that have finished, successfully or not.
     */
    private int                             aggregateReqs;
    private final String                    clientInfo;
    /**
     * Guards every read and write of the counters, queue and waiter, because completion callbacks
     * run on dispatcher threads concurrently with callers.
     */
    private final Object                    requestScheduling = new Object();

    /**
     * clientInfo is used only in log lines, to tell queues apart.
     */
    public ThrottlingQueueImpl(final int limit,
                               final String clientInfo,
                               final ExecContext execContext) {
        Assert.isTrue(limit > 0, "Queue limit must be greater than zero");
        Assert.notNull(execContext, "Execution context must not be null");

        this.limit = limit;
        this.outstandingReqs = 0;
        this.aggregateReqs = 0;
        this.clientInfo = clientInfo;
        this.execContext = execContext;

        logger.info("Created throttling queue, limit [{}], {}", limit, clientInfo);
    }

    @Override
    public <T> Future<T> scheduleRequest(final Callable<Future<T>> request,
                                         final long timeout,
                                         final TimeUnit unit) {
        Assert.notNull(request, "Request must not be null");

        // The request is not invoked until this gate is completed, which lets the slot decision
        // happen after the completion callback is attached.
        final Promise<Void> requestPromise = Futures.promise();
        logger.trace("Mapping request [{}] to promise [{}], {}", request, requestPromise, clientInfo);

        // flatMap defers request.call() until the gate opens, and the returned future is bounded
        // by the given timeout; an exception thrown by call() fails requestOp instead of reaching
        // the caller.
        final Future<T> requestOp = requestPromise.future().flatMap(
                new Mapper<Void, Future<T>>() {
                    @Override
                    public Future<T> checkedApply(final Void result) throws Exception {
                        logger.trace("Executing request [{}], {}", request, clientInfo);
                        return
                                Utils.guaranteeFutureCompletion(
                                        request.call(), timeout, unit, execContext);
                    }
                }, execContext.getDispatcher());

        // Attached before the gate can open, so every started request, including one that fails or
        // times out, releases its slot or passes it on.
        requestOp.onComplete(
                new OnCompleteWithCheck<T>() {
                    @Override
                    public void onCompleteWithCheck(final Throwable error, final T result) {
                        synchronized (requestScheduling) {
                            // Update the statistics.
                            ++aggregateReqs;

                            // Check if there's a request waiting in the queue. We don't reduce the
                            // number of outstanding requests in that case. If there's no request
                            // waiting in the queue, we let one request slot get free.
                            final Promise<Void> queuedRequestPromise =
                                    (outstandingRequestsWaiter == null) ? queue.poll() : null;
                            // Example with limit 2: A and B run and C is queued; when A completes,
                            // C's gate opens here and outstandingReqs stays at 2. While suspended,
                            // the poll is skipped, so queued requests stay put.
                            if (queuedRequestPromise != null) {
                                logger.trace("Reusing slot to invoke queued promise, queue size " +
                                                "[{}], {}", queue.size(), clientInfo);
                                queuedRequestPromise.success(null);
                            } else {
                                // Update the outstanding request count.
                                Assert.isTrue(outstandingReqs > 0,
                                              "Invalid outstanding requests count");
                                // Reached when the queue is empty or processing is suspended; the
                                // slot is given up so that a later schedule or resume can use it.
                                --outstandingReqs;

                                // If some thread is waiting for requests to complete, resolve the
                                // outstanding request wait operation.
                                if (outstandingRequestsWaiter != null && outstandingReqs == 0) {
                                    logger.debug("Done waiting for request completions",
                                            ThrottlingQueueImpl.this);
                                    outstandingRequestsWaiter.success(null);
                                }

                                logger.trace("Queue's empty or processing suspended, released " +
                                                "slot, outstanding reqs [{}], queue size [{}], {}",
                                        outstandingReqs, queue.size(), clientInfo);
                            }
                        }
                    }
                }, execContext.getDispatcher());

        synchronized (requestScheduling) {
            // A request starts immediately only when processing is not suspended and a slot is
            // free; during suspension it queues even if slots are free.
            if (outstandingRequestsWaiter == null && outstandingReqs < limit) {
                ++outstandingReqs;
                logger.trace("Slot available, processing not suspended, invoking promise, " +
                                "outstanding reqs [{}], {}", outstandingReqs, clientInfo);
                requestPromise.success(null);
            } else {
                logger.debug("All slots [{} of {}] taken or processing suspended [{}], queuing " +
                                "promise, queue size [{}], {}",
                    outstandingReqs, limit, (outstandingRequestsWaiter != null), queue.size(),
                    clientInfo);
                // ArrayDeque.add always returns true, so this assertion holds on every call.
                Assert.isTrue(queue.add(requestPromise));
            }
        }

        // Completes with the request's own result or failure, after any time spent queued.
        return requestOp;
    }

    @Override
    public int getRequestCount() {
        synchronized (requestScheduling) {
            // Running plus queued requests.
            return outstandingReqs + queue.size();
        }
    }

    @Override
    public int getAggregateRequestCount() {
        synchronized (requestScheduling) {
            // Finished plus queued requests; requests that are currently running are not counted.
            return aggregateReqs + queue.size();
        }
    }

    @Override
    public Future<Void> suspendRequestProcessing(final long timeout, final TimeUnit unit) {
        // Only one suspension may be active at a time; a second call before resume fails this
        // assertion.
        Assert.isNull(outstandingRequestsWaiter, "Request processing already suspended");

        synchronized (requestScheduling) {
            logger.info("Waiting for [{}] requests to complete, suspending [{}] queued requests, " +
                    "{}",
                    outstandingReqs, queue.size(), clientInfo);
            // Setting the waiter first makes new schedules queue and stops completions from
            // pulling queued requests.
            outstandingRequestsWaiter = Futures.promise();

            // With nothing running, the wait is already over, but processing stays suspended until
            // resumeRequestProcessing is called.
            if (outstandingReqs <= 0) {
                logger.info("No wait needed for outstanding requests, outstanding reqs [{}], {}",
                        outstandingReqs, clientInfo);
                outstandingRequestsWaiter.success(null);
                return outstandingRequestsWaiter.future();
            }

            // Captured so the timeout handler can tell whether this suspension is still the
            // current one, rather than one started after a later resume.
            final Promise<Void> waiter = outstandingRequestsWaiter;
            Future<Void> waitOp =
                    Utils.guaranteeFutureCompletion(
                            outstandingRequestsWaiter.future(), timeout, unit, execContext);

            // On a TimeoutException the waiter is failed and processing resumes, so queued
            // requests are not left waiting forever; the failure is rethrown either way, so the
            // caller still sees the suspension fail. Other failures are only logged.
            waitOp = waitOp.recover(new Recover<Void>() {
                @Override
                public Void recover(final Throwable failure) throws Throwable {
                    logger.warn("Failure while waiting for requests to complete, {}",
                            clientInfo, failure);

                    if (failure instanceof TimeoutException) {
                        synchronized (requestScheduling) {
                            if (outstandingRequestsWaiter == waiter) {
                                waiter.tryFailure(failure);

                                // Resume request processing to allow further progress.
                                resumeRequestProcessing();
                            }
                        }
                    }
                    throw failure;
                }
            }, execContext.getDispatcher());
            return waitOp;
        }
    }

    @Override
    public void resumeRequestProcessing() {
        // Calling this without an active suspension fails this assertion.
        Assert.notNull(outstandingRequestsWaiter, "Request processing must first be suspended");

        synchronized (requestScheduling) {
            Promise<Void> queuedRequestPromise;
            // Queued requests start in FIFO order until the slots are full; for example, with
            // limit 3, one request running and five queued, two start here and three wait for
            // completions to hand slots over.
            logger.info("Resuming [{}] requests, {}", queue.size(), clientInfo);

            // Invoke queued promises that have not yet been invoked.
            while (outstandingReqs < limit && (queuedRequestPromise = queue.poll()) != null) {
                // Each released request takes a slot here, because its completion callback will
                // later either decrement the count or hand the slot on.
                ++outstandingReqs;

                logger.debug("Using slot to resume queued promise, requests [{}], queue size " +
                                "[{}], {}",
                        outstandingReqs, queue.size(), clientInfo);
                queuedRequestPromise.success(null);
            }

            // Invalidate the outstanding request waiter.
            outstandingRequestsWaiter = null;
            logger.info("Done resuming requests, {}", clientInfo);
        }
    }
}
