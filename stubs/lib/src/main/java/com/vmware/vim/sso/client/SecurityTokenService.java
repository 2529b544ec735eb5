/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

/** Token-service client; every call is one remote request whose outcome goes to the handler. */
public interface SecurityTokenService {
   /** Holder-of-key token for the holder of the configured key and certificate. */
   void acquireTokenByCertificateAsync(TokenSpec spec, SsoAsyncHandler<SamlToken> handler);

   /** Bearer token for the user. */
   void acquireTokenAsync(String user, String password, TokenSpec spec, SsoAsyncHandler<SamlToken> handler);

   void renewTokenAsync(SamlToken token, long lifetimeSec, SsoAsyncHandler<SamlToken> handler);

   void validateTokenAsync(SamlToken token, SsoAsyncHandler<Boolean> handler);
}
