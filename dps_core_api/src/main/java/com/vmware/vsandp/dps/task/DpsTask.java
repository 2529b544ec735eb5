package com.vmware.vsandp.dps.task;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import scala.concurrent.Future;

public interface DpsTask {
   /**
    * The returned future yields the task reference, which getTaskRef can return only after this
    * completes.
    */
   public Future<ManagedObjectReference> createTask();
   public ManagedObjectReference getTaskRef();
   public ProgressListener getProgressListener();
   public MessageReporter getMessageReporter();
   
   //
   // This allows the user of the task to remove any coupling between the event that completes 
   // the progress and updating the task for that completion.
   // The task's completion event can be defined as a Future, requiring a converter to map the future result to the 
   // expected result encoded in the task attrs
   //
   public <T> void setFuture(Future<T> taskFuture, TaskResultConverter<T> taskResultConverter);
}
