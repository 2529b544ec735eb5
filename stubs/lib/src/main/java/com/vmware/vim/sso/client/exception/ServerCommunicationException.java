/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.exception;

/** The token service could not be reached or answered unexpectedly. */
public class ServerCommunicationException extends Exception {
   private static final long serialVersionUID = 1L;

   public ServerCommunicationException(String message, Throwable cause) {
      super(message, cause);
   }
}
