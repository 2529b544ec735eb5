/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.event;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("EventManager")
@managed
public interface EventManager extends ManagedObject {
   @name("latestEvent")
   void getLatestEvent(Future<Event> _completionFuture);

   @name("latestEvent")
   Event getLatestEvent();

   /** taskInfo may be null. */
   void postEvent(@name("eventToPost") Event eventToPost, @name("taskInfo") TaskInfo taskInfo,
         Future<Void> _completionFuture);

   void postEvent(Event eventToPost, TaskInfo taskInfo);

   /** Capital Q: the callers spell it so. */
   void QueryEvent(@name("filter") EventFilterSpec filter, Future<Event[]> _completionFuture);

   Event[] QueryEvent(EventFilterSpec filter);
}
