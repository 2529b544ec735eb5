/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.common;

/** The server answered with an HTTP status other than 200 (503 while it stops). */
public class UnexpectedStatusCodeException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   private final int statusCode;

   public UnexpectedStatusCodeException(int statusCode) {
      super("Unexpected HTTP status " + statusCode);
      this.statusCode = statusCode;
   }

   public int getStatusCode() {
      return statusCode;
   }
}
