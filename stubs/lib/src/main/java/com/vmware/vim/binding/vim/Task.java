/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** A running operation, on the management server or on a host's data-protection daemon. */
@versionClass(version12.class)
@wsdlName("Task")
@managed
public interface Task extends ManagedObject {
   @name("info")
   void getInfo(Future<TaskInfo> _completionFuture);

   @name("info")
   TaskInfo getInfo();

   void cancel(Future<Void> _completionFuture);

   void cancel();

   /** Capital U: the callers spell it so. */
   void UpdateProgress(@name("percentDone") int percentDone, Future<Void> _completionFuture);

   void UpdateProgress(int percentDone);

   void setState(@name("state") TaskInfo.State state, @name("result") Object result, @name("fault") Exception fault,
         Future<Void> _completionFuture);

   void setState(TaskInfo.State state, Object result, Exception fault);
}
