/*
 * Mirrors the life of a local asynchronous operation onto a vSphere task in vCenter through
 * TaskManagerDomain. createTask must run first. It creates the remote task, sets it running,
 * records taskRef and hands the TaskInfo to the Messenger. It then watches the remote task with
 * TaskMonitor, so that a RequestCanceled failure is forwarded to the caller's cancellation
 * handler. setFuture, progress updates and message reports all assert that creation has finished,
 * and they share taskRef, isCompleted and the cancellation handler. setFuture writes the future's
 * success or failure to the task as its final state, unless the handler reports cancellation.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.DpEvent;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionToServerDown;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.vc.EventDomain;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.DpsTask;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.ProgressListener;
import com.vmware.vsandp.dps.task.TaskResultConverter;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * A "mirrored" task object mirrors its status, progress and result to a vSphere task which runs in vCenter.
 */
public class MirroredTask implements DpsTask {
   Logger logger = LoggerFactory.getLogger(MirroredTask.class);

   private final TaskManagerDomain taskManagerDomain;
   private final TaskMonitor taskMonitor;
   private final EventDomain eventDomain;
   private final String taskTypeId;
   private final ManagedObjectReference ownerMoRef;
   private final String methodName;
   private final boolean cancellable;
   private final CancellationHandler cancellationHandler;
   private final ExecContext execContext;
   private final ProgressListener progressListener;
   private final Messenger messageReporter;
   /**
    * Set by the first completion of the future given to setFuture. A second completion fails its
    * assertion, and once this is true progress updates are dropped.
    */
   private final AtomicBoolean isCompleted = new AtomicBoolean();
   /**
    * Null until createTask's chain has created the task and set it running. It is volatile so that
    * the write made on a dispatcher thread is seen by getTaskRef, setFuture and progress updates.
    */
   private volatile ManagedObjectReference taskRef;
   /**
    * Passed to TaskMonitor in place of the caller's handler. Within this class, the caller's
    * handler is asked to cancel only when monitoring fails with RequestCanceled.
    */
   private final CancellationHandler monitoringCancellationHandler = new NoOpCancellationHandlerImpl();

   /**
    * Specify the following to create a new mirrored task object.
    *
    * @param taskManagerDomain The Akkatized Task Manager web service stub.
    * @param taskMonitor the facility used to monitor a vSphere MO.
    * @param eventDomain the Akkatized event web service stub.
    * @param taskTypeId The caller specified task type ID.
    * @param moRef owner MoRef. The value of this field cannot be null.
    * @param methodName Name of the method which caused the task to be created.
    * @param cancellable Is this task cancellable.
    * @param cancellationHandler User specified task cancellation handler. This field must be specified if the
    *       task creator is intending to allow this task to be cancelled.
    * @param execContext The execution context to use.
    */
   public MirroredTask(TaskManagerDomain taskManagerDomain,
                       TaskMonitor taskMonitor,
                       EventDomain eventDomain,
                       String taskTypeId,
                       ManagedObjectReference moRef,
                       String methodName,
                       boolean cancellable,
                       CancellationHandler cancellationHandler,
                       ExecContext execContext) {
      this.taskMonitor = taskMonitor;
      Assert.notNull(taskManagerDomain, "Task manager domain can not be null.");
      Assert.isTrue(taskTypeId != null && !taskTypeId.isEmpty(), "Task type ID must not be empty.");
      Assert.notNull(moRef, "Managed object reference must not be null.");
      Assert.isTrue(methodName != null && !methodName.isEmpty(), "Method name must not be empty.");
      // A task that is not cancellable may pass a null handler, so setFuture and ProgressUpdater
      // check cancellationHandler for null before reading it.
      Assert.isTrue(
            !cancellable || cancellationHandler != null, "CancellationHandler must not be null for cancellable task."
      );
      Assert.notNull(execContext, "Exec context must not be null");
      this.taskManagerDomain = taskManagerDomain;
      this.eventDomain = eventDomain;
      this.taskTypeId = taskTypeId;
      this.ownerMoRef = moRef;
      this.methodName = methodName;
      this.cancellable = cancellable;
      this.cancellationHandler = cancellationHandler;
      this.execContext = execContext;
      // The updater gets the same handler so it can drop progress once the work has been
      // cancelled.
      this.progressListener = new ProgressUpdater(cancellationHandler);
      // The Messenger posts events against the owner object, and it only receives TaskInfo once
      // the task is created.
      this.messageReporter = new Messenger(moRef);
   }

   @Override
   public Future<ManagedObjectReference> createTask() {
      // taskRef is set only at the end of the creation chain, so this rejects a repeat call only
      // after an earlier creation has finished.
      Assert.isNull(taskRef, "Mirrored task reference can not be set.");
      logger.info("Creating a mirrored task for method name [{}], task type ID [{}]", methodName, taskTypeId);

      // create a local reference so that it can be referred from within the anonymous classes
      final MirroredTask self = this;
      // Two remote steps run in order on the dispatcher: create the task with the cancellable
      // flag, then set it running. A failure in either step fails taskRefOp and leaves taskRef
      // null.
      Future<ManagedObjectReference> taskRefOp = taskManagerDomain.createTask(ownerMoRef, taskTypeId, cancellable)
         .flatMap(new Mapper<TaskInfo, Future<ManagedObjectReference>>(){
            @Override
            public Future<ManagedObjectReference> apply(TaskInfo taskInfo) {
               // make the task running
               final ManagedObjectReference taskRef = taskInfo.getTask();
               // TaskInfo reaches the Messenger before the running state is set, so reportMessage
               // can succeed slightly before taskRef becomes visible.
               MirroredTask.this.messageReporter.setTaskInfo(taskInfo);
               logger.info(
                  "Successfully created a mirrored task [{}] for method name [{}], task type ID [{}]",
                  taskRef,
                  methodName,
                  taskTypeId
               );
               return taskManagerDomain.setState(taskRef, TaskInfo.State.running, null, null)
                  .map(new Mapper<Void, ManagedObjectReference>(){
                     @Override
                     public ManagedObjectReference apply(Void p){
                        logger.info(
                           "Switched mirrored task [{}]  for method name [{}],  task type ID [{}] to running state",
                           taskRef,
                           methodName,
                           taskTypeId
                        );
                        // taskRef is published only after the running state is accepted, and this
                        // is the field that setFuture and progress updates assert on.
                        self.taskRef = taskRef;
                        return taskRef;
                     }
                  }, execContext.getDispatcher());
            }
         }, execContext.getDispatcher());

      // log creation failures; once created, monitor the mirrored task for cancellation requests
      taskRefOp.onComplete(new OnCompleteWithCheck<ManagedObjectReference>(){
         @Override
         public void onCompleteWithCheck(Throwable t, ManagedObjectReference taskRef) throws Throwable {
            if (t != null) {
               logger.error(
                  "Failed to create mirrored task for method [{}], type: {}",
                  methodName,
                  taskTypeId,
                  t
               );
               return;
            }
            // Monitoring starts only after creation has succeeded, and nothing here waits for it.
            Future<Void> fTaskCompletion =
                  taskMonitor.monitorTask(taskRef, null, null, monitoringCancellationHandler, execContext);
            fTaskCompletion.onComplete(new OnCompleteWithCheck<Void>() {
               @Override
               public void onCompleteWithCheck(Throwable t, Void unused) throws Throwable {
                  // Normal completion of the remote task needs no action here.
                  if (t == null) {
                     return;
                  }
                  // A RequestCanceled failure from monitoring is passed on as a cancel request to
                  // the caller's handler, which is how a cancel on the vCenter task reaches the
                  // local work.
                  if (t instanceof RequestCanceled) {
                     cancellationHandler.requestCancel();
                  } else if (t instanceof ConnectionToServerDown) {
                     logger.warn("Failed to monitor mirrored task [{}] for method [{}]." +
                           "  Cancellation request via the mirrored task will not reach cancellationHandler.",
                           taskRef, methodName, t);
                  } else {
                     // Completion of mirrored task should not be impacted by this object.
                     logger.warn("Ignoring exception returned from the mirrored task.", t);
                  }
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
      // The returned future completes once the task is running. The monitoring callbacks attached
      // above are not part of it.
      return taskRefOp;
   }

   @Override
   public ManagedObjectReference getTaskRef() {
      return taskRef;
   }

   @Override
   public ProgressListener getProgressListener() {
      return progressListener;
   }

   @Override
   public MessageReporter getMessageReporter() {
      return messageReporter;
   }

   @Override
   public <T> void setFuture(
      final Future<T> future,
      final TaskResultConverter<T> taskResultConverter
   ) {
      Assert.notNull(future, "Future must not be null.");
      // setFuture must follow a successful createTask, because the final state is written against
      // taskRef.
      Assert.notNull(
         taskRef,
         "Can not call setFuture before creating the mirrored task for method [" + methodName + "]."
      );

      future.onComplete(new OnCompleteWithCheck<T>() {
         @Override
         public void onCompleteWithCheck(Throwable throwable, T t) {
            // This check runs inside the callback on the dispatcher, so a second completion is
            // raised there, not to the caller of setFuture.
            Assert.isTrue(
               isCompleted.compareAndSet(false, true),
               "Future for mirrored task [" + taskRef + "], task type ["
                  + taskTypeId + "], method name [" + methodName + "] must not be completed twice"
            );
            if (throwable == null) { // normal action
               // A null converter reports the raw value. For example, a future yielding 5 with no
               // converter sets 5 as the task result.
               Object result = (taskResultConverter == null) ? t : taskResultConverter.convertTaskResult(t);
               logger.info(
                  "Mirrored task [{}], task type [{}], method name [{}], completed successfully."
                     + " Result: {}",
                  taskRef,
                  taskTypeId,
                  methodName,
                  (result != null) ? result.toString() : "null"
               );
               // Once the handler reports cancellation, neither the result nor the error is
               // written to the task. A null handler means the task is never treated as cancelled
               // here.
               if (cancellationHandler == null || !cancellationHandler.isCancelled()) {
                  taskManagerDomain.setState(taskRef, TaskInfo.State.success, result, null);
               } else {
                  logger.info("Skip reporting result for cancelled mirrored task [{}].", taskRef);
               }
            } else { // completed with error
               logger.error(
                  "Mirrored task [{}], task type [{}], method name [{}], completed with error.",
                  taskRef,
                  taskTypeId,
                  methodName,
                  throwable
               );
               if (cancellationHandler == null || !cancellationHandler.isCancelled()) {
                  // Convert the failure into a fault that can be reported on the task.
                  Exception fault =
                     VmodlUtils.convertToExtendedFaultIfNecessary(throwable);
                  logger.warn("Reporting the converted fault to the task", fault);
                  taskManagerDomain.setState(taskRef, TaskInfo.State.error, null, fault);
               } else {
                  logger.info("Skip reporting error for cancelled mirrored task [{}].", taskRef);
               }
            }
         }
      }, execContext.getDispatcher());
   }

   /**
    * Posts events tied to the mirrored task. The entity is the owner object given to the
    * constructor.
    */
   private class Messenger implements MessageReporter {
      private final ManagedObjectReference entity;
      private TaskInfo taskInfo;

      public Messenger(ManagedObjectReference entity) {
         this.entity = entity;
      }

      // This needs to be called before report message is called
      public void setTaskInfo(TaskInfo taskInfo) {
         this.taskInfo = taskInfo;
      }

      @Override
      public Future<Void> reportMessage(final DpEvent message) {
         // Fails if createTask has not yet received the TaskInfo from the create call.
         Assert.notNull(taskInfo, "Can not report message related to mirrored task that has not been fully created for method name [" + methodName + "] task type ID [" + taskTypeId + "].");
         logger.info("Reporting message: [{}]", message);
         // The event is posted against the owner entity with the task's TaskInfo attached. A
         // failure is logged here and also fails the returned future.
         Future<Void> fPost = eventDomain.post(message, entity, taskInfo, null);
         fPost.onComplete(new OnCompleteWithCheck<Void>() {
            @Override
            public void onCompleteWithCheck(Throwable t, Void unused) throws Throwable {
               if (t!=null) {
                  logger.error("Failed to post event: [{}]", message,t);
               }
            }
         }, execContext.getDispatcher());
         return fPost;
      }
   }

   /**
    * Forwards progress to the task while keeping the reported values strictly increasing.
    */
   private class ProgressUpdater implements ProgressListener {
      /**
       * Holds the highest percentage sent so far. It starts at 0, so an update of 0 or less is
       * never sent.
       */
      private AtomicInteger progress = new AtomicInteger(0);
      private final CancellationHandler cancellationHandler;

      private ProgressUpdater(CancellationHandler cancellationHandler) {
         this.cancellationHandler = cancellationHandler;
      }

      @Override
      public void onProgressUpdated(int progress) {
         Assert.notNull(taskRef, "Can not report progress to mirrored task that has not been fully created for method name [" + methodName + "] task type ID [" + taskTypeId + "].");

         // Progress arriving after setFuture's callback has decided the final state is dropped.
         if (isCompleted.get()) {
            logger.debug(
               "Skipping progress update on completed task [{}] for method name [{}], task type ID [{}}, progress '{}%'",
               taskRef,
               methodName,
               taskTypeId,
               progress
            );
            return;
         }

         // Once the work is cancelled, the task receives no further progress.
         if ((cancellationHandler != null && cancellationHandler.isCancelled())) {
            return;
         }

         int currProgress = this.progress.get();
         // Example: with 40 stored, an update of 30 or 40 is skipped. An update of 55 is sent only
         // if the compare-and-set from 40 wins; a concurrent caller that lost the race is dropped,
         // not retried.
         if (progress <= currProgress || !this.progress.compareAndSet(currProgress, progress)) {
            // Not newer than the current progress, or the current progress has been updated in the meanwhile.
            logger.debug(
               "Skipping duplicate or no longer relevant progress update [{}%] for mirrored task [{}], task type [{}], method name [{}]",
               progress,
               taskRef,
               taskTypeId,
               methodName
            );
            return;
         }

         logger.info(
            "Updating mirrored task [{}], task type [{}], method name [{}], progress to {}%.",
            taskRef,
            taskTypeId,
            methodName,
            progress
         );

         // The future of this call is not observed, so a failed update goes unreported here.
         taskManagerDomain.updateProgress(taskRef, progress);
      }
   }
}
