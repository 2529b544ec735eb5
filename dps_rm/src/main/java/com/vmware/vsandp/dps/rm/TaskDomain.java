package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import scala.concurrent.Future;

/**
 * Interface to interact with tasks.
 */
public interface TaskDomain extends Domain {

   /**
    * Get the task info.
    *
    * @param taskRef
    * @return TaskInfo
    */
   public Future<TaskInfo> getTaskInfo(ManagedObjectReference taskRef);


   /**
    * Cancel the task.
    *
    * @param taskRef
    * @return Future<Void>
    */
   public Future<Void> cancelTask(ManagedObjectReference taskRef);

}
