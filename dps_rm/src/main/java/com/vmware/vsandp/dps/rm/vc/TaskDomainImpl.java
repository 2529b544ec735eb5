/*
 * Implements task-manager operations against vCenter by making asynchronous stub calls through a
 * VcSession and chaining the resulting Scala futures on the ExecContext dispatcher. Operations on
 * the task manager first resolve its reference from the service instance content and then call
 * TaskManager. Operations on a single task go straight to the Task object named by its reference.
 * Each stub call hands a fresh AkkaClientFuture to the asynchronous binding method as its callback
 * and returns that object's Akka future, so no thread waits on a reply. The bulk setState and
 * getRecentMirroredTasks send one call per task and join the results with Futures.sequence.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.TaskManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskManagerDomain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class TaskDomainImpl implements TaskManagerDomain {
   private final static Logger logger = LoggerFactory.getLogger(TaskDomainImpl.class);
   /**
    * Supplies the dispatcher that runs every map, flatMap, recover and onComplete callback in this
    * class.
    */
   private final ExecContext execContext;
   private final VcSession vcSession;
   /**
    * One handler instance is shared by every makeCall in this class instead of a new one per call.
    */
   final private CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   TaskDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created task domain [{}] for VC session [{}]", this, vcSession);
   }

   /**
    * Fetches the service instance content and reads its task manager field; this method keeps no
    * copy, so each caller triggers its own fetch here.
    */
   private Future<ManagedObjectReference> getTaskManager() {
      // getServiceInstanceContent is reached through VcSessionImpl, not the VcSession interface,
      // so the session passed to the constructor must be a VcSessionImpl or this cast throws
      // ClassCastException.
      Future<ServiceInstanceContent> sicOp = ((VcSessionImpl)vcSession).getServiceInstanceContent();

      return sicOp.map(new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
         @Override
         public ManagedObjectReference apply(ServiceInstanceContent content) {
            return content.getTaskManager();
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<TaskInfo> createTask(final ManagedObjectReference entity,
         final String taskTypeId, final boolean cancelable) {
      // flatMap rather than map because makeCall already returns a future; if reading the service
      // instance content fails, the TaskManager call is skipped and createOp fails with that
      // error.
      Future<TaskInfo> createOp = getTaskManager().flatMap(new Mapper<ManagedObjectReference, Future<TaskInfo>>() {
         @Override
         public Future<TaskInfo> apply(ManagedObjectReference taskManagerRef) {
            return vcSession.makeCall(TaskManager.class, taskManagerRef, new StubCaller<TaskManager, TaskInfo>() {
               @Override
               public Future<TaskInfo> callStub(TaskManager stub) {
                  logger.info("Creating task, entity [{}], type id [{}], cancelable [{}]", entity, taskTypeId, cancelable);
                  AkkaClientFuture<TaskInfo> op = new AkkaClientFutureImpl<TaskInfo>();
                  // The three null arguments leave the optional parameters of the create call
                  // unset; op receives the asynchronous reply.
                  stub.createTask(entity, taskTypeId, null, cancelable, null, null, op);
                  return op.getAkkaFuture();
               }
            }, noOpCancellationHandler);
         }
      }, execContext.getDispatcher());

      // This callback only logs and does not change createOp; the same future is returned, so
      // callers still see the failure or the TaskInfo.
      createOp.onComplete(new OnCompleteWithCheck<TaskInfo>() {
         @Override
         public void onCompleteWithCheck(Throwable t, TaskInfo taskInfo) throws Throwable {
            if (t != null) {
               logger.error("Failed to create task, entity [{}], type id [{}]", entity, taskTypeId, t);
            } else {
               logger.info("Created task [{}], entity [{}], type id [{}]", taskInfo.getTask(), entity, taskTypeId);
            }
         }
      }, execContext.getDispatcher());

      return createOp;
   }

   /**
    * Sends percentDone to the task's UpdateProgress call unchanged; no range check is made here,
    * so any value is passed on as is.
    */
   @Override
   public Future<Void> updateProgress(final ManagedObjectReference taskRef, final int percentDone) {
      return vcSession.makeCall(Task.class, taskRef, new StubCaller<Task, Void>() {
         @Override
         public Future<Void> callStub(Task stub) {
            logger.info("Updating task [{}], percent done [{}]", taskRef, percentDone);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
            stub.UpdateProgress(percentDone, op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }

   /**
    * Changes one task's state, forwarding result and fault exactly as given, including nulls.
    */
   @Override
   public Future<Void> setState(final ManagedObjectReference taskRef, final TaskInfo.State state,
         final Object result, final Exception fault) {
      return vcSession.makeCall(Task.class, taskRef, new StubCaller<Task, Void>() {
         @Override
         public Future<Void> callStub(Task stub) {
            logger.info("Setting task [{}], state [{}], result [{}], fault [{}]", taskRef, state, result, fault);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
            stub.setState(state, result, fault, op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }

   /**
    * Each setState starts its remote call as soon as it is made, so all tasks are updated
    * concurrently and then joined. The sequence fails if any call fails, and the other calls
    * already sent are not stopped. An empty set yields an empty sequence, so the result succeeds
    * with null.
    */
   @Override
   public Future<Void> setState(final Set<ManagedObjectReference> taskRefs, final TaskInfo.State state,
         final Object result, final Exception fault) {
      logger.info("Setting multiple tasks [{}], state [{}], result [{}], fault [{}]", taskRefs, state, result, fault);

      List<Future<Void>> fSetStates = new ArrayList<>();
      for (ManagedObjectReference taskRef : taskRefs) {
         fSetStates.add(setState(taskRef, state, result, fault));
      }

      Future<Iterable<Void>> fSetStatesSequence = Futures.sequence(fSetStates, execContext.getDispatcher());

      return fSetStatesSequence.map(new Mapper<Iterable<Void>, Void>() {
         @Override
         public Void apply(Iterable<Void> unused) {
            logger.info("Done setting Task state '{}' for tasks [{}]", state, taskRefs);
            return null;
         }
      }, execContext.getDispatcher());
   }

   /**
    * Fails as a whole only if the task manager lookup or getRecentTask fails. Example: VC reports
    * A, B and C; A's info lookup fails, B has the prefix and is RUNNING, C has the prefix but is
    * SUCCESS; with states {RUNNING, QUEUED} the result is {B}.
    */
   @Override
   public Future<Set<ManagedObjectReference>> getRecentMirroredTasks(final Set<TaskInfo.State> states) {
      logger.info("Looking for recent VC tasks in [{}] state", states);

      // We have to go two round trips to VC to get recent mirrored tasks:
      // 1) get taskManager object reference
      // 2) get recent tasks from task manager
      Future<ManagedObjectReference> getTaskMgrOp = getTaskManager();

      Future<ManagedObjectReference[]> getTasksOp = getTaskMgrOp.flatMap(
            new Mapper<ManagedObjectReference, Future<ManagedObjectReference[]>>() {
         @Override
         public Future<ManagedObjectReference[]> apply(ManagedObjectReference taskManagerRef) {
            return vcSession.makeCall(TaskManager.class, taskManagerRef,
                  new StubCaller<TaskManager, ManagedObjectReference[]>() {
               @Override
               public Future<ManagedObjectReference[]> callStub(TaskManager stub) {
                  logger.info("Retrieving all recent tasks from VC");
                  AkkaClientFuture<ManagedObjectReference[]> op = new AkkaClientFutureImpl<>();
                  stub.getRecentTask(op);
                  return op.getAkkaFuture();
               }
            }, noOpCancellationHandler);
         }
      }, execContext.getDispatcher());

      // flatMap because the per-task lookups produce their own futures, which must all complete
      // before filtering.
      return getTasksOp.flatMap(new Mapper<ManagedObjectReference[], Future<Set<ManagedObjectReference>>>() {
         @Override
         public Future<Set<ManagedObjectReference>> apply(ManagedObjectReference[] taskRefs) {
            logger.info("Retrieved {} recent tasks from VC [{}]", taskRefs.length, Arrays.toString(taskRefs));

            // Returns an already completed empty set when VC reports no recent tasks, skipping the
            // per-task lookups.
            if (taskRefs.length == 0) {
               return Futures.successful(new HashSet<ManagedObjectReference>());
            }

            List<Future<TaskInfo>> fTaskInfos = new ArrayList<>();
            for (final ManagedObjectReference taskRef : taskRefs) {
               // Recovering each lookup to null keeps one failed TaskInfo from failing the
               // sequence and with it the whole result; the filter below drops the nulls.
               Future<TaskInfo> fTaskInfo = getTaskInfo(taskRef).recover(
                     new Recover<TaskInfo>() {
                  @Override
                  public TaskInfo recover(Throwable error) throws Throwable {
                     logger.warn("Got an error when looking up TaskInfo for task {}. Ignoring failure.", taskRef, error);
                     return null;
                  }
               }, execContext.getDispatcher());
               fTaskInfos.add(fTaskInfo);
            }

            Future<Iterable<TaskInfo>> fTaskInfosSequence = Futures.sequence(fTaskInfos, execContext.getDispatcher());

            return fTaskInfosSequence.map(new Mapper<Iterable<TaskInfo>, Set<ManagedObjectReference>>() {
               @Override
               public Set<ManagedObjectReference> apply(Iterable<TaskInfo> taskInfos) {
                  // keep only the mirrored tasks that are in one of the requested states
                  Set<ManagedObjectReference> filteredTaskRefs = new HashSet<>();
                  for (TaskInfo taskInfo : taskInfos) {
                     if (taskInfo == null) {
                        // null when individual task lookup failed in previous step. Skip that one.
                        continue;
                     }

                     if (!taskInfo.descriptionId.contains(VmodlUtils.getBaseResourceIdPrefix())) {
                        // only tasks whose description id carries the base resource id prefix
                        continue;
                     }

                     if (!states.contains(taskInfo.getState())) {
                        // do not return tasks that are not in the required states
                        continue;
                     }

                     logger.debug("Found Task [{}] in expected state: '{}'", taskInfo.getTask(), taskInfo.getState());
                     // The HashSet merges duplicate task references into one entry.
                     filteredTaskRefs.add(taskInfo.getTask());
                  }

                  logger.info("Found {} recent tasks from VC in expected state [{}]", filteredTaskRefs.size(), states);

                  return filteredTaskRefs;
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }

   /**
    * Reads the full TaskInfo of one task; getRecentMirroredTasks calls this for every recent task,
    * and any failure here fails the returned future.
    */
   @Override
   public Future<TaskInfo> getTaskInfo(final ManagedObjectReference taskRef) {
      return vcSession.makeCall(Task.class, taskRef, new StubCaller<Task, TaskInfo>() {
         @Override
         public Future<TaskInfo> callStub(Task stub) {
            logger.info("Getting task info [{}]", taskRef);
            AkkaClientFuture<TaskInfo> op = new AkkaClientFutureImpl<TaskInfo>();
            stub.getInfo(op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }

   /**
    * Sends a cancel request for the task, and the future completes when that call's reply reaches
    * op; unlike the other calls, it logs at warn level.
    */
   @Override
   public Future<Void> cancelTask(final ManagedObjectReference taskRef) {
      return vcSession.makeCall(Task.class, taskRef, new StubCaller<Task, Void>() {
         @Override
         public Future<Void> callStub(Task stub) {
            logger.warn("Canceling task [{}]", taskRef);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
            stub.cancel(op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }
}
