package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import scala.concurrent.Future;

/**
 * Interface for tasks supporting subscribing for state updates or canceling
 */
public interface TaskInfoProvider {

   /**
    * Retrieves task information.
    *
    * @param taskRef Reference of task
    * @return Task info
    */
   public Future<TaskInfo> getTaskInfo(ManagedObjectReference taskRef);

   /**
    * Cancel the task.
    *
    * @param taskRef Reference of task
    * @return Future<Void>
    */
   public Future<Void> cancelTask(ManagedObjectReference taskRef);

   /**
    * Subscribe for task update events. Future contains a subscription ID required for unsubscribe.
    * @param taskRef Reference of task
    * @param taskUpdateHandler Handler receiving task updates and errors
    * @return Future containing a subscription ID required for unsubscribe.
    */
   public Future<String> subscribeForTaskUpdates(ManagedObjectReference taskRef, TaskUpdateHandler taskUpdateHandler);

   /**
    * Unsubscribe from task update events.
    * @param taskRef Reference of task
    * @param subscriptionId A unique ID for this subscription.
    * @return Future<Void>
    */
   public Future<Void> unsubscribeFromTaskUpdates(ManagedObjectReference taskRef, String subscriptionId);
}
