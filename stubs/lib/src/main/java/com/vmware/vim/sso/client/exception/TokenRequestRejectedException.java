/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.exception;

/** The token service refused the request (bad credentials, invalid or unrenewable token). */
public class TokenRequestRejectedException extends Exception {
   private static final long serialVersionUID = 1L;

   public TokenRequestRejectedException(String message, Throwable cause) {
      super(message, cause);
   }
}
