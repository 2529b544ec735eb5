/*
 * Exposes task info lookup, task cancellation and task update subscriptions as Scala futures.
 * Lookup and cancellation check the task reference and hand the call to the task domain.
 * Subscribing registers a filter on the task's "info" property with the property collector manager
 * and wraps the caller's handler in an inner adapter, which screens each batch of property updates
 * and forwards only valid TaskInfo values or errors. Follow-up steps on the subscribe and
 * unsubscribe futures run on the execution context's dispatcher. The adapter catches and logs
 * anything the caller's handler throws, so a failing handler never reaches the property collector
 * callback.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.pcm.PropertyCollectorManager;
import com.vmware.vsandp.dps.rm.pcm.UpdateHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Default implementation of {@link TaskInfoProvider}
 */
public class AsyncTaskInfoProviderImpl implements TaskInfoProvider {

    /**
     * Also handed to each update adapter, so subscription traffic is logged under this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(AsyncTaskInfoProviderImpl.class);

    // The name of the 'TaskInfo' property
    private final String PROPERTY_TASK_INFO = "info";

    private final TaskDomain taskDomain;
    private final PropertyCollectorManager pcm;
    private final ExecContext execContext;

    /**
     * Creates a new instance of {@link AsyncTaskInfoProviderImpl}
     *
     * @param taskDomain  Task domain for retrieving task info
     * @param pcm         Property Collector Manager for watching task info updates
     * @param execContext Execution context
     */
    public AsyncTaskInfoProviderImpl(TaskDomain taskDomain, PropertyCollectorManager pcm, ExecContext execContext) {
        // Spring's Assert throws IllegalArgumentException, so a missing collaborator fails at
        // construction rather than on first use.
        Assert.notNull(taskDomain, "The task domain must be specified");
        Assert.notNull(pcm, "The Property Collector Manager must be specified");
        Assert.notNull(execContext, "Execution context must be specified");

        this.taskDomain = taskDomain;
        this.pcm = pcm;
        this.execContext = execContext;
    }

    @Override
    public Future<TaskInfo> getTaskInfo(ManagedObjectReference taskRef) {
        // A null reference fails here with IllegalArgumentException instead of being passed on to
        // the task domain.
        Assert.notNull(taskRef, "The task MoRef must be specified");
        return taskDomain.getTaskInfo(taskRef);
    }

    @Override
    public Future<Void> cancelTask(ManagedObjectReference taskRef) {
        Assert.notNull(taskRef, "The task MoRef must be specified");
        return taskDomain.cancelTask(taskRef);
    }

    @Override
    public Future<String> subscribeForTaskUpdates(final ManagedObjectReference taskRef,
                                                  final TaskUpdateHandler taskUpdateHandler) {
        Assert.notNull(taskRef, "The task MoRef must be specified");
        Assert.notNull(taskUpdateHandler, "The task update handler must be specified");

        logger.info("Subscribing to the updates for task MoRef=[{}]", taskRef);

        // Subscribe for updates
        Future<String> fSubscribe = pcm.subscribe(
                VmodlUtils.createFilterSpec(taskRef, PROPERTY_TASK_INFO, Task.class),
                false,
                new UpdateHandlerAdapter(logger, taskUpdateHandler, taskRef));

        // The map step only logs and returns the same ID. The recover step tells the handler about
        // the failure with a null subscription ID, since none exists yet, and then rethrows. As a
        // result the returned future still fails and the caller sees the original error.
        return fSubscribe.map(
                new Mapper<String, String>() {
                    @Override
                    public String apply(String subscriptionId) {
                        logger.info("Subscribed to the updates for task MoRef=[{}], " +
                                        "subscription ID=[{}]",
                                taskRef, subscriptionId);
                        return subscriptionId;
                    }
                }, execContext.getDispatcher()
        ).recover(
                new Recover<String>() {
                    @Override
                    public String recover(Throwable throwable) throws Throwable {
                        taskUpdateHandler.handleError(null, taskRef, throwable);
                        throw throwable;
                    }
                }, execContext.getDispatcher()
        );
    }

    @Override
    public Future<Void> unsubscribeFromTaskUpdates(ManagedObjectReference taskRef, String subscriptionId) {
        Assert.notNull(taskRef, "The task MoRef must be specified");
        // hasLength rejects both null and the empty string.
        Assert.hasLength(subscriptionId, "The subscription ID must be specified");

        logger.info("Unsubscribing from the updates for task MoRef=[{}], " +
                "subscription ID=[{}]", taskRef, subscriptionId);

        // The manager's string result is dropped and mapped to Void. A failed unsubscribe passes
        // through unchanged as a failed future.
        return pcm.unsubscribe(subscriptionId)
                .map(
                        new Mapper<String, Void>() {
                            @Override
                            public Void apply(String s) {
                                return null;
                            }
                        }, execContext.getDispatcher()
                );
    }

    /**
     * Adapts the handler for accepting updates from Property Collector
     * to the handler for accepting task updates.
     * <p>
     * Monitors property updates for a specific {@link Task} and reports on the
     * changes in the 'info' property.
     */
    private class UpdateHandlerAdapter implements UpdateHandler {
        Logger logger;
        private final TaskUpdateHandler taskUpdateHandler;
        ManagedObjectReference taskRef;

        /**
         * Holds the one task reference that every incoming update is checked against.
         */
        public UpdateHandlerAdapter(Logger logger, TaskUpdateHandler taskUpdateHandler, ManagedObjectReference taskRef) {
            Assert.notNull(logger, "The logger must be specified");
            Assert.notNull(taskUpdateHandler, "The task update handler must be specified");
            Assert.notNull(taskRef, "The task MoRef must be specified");

            this.logger = logger;
            this.taskUpdateHandler = taskUpdateHandler;
            this.taskRef = taskRef;
        }

        /**
         * Checks run in a fixed order. First, if the task is listed as missing, one error is
         * reported and the whole batch is dropped. Next, an empty batch is ignored. Then each
         * update for another object is skipped. Finally, every change to "info" whose value is a
         * TaskInfo is forwarded. For example, an update with the change set ("info" = TaskInfo,
         * "state" = x) produces one handler call and one warning.
         */
        @Override
        public void onUpdate(String subscriptionId, PropertyCollector.ObjectUpdate[] objectUpdates,
                             PropertyCollector.MissingObject[] missingObjects) {
            logger.debug("Received an update to task MoRef=[{}], subscription ID=[{}], " +
                            "objectUpdates=[{}], missingObjects=[{}]",
                    taskRef, subscriptionId, objectUpdates, missingObjects);

            // Check if there are any missing objects
            if (missingObjects != null) {
                for (PropertyCollector.MissingObject obj : missingObjects) {
                    if (obj.getObj().equals(taskRef)) {
                        // The fault is an extra argument beyond the placeholders, so SLF4J logs it
                        // as the exception with its stack trace.
                        logger.error("Task MoRef=[{}] reported as a missing object, subscription ID=[{}]",
                                taskRef, subscriptionId, obj.getFault());
                        reportError(subscriptionId, obj.getFault());
                        return;
                    }
                }
            }

            // Check if there are no object updates associated with Task reference
            if (objectUpdates == null || objectUpdates.length <= 0) {
                // A null array and a zero-length array are treated the same: nothing is reported
                // to the handler.
                logger.info("No updates reported for task MoRef=[{}], subscription ID=[{}]", taskRef, subscriptionId);
                return;
            }

            for (PropertyCollector.ObjectUpdate update : objectUpdates) {
                if (!update.getObj().equals(taskRef)) {
                    logger.warn("Received an update to an unknown object MoRef=[{}] while monitoring " +
                            "updates to task MoRef=[{}], subscription ID=[{}]", update.getObj(), taskRef, subscriptionId);
                    continue;
                }

                // Report any missing properties
                if (update.getMissingSet() != null && update.getMissingSet().length > 0) {
                    // Missing properties only cause a warning; the change set of the same update
                    // is still processed.
                    logger.warn("Received an update with missing properties while monitoring " +
                            "updates to task MoRef=[{}], subscription ID=[{}], update=[{}]", taskRef, subscriptionId, update);
                }

                // Process the changes
                if (update.getChangeSet() == null || update.getChangeSet().length <= 0) {
                    // Skips only this update; later updates in the batch are still examined.
                    logger.warn("Received an update without any changes while monitoring " +
                            "updates to task MoRef=[{}], subscription ID=[{}], update=[{}]", taskRef, subscriptionId, update);
                    continue;
                }

                // Each valid change is reported separately and in array order, so two "info"
                // changes in one batch give two handler calls.
                for (PropertyCollector.Change change : update.changeSet) {
                    // Check whether the property name is for 'TaskInfo'
                    if (!change.getName().equals(PROPERTY_TASK_INFO)) {
                        // Changes to any property other than "info" are logged and skipped.
                        logger.warn("Received a change to an unknown property name=[{}] while monitoring " +
                                "updates to task MoRef=[{}], subscription ID=[{}]", change.getName(), taskRef, subscriptionId);
                        continue;
                    }

                    // Validate that the value is of expected type
                    if (change.getVal() == null || !(change.getVal() instanceof TaskInfo)) {
                        // Null values and values of any other type are skipped with a warning, so
                        // the handler only ever receives a non-null TaskInfo.
                        logger.warn("Received a change to the 'info' property with an invalid " +
                                "value while monitoring " +
                                "updates to task MoRef=[{}], subscription ID=[{}], change=[{}]", taskRef, subscriptionId, change);
                        continue;
                    }

                    reportUpdate(subscriptionId, (TaskInfo) change.getVal());
                }
            }
        }

        /**
         * Errors from the property collector go through the same guarded path as a missing task
         * object.
         */
        @Override
        public void onError(String subscriptionId, Throwable error) {
            logger.error("An error occurred when monitoring updates for task MoRef=[{}], subscription ID=[{}]",
                    taskRef, subscriptionId, error);
            reportError(subscriptionId, error);
        }

        /**
         * Catching Throwable means a handler failure on one change does not stop the remaining
         * changes of the same batch from being delivered.
         */
        private void reportUpdate(String subscriptionId, TaskInfo taskInfo) {
            try {
                taskUpdateHandler.handleTaskUpdate(subscriptionId, taskRef, taskInfo);
            } catch (Throwable exception) {
                logger.error("The handler failed when reporting an update for task " +
                                "MoRef=[{}], subscriptionId=[{}]",
                        taskRef, subscriptionId, exception);
            }
        }

        /**
         * Failures from the handler's error path are only logged, never passed back to the caller
         * of onUpdate or onError.
         */
        private void reportError(String subscriptionId, Throwable error) {
            try {
                taskUpdateHandler.handleError(subscriptionId, taskRef, error);
            } catch (Throwable exception) {
                logger.error("The handler failed when reporting an error for task " +
                                "MoRef=[{}], subscriptionId=[{}]",
                        taskRef, subscriptionId, exception);
            }
        }
    }
}
