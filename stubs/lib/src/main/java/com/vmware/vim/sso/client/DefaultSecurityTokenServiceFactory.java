/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

import com.vmware.vim.sso.client.impl.SecurityTokenServiceImpl;

public final class DefaultSecurityTokenServiceFactory {
   private DefaultSecurityTokenServiceFactory() {
   }

   /** Builds a client from the configuration; no I/O. */
   public static SecurityTokenService getSecurityTokenService(SecurityTokenServiceConfig config) {
      return new SecurityTokenServiceImpl(config);
   }
}
