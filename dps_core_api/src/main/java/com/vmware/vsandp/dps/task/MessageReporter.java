/*
 * Contract for reporting a DpEvent message, answered asynchronously through a Future<Void>.
 */
package com.vmware.vsandp.dps.task;

import com.vmware.vim.vsandp.binding.vim.vsandp.event.DpEvent;

import scala.concurrent.Future;

public interface MessageReporter {
   public Future<Void> reportMessage(DpEvent message);
}
