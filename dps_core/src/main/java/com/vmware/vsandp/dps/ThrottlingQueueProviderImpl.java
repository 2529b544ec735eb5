/*
 * Builds two independent throttling queues, one for sync and one for async requests, each with its
 * own concurrency limit and both on the same execution context; the getters return the same two
 * instances every time.
 */
package com.vmware.vsandp.dps;

import com.vmware.vsandp.dps.config.ExecContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ThrottlingQueueProviderImpl implements ThrottlingQueueProvider {
    private static final Logger logger = LoggerFactory.getLogger(ThrottlingQueueProviderImpl.class);

    private final ThrottlingQueue syncQueue;
    private final ThrottlingQueue asyncQueue;

    public ThrottlingQueueProviderImpl(final int syncLimit,
                                       final int asyncLimit,
                                       final String clientInfo,
                                       final ExecContext execContext) {
        // The client label gets a " (sync)" or " (async)" suffix so the two queues' log lines can
        // be told apart; each limit must be positive, or the queue constructor rejects it.
        this.syncQueue =
                new ThrottlingQueueImpl(
                        syncLimit, String.format("%s (sync)", clientInfo), execContext);
        this.asyncQueue =
                new ThrottlingQueueImpl(
                        asyncLimit, String.format("%s (async)", clientInfo), execContext);

        logger.info("Created throttling queue provider for {}", clientInfo);
    }

    @Override
    public ThrottlingQueue getSyncThrottlingQueue() {
        return syncQueue;
    }

    @Override
    public ThrottlingQueue getAsyncThrottlingQueue() {
        return asyncQueue;
    }

}
