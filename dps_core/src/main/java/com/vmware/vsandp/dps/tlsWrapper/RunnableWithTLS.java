package com.vmware.vsandp.dps.tlsWrapper;

/**
 * Wrapper runnable that sets task's tls on invocation run() and restores it when done.
 */
public class RunnableWithTLS implements Runnable {
   private final Runnable runnable; 
   private final DiagnosticContextHolder diagnosticCtx;

   public RunnableWithTLS(Runnable runnable) 
   {
      this.runnable = runnable;
      // Captures the constructing thread's context; run() applies it on whichever thread executes
      // the task.
      diagnosticCtx = new DiagnosticContextHolder();
   }

   @Override
   public void run()
   {
      try
      {
         diagnosticCtx.setSavedState();
         runnable.run();
      }
      finally
      {
         diagnosticCtx.restore();   
      }
   }
}
