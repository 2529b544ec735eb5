package com.vmware.vsandp.dps.tlsWrapper;

import scala.concurrent.ExecutionContext;

/**
 * ExecutionContext which sets thread-local-storage on whatever Runnable is submitted, for diagnostic context
 */
public class ExecutionContextWithTLS implements ExecutionContext
{
   private final ExecutionContext execCtx;
   private final DiagnosticContextHolder diagnosticCtx;

   public ExecutionContextWithTLS(ExecutionContext ec)
   {
      this.execCtx = ec;
      // creating context creates diagnostic context holder with current state
      // then all the runnables go through same diagnostic context
      this.diagnosticCtx = new DiagnosticContextHolder();
   }

   /**
    * passhthru the fail to the contexts reportFailure implementation
    * @param throwable failure message
    */
   @Override
   public void reportFailure(final Throwable throwable)
   {
      execCtx.reportFailure(throwable);
   }

   /**
    * Creates a new wrapper around the same underlying context, capturing the current state.
    * @return a new context wrapping the underlying context
    */
   public ExecutionContext prepare()
   {
      // Gives a fresh snapshot of the calling thread's context, instead of the one captured when
      // this wrapper was built.
      return new ExecutionContextWithTLS(execCtx);
   }

   /**
    * main implementation - forwards to the wrapped context and sets TLS around each execution
    * @param runnable asynchronous task to be executed
    */
   @Override
   public void execute(final Runnable runnable)
   {
      execCtx.execute(new Runnable() {
         @Override
         public void run() {
            // Installs the captured context on the worker thread before the task runs. The finally
            // block puts the worker's previous context back even if the task throws. That context
            // is kept per run, since runnables of one wrapper may run at once on other threads.
            DiagnosticContextHolder.ContextState workerState =
               ExecutionContextWithTLS.this.diagnosticCtx.setSavedState();
            try {
               runnable.run();
            } finally {
               DiagnosticContextHolder.setStateInt(workerState);
            }
         }
      });
   }
}
