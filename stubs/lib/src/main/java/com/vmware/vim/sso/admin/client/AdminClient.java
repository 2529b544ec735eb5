/* Replacement for the outside token-service admin client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.admin.client;

/** Client of the token service's admin endpoint. */
public interface AdminClient {
   ServerConfigurator getServerConfigurator();
}
