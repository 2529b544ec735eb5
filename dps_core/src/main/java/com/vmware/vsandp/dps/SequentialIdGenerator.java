package com.vmware.vsandp.dps;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Simple DPS ID generator for incremental IDs
 * in the following form <code>PREFIX<SEQ>-TIMESTAMP</code>
 */
public class SequentialIdGenerator {

    private final AtomicInteger seqNumber = new AtomicInteger(0);

    private final String prefix;

    public SequentialIdGenerator(final String prefix) {
        this.prefix = prefix;
    }

    /**
     * Generate a new sequential ID using the parameterized prefix
     */
    public String getNextId() {
        StringBuilder newId = new StringBuilder();
        newId.append(prefix);
        // Starts at 0 for each generator instance; the count wraps to negative after
        // Integer.MAX_VALUE.
        newId.append(seqNumber.getAndIncrement());
        newId.append('-');
        // For example, prefix "job-" gives "job-0-1700000000000"; the timestamp keeps ids distinct
        // across generator instances.
        newId.append(Calendar.getInstance().getTimeInMillis());
        return newId.toString();
    }
}
