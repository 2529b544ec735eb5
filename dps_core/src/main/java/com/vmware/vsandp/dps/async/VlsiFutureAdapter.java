package com.vmware.vsandp.dps.async;

import com.vmware.vim.vmomi.core.Future;

import scala.concurrent.ExecutionContext;

/**
 * VlsiFutureAdapter class is responsible to adapt
 * a scala.concurrent.Future to Vlsi's Future,
 * enabling the result of the Scala future to be set
 * on callers Vlsi future.
 */
public class VlsiFutureAdapter {

   /**
    * Propagate the result of operationFuture to vlsiFuture.
    * @param vlsiFuture The vlsi future used to propagate
    * @param operationFuture The operation future that we will be adapting to Vlsi Future.
    * @param execService The execution context to use for any callbacks
    */
   public static <T> void adapt(
           final Future<T> vlsiFuture,
           final scala.concurrent.Future<T> operationFuture,
           ExecutionContext execService) {

      operationFuture.onComplete(new OnCompleteWithCheck<T>() {
         public void onCompleteWithCheck(Throwable failure, T result)
               throws Throwable {
            if (failure != null) {
               // The Vlsi future accepts only Exception, so Errors and other Throwables are
               // wrapped with the original kept as the cause.
               if (failure instanceof Exception) {
                  vlsiFuture.setException((Exception) failure);
               } else {
                  vlsiFuture.setException(
                     new RuntimeException("Unexpected error", failure));
               }
            } else {
               vlsiFuture.set(result);
            }
         }
      }, execService);
   }
}
