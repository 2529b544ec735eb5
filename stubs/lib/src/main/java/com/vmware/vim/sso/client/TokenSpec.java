/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

/** What a token request asks for: lifetime in seconds and renewability. */
public class TokenSpec {
   private final long lifetimeSec;
   private final boolean renewable;

   private TokenSpec(long lifetimeSec, boolean renewable) {
      this.lifetimeSec = lifetimeSec;
      this.renewable = renewable;
   }

   public long getLifetimeSec() {
      return lifetimeSec;
   }

   public boolean isRenewable() {
      return renewable;
   }

   public static class Builder {
      private final long lifetimeSec;
      private boolean renewable;

      public Builder(long lifetimeSec) {
         this.lifetimeSec = lifetimeSec;
      }

      public Builder renewable(boolean renewable) {
         this.renewable = renewable;
         return this;
      }

      public TokenSpec createTokenSpec() {
         return new TokenSpec(lifetimeSec, renewable);
      }
   }
}
