/*
 * Bridges the SSO client's asynchronous callbacks into an AkkaClientFuture: a failure callback
 * completes it with the exception, and a response callback completes it with the result.
 */
package com.vmware.vsandp.dps.rm.sso;

import com.vmware.vim.sso.client.SsoAsyncHandler;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;

/**
 * Adapter from SsoAsyncHandler callbacks to an AkkaClientFuture
 */
public class SsoAsyncResultHandler<T> implements SsoAsyncHandler<T> {
   
   private final AkkaClientFuture<T> future;
   
   public SsoAsyncResultHandler(final AkkaClientFuture<T> future) {
      this.future = future;
   }
   
   @Override
   public void handleException(final Exception ex) {
      future.setException(ex);
   }

   @Override
   public void handleResponse(final T result) {
      future.set(result);
   }
}
