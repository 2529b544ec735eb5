/*
 * Declares asynchronous vCenter event operations: posting a DpEvent against an entity and task for
 * a user, reading the latest event, and querying events with a filter spec.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.event.Event;
import com.vmware.vim.binding.vim.event.EventFilterSpec;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.event.DpEvent;

import scala.concurrent.Future;

public interface EventDomain {
    Future<Void> post(
            DpEvent event,
            ManagedObjectReference entityRef,
            TaskInfo taskInfo,
            String userName);

    Future<Event> latestEvent();

    Future<Event[]> queryEvents(EventFilterSpec filterSpec);
}
