/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.exception;

/** A signature does not verify: the token is not signed by a trusted issuer, or the call not by its holder. */
public class InvalidSignatureException extends Exception {
   private static final long serialVersionUID = 1L;

   public InvalidSignatureException(String message) {
      super(message);
   }
}
