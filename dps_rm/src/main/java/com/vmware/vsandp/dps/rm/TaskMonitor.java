/*
 * Turns a remote task's stream of updates into a future of its result. monitorTask registers a
 * cancellation callback that asks the provider to cancel the task. It then subscribes a
 * TaskUpdateHandlerImpl, which completes a shared promise when the task reaches success or error
 * and passes progress changes on along the way. On completion, or when the subscription fails, the
 * handler unsubscribes and removes the cancellation callback by the ID that monitorTask gave it.
 * Callers see the outcome only through the promise's future.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;
import scala.concurrent.Promise;

public class TaskMonitor {
   private static final Logger logger = LoggerFactory.getLogger(TaskMonitor.class);

   /**
    * Holds the state for one monitored task: its promise, an optional result extractor and
    * progress listener, and the callback ID to remove once the task ends.
    */
   private class TaskUpdateHandlerImpl<T> implements TaskUpdateHandler {
      TaskUpdateHandlerImpl(Promise<T> promise,
                            TaskResultExtractor<T> extractor,
                            ProgressListener progressListener,
                            CancellationHandler cancellationHandler,
                            String cancellationCallbackId)
      {
         this.promise = promise;
         this.resultExtractor = extractor;
         this.progressListener = progressListener;
         this.cancellationHandler = cancellationHandler;
         this.cancellationCallbackId = cancellationCallbackId;
      }

      /**
       * A false result is only logged, never thrown, so the completion paths that call this keep
       * going.
       */
      private void removeCancellationCallback(){
         // NOTE: On success and on error, removing non existing callback ID
         // will return false.
         if (!cancellationHandler.removeCallback(cancellationCallbackId)) {
            logger.warn("Error removing cancellation handler callback with ID: [{}]", cancellationCallbackId);
         }
      }

      @Override
      public void handleError(String subscriptionId, ManagedObjectReference taskRef, Throwable error) {
         // A null subscription ID means subscribing itself failed, so there is no subscription to
         // cancel.
         if (subscriptionId != null) {
            taskInfoProvider.unsubscribeFromTaskUpdates(taskRef, subscriptionId);
            logger.error("Failed to receive task info [{}], subscription ID [{}]", taskRef, subscriptionId, error);
         } else {
            logger.error("Failed to subscribe to task status [{}] due to exception.", taskRef, error);
         }

         // tryFailure returns false when the promise is already complete, for example after an
         // earlier terminal update, and the error is then only logged.
         if (!promise.tryFailure(error)) {
            logger.error("Failed to complete task monitoring promise for task: [{}], subscription ID [{}]", taskRef, subscriptionId);
         }
         removeCancellationCallback();
      }

      @Override
      public void handleTaskUpdate(String subscriptionId, ManagedObjectReference taskRef, TaskInfo taskInfo) {

         TaskInfo.State taskState = taskInfo.getState();
         // Only success and error end the monitoring; every other state skips the switch and goes
         // to the progress check below.
         switch (taskState) {
            case success:
            case error:
               taskInfoProvider.unsubscribeFromTaskUpdates(taskRef, subscriptionId);
               // On success the value comes from the extractor, or is null when there is none. On
               // error the promise fails with the task's own fault.
               boolean successfulFutureComplete = taskState == TaskInfo.State.success
                                                  ? promise.trySuccess(resultExtractor != null
                                                                       ? resultExtractor.extractTaskResult(taskInfo)
                                                                       : null)
                                                  : promise.tryFailure(taskInfo.getError());
               removeCancellationCallback();

               // The listener gets a final 100 only when this update completed the promise, and
               // the return then skips the progress check.
               if (successfulFutureComplete) {
                  if (progressListener != null) {
                     progressListener.onProgressUpdated(100);
                  }
                  return;
               }
               // After this log, control falls out of the switch into the progress check below.
               logger.error("Failed to complete task monitoring promise for task: [{}], subscription ID [{}]", taskRef, subscriptionId);
         }

         // progress starts at -1, so the first non-null value is always reported. For example,
         // updates of 0, 0 and 40 report 0 and then 40. The Integer is unboxed for the comparison.
         if (taskInfo.getProgress() != null && progressListener != null && taskInfo.getProgress() != progress) {
            progress = taskInfo.getProgress();
            progressListener.onProgressUpdated(progress);
         }
      }

      private final Promise<T> promise;
      private final TaskResultExtractor<T> resultExtractor;
      private final ProgressListener progressListener;
      /**
       * -1 marks that no progress has been reported yet.
       */
      private int progress = -1;
      private final CancellationHandler cancellationHandler;
      private final String cancellationCallbackId;
   }

   public TaskMonitor(TaskInfoProvider taskInfoProvider) {
      this.taskInfoProvider = taskInfoProvider;
   }

   public <T> Future<T> monitorTask(ManagedObjectReference taskRef,
                                    TaskResultExtractor<T> taskResultExtractor,
                                    ProgressListener progressListener,
                                    CancellationHandler cancellationHandler,
                                    ExecContext execContext) {
      // A null handler is rejected before any promise or callback is created.
      Assert.notNull(cancellationHandler, "Cancellation handler can not be null.");

      final Promise<T> tPromise = Futures.promise();

      // Cancelling through the handler asks the provider to cancel the remote task. The outcome is
      // only logged; this callback never touches the promise.
      String cancelCallbackId = cancellationHandler.addCallback(new Callable<Void>() {
         @Override
         public Void call() throws Exception {
            taskInfoProvider.cancelTask(taskRef).onComplete(new OnCompleteWithCheck<Void>() {
               @Override
               public void onCompleteWithCheck(Throwable t, Void n) throws Throwable {
                  if (t == null) {
                     logger.debug("Successfully cancelled remote task [{}]", taskRef);
                  } else {
                     logger.error("Failed to cancel remote task [{}]", taskRef, t);
                  }
               }
            }, execContext.getDispatcher());
            return null;
         }
      });

      // The callback is registered first so that its ID can be given to the handler, which removes
      // it once the task ends.
      TaskUpdateHandlerImpl<T> taskUpdateHandler = new TaskUpdateHandlerImpl<T>(tPromise,
                                                       taskResultExtractor,
                                                       progressListener,
                                                       cancellationHandler,
                                                       cancelCallbackId);
      // The future of the subscription call is not kept. The handler receives the subscription ID
      // with each update and uses it to unsubscribe.
      taskInfoProvider.subscribeForTaskUpdates(taskRef, taskUpdateHandler);

      return tPromise.future();
   }

   private final TaskInfoProvider taskInfoProvider;
}
