package com.vmware.vsandp.dps;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import scala.concurrent.Future;

/**
 * A throttling queue that bounds the number of concurrent outstanding requests.
 */
public interface ThrottlingQueue {

    /**
     * Schedules the request to be invoked.
     * @param request The request to be invoked asynchronously. The request should be an operation
     *        that would be completed asynchronously.
     * @param timeout The time for which the request is expected to complete.
     * @param unit The unit for the time.
     * @param <T> The data type of the returned future, intended for documenting the response type
     *        of the request. In case of void operations, use {@code Void}.
     * @return An operation that completes when the request completes.
     */
    <T> Future<T> scheduleRequest(final Callable<Future<T>> request,
                                  final long timeout,
                                  final TimeUnit unit);

    /**
     * Gets the number of requests that have been recently scheduled with this queue, but haven't
     * completed. This may include requests that are actively executing, as well as requests that
     * are sitting in the queue.
     * @return Number of scheduled requests.
     */
    int getRequestCount();

    /**
     * Gets the aggregate number of completed requests plus the requests currently sitting in
     * the queue.
     * @return Aggregate number of requests.
     */
    int getAggregateRequestCount();

    /**
     * Signals to the queue that it should suspend processing of future requests,
     * but wait for the previously scheduled requests to complete. The operation completes
     * when the previously scheduled requests complete.
     * @param timeout Time to wait for the outstanding requests to complete.
     * @param unit Unit for timeout.
     * @return An operation that completes when waiting for previously scheduled requests is
     *         completed.
     */
    Future<Void> suspendRequestProcessing(final long timeout, final TimeUnit unit);

    /**
     * After a previous successful invocation of suspendRequestProcessing, signals to the queue that
     * it should start processing requests scheduled prior to the invocation of
     * suspendRequestProcessing, as well as new requests scheduled after the invocation of
     * suspendRequestProcessing.
     */
    void resumeRequestProcessing();
}
