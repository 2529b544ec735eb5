/*
 * Tracks cancellation of a single operation and runs registered callbacks when it is cancelled.
 * The instance lock guards every access to the flag and the callback map. requestCancel sets the
 * flag once and runs each stored callback while holding the lock. A callback added after
 * cancellation is run at once instead of being stored. Callback handles come from a sequential
 * generator whose prefix includes the operation ID.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;

import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vsandp.dps.SequentialIdGenerator;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.HashMap;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * An implementation of {@link CancellationHandler}
 */
public class CancellationHandlerImpl implements CancellationHandler {

   private static final Logger logger = LoggerFactory.getLogger(CancellationHandlerImpl.class);

   /**
    * Entries stay in the map after the callbacks run, so removeCallback still returns true for a
    * handle registered before cancellation.
    */
   private HashMap<String, Callable<Void>> cancellationCallbacks = new HashMap<>();
   private boolean cancelled;
   private String opId; //Operation ID
   private final SequentialIdGenerator idGenerator;
   private static final String EMPTY_ID = "";

   public CancellationHandlerImpl(String opId) {
      Assert.hasLength(opId, "OpId cannot be empty.");
      this.opId = opId;
      //Use operation ID as prefix for callback handle ID.
      this.idGenerator = new SequentialIdGenerator("CancelHandle-" + opId);
   }

   @Override
   public synchronized void requestCancel() {
      // A second request is rejected by Assert, which throws IllegalArgumentException, and the
      // callbacks are not run again.
      if (!this.cancelled) {
         this.cancelled = true;
         for (Callable<Void> c : cancellationCallbacks.values()) {
            doCallback(c);
         }
      } else {
         Assert.isTrue(false, "Multiple cancellations of [" + this.opId + "] ignored");
      }
   }

   /**
    * Invokes a cancellation callback, logging any exception it throws.
    * Must be called while holding this handler's lock.
    *
    * @param callback the callback to invoke
    */
   private void doCallback(Callable<Void> callback) {
      // Callbacks run under this handler's lock. Because Java locks are reentrant, a callback may
      // call back into this handler on the same thread.
      Assert.isTrue(Thread.holdsLock(this));
      try {
         // Only Exception is caught; an Error thrown by a callback escapes and stops requestCancel
         // from reaching the remaining callbacks.
         callback.call();
      } catch (Exception ex) {
         logger.error("Caught exception when notifying cancellation callback of [{}].", this.opId, ex);
      }
   }

   @Override
   public synchronized boolean isCancelled() {
      return this.cancelled;
   }

   @Override
   public synchronized void throwIfCancelled() {
      if (isCancelled()) {
         throw new RequestCanceled();
      }
   }

   @Override
   public Future<Void> getCancellationFuture() {
      // The future is already complete when returned. It is a snapshot of the current state and
      // does not fail later if cancellation happens afterwards.
      return this.isCancelled() ? Futures.failed(new RequestCanceled()) : Futures.successful(null);
   }

   @Override
   public synchronized String addCallback(Callable<Void> c) {
      // The empty ID is returned when the callback has already run; this method stores nothing
      // under it.
      String id = EMPTY_ID;
      if (!this.cancelled) {
         id = idGenerator.getNextId();
         Callable<Void> voidCallable = this.cancellationCallbacks.put(id, c);
         // A non-null previous value would mean the generator repeated a handle, which would
         // silently replace another callback.
         Assert.isNull(voidCallable);
      } else {
         doCallback(c);
      }
      return id;
   }

   @Override
   public synchronized boolean removeCallback(String id) {
      //Return true if a callback was registered under the ID and removed, false otherwise.
      return this.cancellationCallbacks.remove(id) != null;
   }
}
