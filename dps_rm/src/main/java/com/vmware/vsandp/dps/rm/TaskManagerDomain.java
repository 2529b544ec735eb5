package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.Set;

import scala.concurrent.Future;

/**
 * Interface representing properties and actions of tasks represented as ManagedEntity in the reference model
 */
public interface TaskManagerDomain extends TaskDomain {

   /**
    * Create a new task under a certain entity.
    *
    * @param entityRef   ManagedEntity associated with the task
    * @param name        name of the task
    * @param cancellable true if the task can be cancelled, false otherwise
    * @return Task
    */
   public Future<TaskInfo> createTask(ManagedObjectReference entityRef, String name, boolean cancellable);

   /**
    * Update the progress.
    *
    * @param taskRef
    * @param progress
    * @return Future<Void>
    */
   public Future<Void> updateProgress(ManagedObjectReference taskRef, int progress);

   /**
    * Set the state of the task.
    *
    * @param taskRef
    * @param state
    * @param result
    * @param error
    * @return Future<Void>
    */
   public Future<Void> setState(ManagedObjectReference taskRef,
                                TaskInfo.State state,
                                Object result,
                                Exception error);

   /**
    * Set the state of tasks. Batch API.
    *
    * @param taskRefs
    * @param state
    * @param result
    * @param error
    * @return Future<Void>
    */
   public Future<Void> setState(Set<ManagedObjectReference> taskRefs,
                                TaskInfo.State state,
                                Object result,
                                Exception error);

   /**
    * Fetch recently created local tasks, based on mirrored tasks present in reference model.
    *
    * The caller can specify the required states of tasks.
    *
    * @param requiredTaskStates                   the states of tasks to find
    * @return references of the matching tasks
    */
   public Future<Set<ManagedObjectReference>> getRecentMirroredTasks(
           Set<TaskInfo.State> requiredTaskStates);
}
