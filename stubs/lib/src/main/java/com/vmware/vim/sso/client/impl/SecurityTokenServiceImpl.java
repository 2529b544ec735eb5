/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.impl;

import java.net.URISyntaxException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.SecurityTokenService;
import com.vmware.vim.sso.client.SecurityTokenServiceConfig;
import com.vmware.vim.sso.client.SsoAsyncHandler;
import com.vmware.vim.sso.client.TokenSpec;
import com.vmware.vim.sso.client.exception.ServerCommunicationException;
import com.vmware.vim.sso.client.exception.TokenRequestRejectedException;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.core.Future;

/**
 * Sends each request to the {@link TokenServicePort} at the configured URL. An issued token must be signed
 * with one of the configured trusted certificates. A MethodFault answer (other than SystemError) is a
 * refusal: TokenRequestRejectedException; no answer, or an unexpected one: ServerCommunicationException.
 */
public class SecurityTokenServiceImpl implements SecurityTokenService {
   private final SecurityTokenServiceConfig config;
   private final TokenServicePort port;

   public SecurityTokenServiceImpl(SecurityTokenServiceConfig config) {
      this.config = config;
      SecurityTokenServiceConfig.ConnectionConfig connection = config.getConnection();
      HttpConfiguration http = HttpConfiguration.Factory.newInstance();
      http.setThumbprintVerifier(connection.getThumbprintVerifier());
      http.setTrustStore(trustStore(connection.getTrustedRootCerts()));
      HttpClientConfiguration client = HttpClientConfiguration.Factory.newInstance();
      client.setHttpConfiguration(http);
      client.setExecutor(config.getExecutor());
      try {
         // Requests go out as calls on a managed object through the vmomi client, unlike the
         // library, which sends WS-Trust SOAP requests to the token service; here a certificate
         // request carries a HolderProof where the library signs the request itself with
         // WS-Security.
         port = Client.Factory.createClient(connection.getUrl().toURI(), version2.class, client)
               .createStub(TokenServicePort.class, TokenServicePort.MO_ID);
      } catch (URISyntaxException e) {
         throw new IllegalArgumentException("Bad token service URL " + connection.getUrl(), e);
      }
   }

   @Override
   public void acquireTokenByCertificateAsync(TokenSpec spec, SsoAsyncHandler<SamlToken> handler) {
      Future<SamlToken> result = tokenResult(handler);
      try {
         port.issueByCertificate(proof(true), spec.getLifetimeSec(), spec.isRenewable(), result);
      } catch (GeneralSecurityException | RuntimeException e) {
         result.setException(e);
      }
   }

   @Override
   public void acquireTokenAsync(String user, String password, TokenSpec spec, SsoAsyncHandler<SamlToken> handler) {
      Future<SamlToken> result = tokenResult(handler);
      try {
         port.issueByPassword(user, password, spec.getLifetimeSec(), spec.isRenewable(), result);
      } catch (RuntimeException e) {
         result.setException(e);
      }
   }

   @Override
   public void renewTokenAsync(SamlToken token, long lifetimeSec, SsoAsyncHandler<SamlToken> handler) {
      Future<SamlToken> result = tokenResult(handler);
      try {
         port.renew(token, proof(false), lifetimeSec, result);
      } catch (GeneralSecurityException | RuntimeException e) {
         result.setException(e);
      }
   }

   @Override
   public void validateTokenAsync(SamlToken token, SsoAsyncHandler<Boolean> handler) {
      Future<Boolean> result = new Result<>(handler);
      try {
         port.validate(token, result);
      } catch (RuntimeException e) {
         result.setException(e);
      }
   }

   /** A proof by the configured holder-of-key credentials; none configured: an error if needed, else null. */
   private HolderProof proof(boolean needed) throws GeneralSecurityException {
      SecurityTokenServiceConfig.HolderOfKeyConfig hok = config.getHolderOfKey();
      if (hok == null) {
         if (needed) {
            throw new IllegalStateException("No holder-of-key key and certificate configured");
         }
         return null;
      }
      return HolderProof.sign(hok.getPrivateKey(), hok.getCertificate(), hok.getSignatureAlgorithm());
   }

   /** Hands on an issued token only if one of the trusted certificates signed it. */
   private Future<SamlToken> tokenResult(SsoAsyncHandler<SamlToken> handler) {
      return new Result<SamlToken>(handler) {
         @Override
         public void set(SamlToken token) {
            X509Certificate[] trusted = config.getTrustedRootCerts();
            if (!(token instanceof SamlTokenImpl) || trusted == null
                  || !((SamlTokenImpl) token).verifySignature(Arrays.asList(trusted))) {
               setException(new SignatureException("The issued token is not signed by a trusted certificate"));
            } else {
               super.set(token);
            }
         }
      };
   }

   private static KeyStore trustStore(X509Certificate[] certs) {
      if (certs == null) {
         return null;
      }
      try {
         KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
         store.load(null, null);
         for (int i = 0; i < certs.length; i++) {
            store.setCertificateEntry("trusted-" + i, certs[i]);
         }
         return store;
      } catch (GeneralSecurityException | java.io.IOException e) {
         throw new IllegalStateException("Cannot build the trust store", e);
      }
   }

   /** Passes the outcome of one call to the handler, once, with transport errors mapped. */
   private static class Result<T> implements Future<T> {
      private final SsoAsyncHandler<T> handler;
      private final AtomicBoolean done = new AtomicBoolean();

      Result(SsoAsyncHandler<T> handler) {
         this.handler = handler;
      }

      @Override
      public void set(T result) {
         if (done.compareAndSet(false, true)) {
            handler.handleResponse(result);
         }
      }

      @Override
      public void set() {
         set(null);
      }

      @Override
      public void setException(Exception e) {
         if (done.compareAndSet(false, true)) {
            handler.handleException(map(e));
         }
      }

      private static Exception map(Exception e) {
         if (e instanceof ConnectionException || e instanceof UnexpectedStatusCodeException
               || e instanceof SystemError) {
            return new ServerCommunicationException("No usable answer from the token service: " + e, e);
         }
         if (e instanceof MethodFault) {
            return new TokenRequestRejectedException("The token service refused the request: " + e, e);
         }
         return e;
      }
   }
}
