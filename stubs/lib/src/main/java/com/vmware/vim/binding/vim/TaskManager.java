/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * Unlike the real TaskManager, this stub has no createCollectorForTasks and no description or
 * maxCollector properties, only recentTask and createTask.
 */
@versionClass(version12.class)
@wsdlName("TaskManager")
@managed
public interface TaskManager extends ManagedObject {
   @name("recentTask")
   void getRecentTask(Future<ManagedObjectReference[]> _completionFuture);

   @name("recentTask")
   ManagedObjectReference[] getRecentTask();

   /** Creates a task on obj whose TaskInfo.descriptionId is taskTypeId. */
   void createTask(@name("obj") ManagedObjectReference obj, @name("taskTypeId") String taskTypeId,
         @name("initiatedBy") String initiatedBy, @name("cancelable") boolean cancelable,
         @name("parentTaskKey") String parentTaskKey, @name("activationId") String activationId,
         Future<TaskInfo> _completionFuture);

   TaskInfo createTask(ManagedObjectReference obj, String taskTypeId, String initiatedBy, boolean cancelable,
         String parentTaskKey, String activationId);
}
