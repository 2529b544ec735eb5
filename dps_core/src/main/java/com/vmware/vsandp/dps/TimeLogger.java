/*
 * Logs at info level how many wall-clock milliseconds have passed since a given start time, either
 * immediately or once a future completes.
 */
package com.vmware.vsandp.dps;

import akka.dispatch.OnComplete;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.ExecutionContext;
import scala.concurrent.Future;

public class TimeLogger {

    private static final Logger logger = LoggerFactory.getLogger(TimeLogger.class);

    public static <T> void logElapsed(final long startTimeMs, final String msg) {
        logger.info("{} took {} ms", msg, System.currentTimeMillis() - startTimeMs);
    }

    public static <T> void logElapsedAfter(
            final long startTimeMs, final String msg, final Future<T> f,
            final ExecutionContext ec) {

        // Fires on success and on failure alike, and measures from startTimeMs rather than from
        // when this callback was registered.
        f.onComplete(new OnComplete<T>() {
                public void onComplete(final Throwable throwable, final T t) throws Throwable {
                    logElapsed(startTimeMs, msg);
                }
            }, ec);
    }

}
