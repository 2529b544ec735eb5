/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@versionClass(version12.class)
@wsdlName("TaskInfo")
@data
@propertyOrder({"task", "descriptionId", "state", "progress", "result", "error"})
public class TaskInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // Six fields only, while the library TaskInfo also has key, entity, queueTime and startTime.
   public ManagedObjectReference task;
   /** The task type id given to TaskManager.createTask, or the operation's id. */
   public String descriptionId;
   public State state;
   /** Percent done; null when unknown. */
   public Integer progress;
   public Object result;
   public Exception error;

   public TaskInfo() {
   }

   public ManagedObjectReference getTask() {
      return task;
   }

   public State getState() {
      return state;
   }

   public Integer getProgress() {
      return progress;
   }

   public Object getResult() {
      return result;
   }

   public Exception getError() {
      return error;
   }

   @versionClass(version12.class)
   @wsdlName("TaskInfoState")
   public enum State {
      queued, running, success, error
   }
}
