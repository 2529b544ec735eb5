package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * Interface to support subscribing for task events.
 */
public interface TaskUpdateHandler {

   /**
    * Handle a fault thrown by one of the API calls during subscription for task updates.
    * @param subscriptionId  Unique ID for the current subscription (could be null).
    * @param taskRef         Reference of the task.
    * @param error           Error thrown from the API call.
    */
   public void handleError(String subscriptionId, ManagedObjectReference taskRef, Throwable error);

   /**
    * Handle any task update event by this method.
    * @param subscriptionId Unique ID for the current subscription.
    * @param taskRef        Reference of the task.
    * @param taskInfo       Info of the task.
    */
   public void handleTaskUpdate(String subscriptionId, ManagedObjectReference taskRef, TaskInfo taskInfo);
}
