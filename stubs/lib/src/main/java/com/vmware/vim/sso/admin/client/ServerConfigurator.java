/* Replacement for the outside token-service admin client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.admin.client;

import java.security.cert.X509Certificate;
import java.util.Collection;

/** Server configuration queries of the admin endpoint. */
public interface ServerConfigurator {
   /** The certificates the token service signs tokens with; one blocking remote call. */
   Collection<X509Certificate> getIssuersCertificates();
}
