/*
 * Wraps Scala futures with delayed start, bounded retries and a completion timeout, using the
 * scheduler and dispatcher of an ExecContext. Delayed and retried work is wrapped in
 * RunnableWithTLS before it is scheduled. In the retry path each attempt calls the supplier, and
 * on failure a Recover callback decides whether to stop or to schedule the next attempt after
 * retryDelay, chaining that attempt's future into a fresh promise. guaranteeFutureCompletion races
 * a future against a scheduled timeout and cancels the timer once either side completes.
 */
package com.vmware.vsandp.dps.async;

import akka.dispatch.Futures;
import akka.dispatch.Recover;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.tlsWrapper.RunnableWithTLS;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * Async utility class.
 *
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Utils {
   private static final Logger logger = LoggerFactory.getLogger(Utils.class);

   // The supplier is not invoked until the delay elapses, so its work starts only then; if it
   // throws, the returned future fails with that error.
   public static <T> Future<T> delaySupplierExecution(final Supplier<Future<T>> supplierOp,
                          long delay, TimeUnit unit, final ExecContext execContext) {
      // The promise is returned at once and is completed only from the scheduled task, so callers
      // can attach callbacks before the supplier has run.
      final Promise<T> delayedSupplier = Futures.promise();
      execContext.getScheduler().schedule(new RunnableWithTLS(new Runnable() {
         @Override
         public void run() {
            try {
               delayedSupplier.completeWith(supplierOp.get());
            } catch (Throwable t) {
               delayedSupplier.tryFailure(t);
            }
         }
      }), delay, unit);
      return delayedSupplier.future();
   }

   // With no fault filters, every fault is retried up to retryLimit times, unless cancellation
   // stops it; for example retryLimit 3 allows up to 4 supplier calls in total.
   public static <T> Future<T> executeSupplierWithRetries(
                                   final Supplier<Future<T>> supplierOp,
                                   final long retryDelay,
                                   final TimeUnit unit,
                                   final int retryLimit,
                                   final ExecContext execContext,
                                   final CancellationHandler cancellationHandler) {
      return executeSupplierWithRetries(supplierOp, retryDelay, unit, 0, retryLimit, null, null,
                                        execContext, cancellationHandler);
   }

   public static <T> Future<T> executeSupplierWithRetries(
                                   final Supplier<Future<T>> supplierOp,
                                   final long retryDelay,
                                   final TimeUnit unit,
                                   final int retryLimit,
                                   final List<Class<? extends Throwable>> retriableFaultTypes,
                                   final List<Class<? extends Throwable>> nonRetriableFaultTypes,
                                   final ExecContext execContext,
                                   final CancellationHandler cancellationHandler) {
      return executeSupplierWithRetries(supplierOp, retryDelay, unit, 0, retryLimit,
                                        retriableFaultTypes, nonRetriableFaultTypes,
                                        execContext, cancellationHandler);
   }

   // Recursive core: each level calls the supplier immediately, and retryCount is the number of
   // retries already made before this call; the first call passes 0.
   private static <T> Future<T> executeSupplierWithRetries(
                                   final Supplier<Future<T>> supplierOp,
                                   final long retryDelay,
                                   final TimeUnit unit,
                                   final int retryCount,
                                   final int retryLimit,
                                   final List<Class<? extends Throwable>> retriableFaultTypes,
                                   final List<Class<? extends Throwable>> nonRetriableFaultTypes,
                                   final ExecContext execContext,
                                   final CancellationHandler cancellationHandler) {
      return supplierOp.get().recoverWith(new Recover<Future<T>>() {
         @Override
         public Future<T> recover(Throwable fault) throws Throwable {
            // Cancellation is checked before any retry decision; anything thrown here replaces the
            // original fault as the failure and ends the retries.
            cancellationHandler.throwIfCancelled();
            // The non-retriable list is checked first, so a fault that matches both lists is never
            // retried.
            if (nonRetriableFaultTypes != null && IsInstanceOfFaultTypes(fault,
                nonRetriableFaultTypes)) {
               logger.error("Operation failed due to non retriable fault. Retry attempt {}, " +
                            "retry limit {}, fault {}", retryCount, retryLimit, fault);
               throw fault;
            }
            // A null or empty retriable list means any fault not excluded above may be retried.
            // With retryLimit 2: count 0 fails and retries, count 1 fails and retries, count 2
            // fails, 2 < 2 is false, and the fault is rethrown after 3 calls.
            if (retryCount < retryLimit &&
                (retriableFaultTypes == null || retriableFaultTypes.isEmpty() ||
                 IsInstanceOfFaultTypes(fault, retriableFaultTypes))) {
               logger.info("Retrying the call due to fault. Retry attempt {}, " +
                           "retry limit {}, fault {}", retryCount + 1, retryLimit, fault);
               // The recover callback must return a future now, so this promise stands in for the
               // next attempt that runs after retryDelay.
               final Promise<T> promise = Futures.promise();
               execContext.getScheduler().schedule(new RunnableWithTLS(new Runnable() {
                  @Override
                  public void run() {
                     try {
                        // The nested call raises retryCount by one; if supplierOp.get() throws
                        // synchronously, the catch below fails the promise rather than losing the
                        // error.
                        promise.completeWith(executeSupplierWithRetries(supplierOp, retryDelay,
                            unit, retryCount + 1, retryLimit, retriableFaultTypes,
                            nonRetriableFaultTypes, execContext, cancellationHandler));
                     } catch (Throwable t) {
                        promise.tryFailure(t);
                     }
                  }
               }), retryDelay, unit);
               return promise.future();
            } else {
               logger.error("Operation failed due to fault. Retry attempt {}, " +
                            "retry limit {}, fault {}", retryCount, retryLimit, fault);
               // Rethrowing the fault fails the overall future with the last attempt's own fault.
               throw fault;
            }
         }
      }, execContext.getDispatcher());
   }

   // Uses Class.isInstance, so subclasses of a listed type match; an empty list or a null fault
   // yields false.
   public static boolean IsInstanceOfFaultTypes(
                            Throwable fault,
                            List<Class<? extends Throwable>> faultTypes) {
      for (Class<? extends Throwable> faultType : faultTypes) {
         if (faultType.isInstance(fault)) {
            return true;
         }
      }
      return false;
   }

   // If timeout is 0, no timer is created and the result simply follows the input future;
   // otherwise the result fails with TimeoutException when the timer fires first.
   public static <T> Future<T> guaranteeFutureCompletion(final Future<T> future,
                                   long timeout, TimeUnit unit, final ExecContext execContext) {
      final List<Future<T>> futures = new ArrayList<>();
      final AtomicReference<ScheduledFuture> scheduledFuture = new AtomicReference<>();
      if (timeout != 0) {
         final Promise<T> timeoutOp = Futures.promise();
         try {
            scheduledFuture.set(execContext.getScheduler().schedule(new Runnable() {
               @Override
               public void run() {
                  timeoutOp.failure(new TimeoutException());
               }
            }, timeout, unit));
         } catch (Exception ex) {
            // Only scheduling exception can happen
            logger.error("Unable to schedule timeout, guaranteeing future completion");
            // If scheduling fails, the timeout side is failed at once, so the result does not wait
            // forever on an input that may never complete.
            timeoutOp.tryFailure(new TimeoutException());
         }
         futures.add(timeoutOp.future());
      }
      futures.add(future);
      // Whichever future completes first decides the result; the later completion of the other one
      // is ignored.
      Future<T> firstCompletion = Futures.firstCompletedOf(futures, execContext.getDispatcher());
      firstCompletion.onComplete(new OnCompleteWithCheck<T> () {
         @Override
         public void onCompleteWithCheck(Throwable failure, T success) throws Throwable {
            // Clearing the list drops the callback's references to both futures after the race is
            // decided.
            futures.clear();
            if (scheduledFuture.get() != null) {
               // Cancelling stops a pending timer when the input wins; calling cancel after the
               // timer has already run has no effect on the result.
               scheduledFuture.get().cancel(true);
            }
         }
      }, execContext.getDispatcher());
      return firstCompletion;
   }
}
