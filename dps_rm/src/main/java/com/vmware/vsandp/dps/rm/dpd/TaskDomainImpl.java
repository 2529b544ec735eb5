/*
 * Reads and cancels server tasks by reference through the owning session's makeCall, so each
 * request runs under that session. Each stub call fills an AkkaClientFuture whose Akka future is
 * returned, completing with the task info, or with no value after a cancel.
 */
package com.vmware.vsandp.dps.rm.dpd;

import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskDomain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class TaskDomainImpl implements TaskDomain {

   private final static Logger logger = LoggerFactory.getLogger(TaskDomainImpl.class);
   private final ExecContext execContext;
   private final DpdSession dpdSession;
   private final CancellationHandler noOpCancellationHandler =
            new NoOpCancellationHandlerImpl();

   TaskDomainImpl(DpdSession dpdSession, ExecContext context) {

      this.dpdSession = dpdSession;
      this.execContext = context;
      logger.info("Created task domain [{}] for DPD session [{}]", this, dpdSession);
   }

   @Override
   public Future<TaskInfo> getTaskInfo(final ManagedObjectReference taskRef) {
      // The read is logged at info level inside callStub, so a line appears each time the stub is
      // actually invoked rather than when getTaskInfo is called.
      return dpdSession.makeCall(Task.class, taskRef, new StubCaller<Task, TaskInfo>() {
         @Override
         public Future<TaskInfo> callStub(Task stub) {
            logger.info("Getting task info [{}]", taskRef);
            AkkaClientFuture<TaskInfo> op = new AkkaClientFutureImpl<TaskInfo>();
            stub.getInfo(op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }

   @Override
   public Future<Void> cancelTask(final ManagedObjectReference taskRef) {
      // Cancel is logged at warn level; the future completes with no value when the stub call
      // completes, or fails with the stub's error.
      return dpdSession.makeCall(Task.class, taskRef, new StubCaller<Task, Void>() {
         @Override
         public Future<Void> callStub(Task stub) {
            logger.warn("Canceling task [{}]", taskRef);
            AkkaClientFuture<Void> op = new AkkaClientFutureImpl<Void>();
            stub.cancel(op);
            return op.getAkkaFuture();
         }
      }, noOpCancellationHandler);
   }
}
