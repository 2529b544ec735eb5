/*
 * A CancellationHandler that never reports cancellation. Cancel requests are logged and ignored,
 * the throw check does nothing, and callbacks are accepted but not stored.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;

import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * Trivial no-op cancellation handler for the purpose of task monitoring.
 */
public class NoOpCancellationHandlerImpl implements CancellationHandler {
   private static final Logger logger = LoggerFactory.getLogger(NoOpCancellationHandlerImpl.class);
   private static final String NOOP_ID = "NoOper";

   @Override
   public void requestCancel() {
      logger.warn("NoOpCancellationHandlerImpl does not support cancellation. Cancellation request ignored.");
   }

   @Override
   public boolean isCancelled() {
      return false;
   }

   @Override
   public void throwIfCancelled() {
   }

   @Override
   public Future<Void> getCancellationFuture() {
      return Futures.<Void>successful(null);
   }

   @Override
   public String addCallback(Callable<Void> c) {
      // Every registration gets the same fixed id, and removal always reports success, because no
      // callback is ever kept or run.
      return NOOP_ID;
   }

   @Override
   public boolean removeCallback(String id) {
      return true;
   }
}
