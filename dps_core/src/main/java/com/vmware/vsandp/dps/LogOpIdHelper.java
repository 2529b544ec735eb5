/*
 * Stores and reads the operation ID under the "operationID" key of the SLF4J MDC, the per-thread
 * logging context. It can also copy or restore the whole context map, so the context can be
 * carried over to another thread.
 */
package com.vmware.vsandp.dps;

import java.util.Map;

import org.slf4j.MDC;

/**
 * Utility class to get and set the operationID on the logging context
 */
public class LogOpIdHelper {

    /**
     * Closing it removes the operationID key through the wrapped MDCCloseable.
     */
    public static class LogOpIdCloseable implements AutoCloseable {
        private final MDC.MDCCloseable closeable;

        public LogOpIdCloseable(final MDC.MDCCloseable closeable) {
            this.closeable = closeable;
        }

        @Override
        public void close() {
            closeable.close();
        }
    }

    public static void setLogOpId(final String opId) {
        MDC.put("operationID", opId);
    }

    /*
     * This can be used in a try-with-resources block.
     * e.g.
     *  try (LogOpIdHelper.LogOpIdCloseable closeable = LogOpIdHelper.setLogOpIdCloseable(opId)) {
     *  }
     */
    public static LogOpIdCloseable setLogOpIdCloseable(final String opId) {
        return new LogOpIdCloseable(MDC.putCloseable("operationID", opId));
    }

    public static String getLogOpid() {
        String v = MDC.get("operationID");
        // Returns an empty string rather than null when no ID is set on this thread.
        return (v == null) ? "" : v;
    }

    public static Map<String, String> getCopyOfContextMap() {
        return MDC.getCopyOfContextMap();
    }

    public static void setContextMap(final Map<String, String> map) {
        // A null map clears the context instead of being passed to setContextMap.
        if (map != null) {
            MDC.setContextMap(map);
        } else {
            MDC.clear();
        }
    }

}
