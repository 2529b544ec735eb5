/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.http;

/** Decides whether to trust a server from the SHA-1 thumbprint of its certificate ("AB:CD:..."). */
public interface ThumbprintVerifier {
   boolean verify(String thumbprint);

   class Factory {
      /** Trusts every server. */
      public static ThumbprintVerifier createAllowAllThumbprintVerifier() {
         return thumbprint -> true;
      }
   }
}
