/*
 * Holds a process-wide list of delay records, each naming a method, an optional root operation ID
 * prefix and a delay in milliseconds. Callers add records with addDelay and remove them by the ID
 * it returns. DynamicProxyImpl reads the list on every proxied call to choose a delay. The list is
 * a CopyOnWriteArrayList, so readers iterate a stable snapshot while other threads add or remove
 * records.
 */
package com.vmware.vsandp.dps;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.util.Assert;

/**
 * Service layer proxy config to inject delays while
 * calling into the underlying service implementation
 */
public class DebugProxyConfig {

    private static final DebugProxyConfig INSTANCE = new DebugProxyConfig();

    /**
     * IDs start at 1 because incrementAndGet runs on 0, and they are not reused after removal.
     */
    private final AtomicInteger counter = new AtomicInteger(0);

    class DelayRecord {
        private int id;
        private String method;
        private String rootOpId;
        private int delayMs;

        public DelayRecord(int id, String method, String opId, int delayMs) {
            setId(id);
            setMethod(method);
            setRootOpId(opId);
            setDelayMs(delayMs);
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMethod() {
            return method;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public String getRootOpId() {
            return rootOpId;
        }

        public void setRootOpId(String rootOpId) {
            this.rootOpId = rootOpId;
        }

        public int getDelayMs() {
            return delayMs;
        }

        public void setDelayMs(int delayMs) {
            this.delayMs = delayMs;
        }
    }

    private final CopyOnWriteArrayList<DelayRecord> delays = new CopyOnWriteArrayList<>();

    public int addDelay(final String methodName, final int delayMs, final String rootOpId) {
        Assert.hasLength(methodName);
        Assert.isTrue(delayMs >= 0);

        // For example, the first call returns 1 and the second returns 2, even if record 1 has
        // already been removed.
        int id = counter.incrementAndGet();
        boolean success = delays.add(new DelayRecord(id, methodName, rootOpId, delayMs));
        Assert.isTrue(success);

        return id;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it affect every proxy.
     */
    public List<DelayRecord> getDelays() {
        return delays;
    }

    /**
     * Removes every record with this ID and returns false when none matched.
     */
    public boolean removeDelay(final int id) {
        return delays.removeIf(rec -> rec.getId() == id);
    }

    public void clearAll() {
        delays.clear();
    }

    public static DebugProxyConfig getInstance() {
        return INSTANCE;
    }

}
