package com.vmware.vsandp.dps;

/**
 * Provides throttling queues for sync and async requests.
 */
public interface ThrottlingQueueProvider {

    /**
     * Retrieves the queue meant for sync requests.
     * @return Queue for limiting sync requests.
     */
    ThrottlingQueue getSyncThrottlingQueue();

    /**
     * Retrieves the queue meant for async requests.
     * @return Queue for limiting async requests.
     */
    ThrottlingQueue getAsyncThrottlingQueue();

}
