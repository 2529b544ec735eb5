/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.impl;

import com.vmware.vim.vmomi.server.Activation;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Runs the task of each validated call (buildTask) on an executor. */
public class InvocationStep {
   private static final Executor DEFAULT_EXECUTOR = Executors.newCachedThreadPool(task -> {
      Thread thread = new Thread(task, "invocation");
      thread.setDaemon(true);
      return thread;
   });

   private final Executor executor;

   /** executor null: a shared pool. */
   public InvocationStep(Executor executor) {
      this.executor = executor != null ? executor : DEFAULT_EXECUTOR;
   }

   public void process(Activation activation) {
      executor.execute(buildTask(activation));
   }

   public Runnable buildTask(Activation activation) {
      return new InvocationTask(activation);
   }
}
