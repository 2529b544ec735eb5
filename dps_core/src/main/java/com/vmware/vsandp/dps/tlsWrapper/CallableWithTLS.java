package com.vmware.vsandp.dps.tlsWrapper;

import java.util.concurrent.Callable;

/**
 * Wrapper callable that sets task's tls on call() and restores it when done.
 */
public class CallableWithTLS <R> implements Callable<R> 
{

   private final Callable<R> callable; 
   private final DiagnosticContextHolder diagnosticCtx;
   
   public CallableWithTLS(Callable<R> callable) 
   {
      this.callable = callable;
      diagnosticCtx = new DiagnosticContextHolder();
   }

   @Override
   public R call() throws Exception 
   {
      try
      {
         // The context was captured in the constructor, so call() runs with the creating thread's
         // context, not the executing thread's.
         diagnosticCtx.setSavedState();
         return callable.call();
      }
      finally
      {
         // Puts back whatever context the executing thread had before, even when the callable
         // throws.
         diagnosticCtx.restore();   
      }
   }
}
