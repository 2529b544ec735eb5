package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;

import com.vmware.vim.vmomi.client.common.impl.ClientFutureImpl;
import com.vmware.vim.vmomi.core.ResponseContext;
import com.vmware.vsandp.dps.tlsWrapper.DiagnosticContextHolder;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * Akka-based implementation of {@link AkkaClientFuture}
 *
 * @param <V> Future value type
 */
public class AkkaClientFutureImpl<V> extends ClientFutureImpl<V> implements AkkaClientFuture<V> {

   /**
    * Written once by setResponseContext and read by other threads, so volatile makes the write
    * visible without locking.
    */
   private volatile ResponseContext _responseContext;

   private final DiagnosticContextHolder diagnosticCtx;

   private final Promise<V> promise;

   /**
    * Create new Akka-based {@link Future} impl
    *
    */
   public AkkaClientFutureImpl() {
      promise = Futures.promise();
      diagnosticCtx = new DiagnosticContextHolder();
   }

   /**
    * Retrieve the response context associated with the response execution
    *
    * @return response context for the response
    * @see #setResponseContext(ResponseContext)
    */
    public ResponseContext getResponseContext() {
      return _responseContext;
   }

   /**
    * Set response context for this request
    * <p>
    * This should be called during the response processing to update
    * the response context
    *
    * @param ctx response context being set
    * @throws IllegalArgumentException if response context was already set
    * @see #getResponseContext()
    */
    public void setResponseContext(ResponseContext ctx) {
      // A second call throws, even with the same context; passing null leaves the field unset, so
      // a later call still succeeds.
      if (_responseContext != null) {
         throw new IllegalArgumentException("Response context already set");
      }

      _responseContext = ctx;
   }

    /**
    * Set value result of this future
    *
    * @param val future value
    */
   @Override
   public void set(V val) {
      try {
         // The diagnostic state is swapped in around both completions, so callbacks they run see
         // it; finally puts the caller's state back even if one throws.
         diagnosticCtx.setSavedState();
         super.set(val);
         // Completed after super.set, so VMOMI listeners see the value first; a second call makes
         // promise.success throw.
         promise.success(val);
      } finally {
         diagnosticCtx.restore();
      }
   }

   /**
    * Set exception as value result of this future
    *
    * @param e exception
    */
   @Override
   public void setException(Exception e) {
      try {
         diagnosticCtx.setSavedState();
         super.setException(e);
         // Promise.failure throws if the promise was already completed, so a value and an
         // exception cannot both be delivered.
         promise.failure(e);
      } finally {
         diagnosticCtx.restore();
      }
   }

   @Override
   public scala.concurrent.Future<V> getAkkaFuture() {
      return promise.future();
   }
}
