/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

/** Receives the outcome of an asynchronous token-service request: exactly one of the two calls. */
public interface SsoAsyncHandler<T> {
   void handleResponse(T result);

   void handleException(Exception e);
}
