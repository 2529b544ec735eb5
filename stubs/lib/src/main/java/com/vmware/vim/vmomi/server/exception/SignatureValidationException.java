/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.exception;

/** A signature could not be checked. */
public class SignatureValidationException extends Exception {
   private static final long serialVersionUID = 1L;

   public SignatureValidationException(String message, Throwable cause) {
      super(message, cause);
   }
}
