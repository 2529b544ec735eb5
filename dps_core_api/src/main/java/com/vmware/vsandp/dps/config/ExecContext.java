package com.vmware.vsandp.dps.config;

import java.util.concurrent.ScheduledExecutorService;

import scala.concurrent.ExecutionContext;

/**
 * Execution context for running 3:1 threads operations.
 */
public interface ExecContext {

  /**
   * Futures returned by the provider interfaces are completed on this dispatcher; blocking work
   * here stalls other callbacks.
   */
  ExecutionContext getDispatcher();

  /**
   * Used for delayed or periodic work, such as timeouts, rather than the dispatcher.
   */
  ScheduledExecutorService getScheduler();

}
