/*
 * Adapts one scheduled executor into an ExecContext, exposing the same pool both as a scheduler
 * and as a Scala execution context.
 */
package com.vmware.vsandp.dps;

import akka.dispatch.ExecutionContexts;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.tlsWrapper.ExecutionContextWithTLS;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import scala.concurrent.ExecutionContext;
import scala.concurrent.ExecutionContextExecutorService;

public class ThreadPoolContext implements ExecContext {
    private final ExecutionContextExecutorService executionContextExecutorService;
    private final ScheduledExecutorService scheduler;

    public ThreadPoolContext(final ScheduledExecutorService sch) {
        scheduler = sch;
        // With remove-on-cancel set, cancelled tasks leave the queue at once instead of waiting
        // out their delay. Other executor types skip this step.
        if (sch instanceof ScheduledThreadPoolExecutor) {
            ((ScheduledThreadPoolExecutor)scheduler).setRemoveOnCancelPolicy(true);
        }
        executionContextExecutorService = ExecutionContexts.fromExecutorService(sch);
    }

    @Override
    public ExecutionContext getDispatcher() {
        // Each call builds a new ExecutionContextWithTLS wrapper, but all of them run on the one
        // shared pool.
        return new ExecutionContextWithTLS(executionContextExecutorService);
    }
    @Override
    public ScheduledExecutorService getScheduler() {
        return scheduler;
    }
}
