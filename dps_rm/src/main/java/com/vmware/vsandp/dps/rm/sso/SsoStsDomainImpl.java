/*
 * Performs SAML token operations against the SSO Security Token Service, whose address is looked
 * up again through the lookup service domain on every call. Each public method chains off that URI
 * future and, on the execution context's dispatcher, builds a fresh STS client. Certificate
 * acquisition and renewal configure that client with holder-of-key certificate and private key;
 * password acquisition and validation configure it without them. The SSO library's async call
 * completes an AkkaClientFuture through SsoAsyncResultHandler, and that Akka future is what the
 * caller receives.
 */
package com.vmware.vsandp.dps.rm.sso;

import akka.dispatch.Mapper;

import com.vmware.vim.sso.client.DefaultSecurityTokenServiceFactory;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.SecurityTokenService;
import com.vmware.vim.sso.client.SecurityTokenServiceConfig;
import com.vmware.vim.sso.client.SsoAsyncHandler;
import com.vmware.vim.sso.client.TokenSpec;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.CertificateStoreFault;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidEndpointUrl;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpFault;
import com.vmware.vsandp.dps.cert.CertificateStoreUtil;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.psc.LsDomain;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * SSO STS domain connects to the SSO STS endpoint
 * in the lookup service domain
 */
public class SsoStsDomainImpl implements SsoStsDomain {

   private final static Logger logger = LoggerFactory.getLogger(SsoStsDomainImpl.class);

   private final LsDomain lsDomain;
   private final ExecContext execContext;

   /**
    * Lifetime in seconds given to TokenSpec when a token is issued and to renewTokenAsync when one
    * is renewed.
    */
   private final int samlTokenLifetimeInSeconds;

   public SsoStsDomainImpl(final LsDomain lsDomain, final ExecContext execContext, final int samlTokenLifetimeInSeconds) {
      this.lsDomain = lsDomain;
      this.execContext = execContext;
      this.samlTokenLifetimeInSeconds = samlTokenLifetimeInSeconds;
   }

   @Override
   public Future<SamlToken> acquireTokenByCertificate(final X509Certificate cert, final PrivateKey key) {

      // If the lookup fails, flatMap passes that failure through and no STS client is created.
      final Future<URI> ssoStsUriOp = lsDomain.getSsoStsServiceUri();

      return ssoStsUriOp.flatMap(
         new Mapper<URI, Future<SamlToken>>() {

            @Override
            public Future<SamlToken> checkedApply(final URI ssoStsUri) throws VsanDpFault {
               // A VsanDpFault or IllegalArgumentException thrown here fails the returned future
               // rather than reaching the caller directly.
               final SecurityTokenService sts = createStsClientForHokToken(ssoStsUri, cert, key);
               // Marked renewable so the token can later be passed to renewToken.
               final TokenSpec tokenSpec = new TokenSpec.Builder(samlTokenLifetimeInSeconds).renewable(true).
                  createTokenSpec();
               // The flatMap result waits on this future, which stays incomplete until the SSO
               // library calls handleResponse or handleException.
               final AkkaClientFuture<SamlToken> samlTokenOp = new AkkaClientFutureImpl<>();
               @SuppressWarnings("unchecked")
               SsoAsyncHandler<SamlToken> asyncResultHandler = new SsoAsyncResultHandler<SamlToken>(samlTokenOp);
               sts.acquireTokenByCertificateAsync(tokenSpec, asyncResultHandler);
               return samlTokenOp.getAkkaFuture();
            }
         }, execContext.getDispatcher());
   }

   @Override
   public Future<SamlToken> acquireTokenByUserCredential(final String username, final String password) {

      final Future<URI> ssoStsUriOp = lsDomain.getSsoStsServiceUri();

      return ssoStsUriOp.flatMap(
         new Mapper<URI, Future<SamlToken>>() {

            @Override
            public Future<SamlToken> checkedApply(final URI ssoStsUri) throws VsanDpFault {
               // Bearer tokens need no client key, so the STS client is built without
               // holder-of-key settings.
               final SecurityTokenService sts = createStsClientForBearerToken(ssoStsUri);
               // Issued as non-renewable, unlike the certificate-based token.
               final TokenSpec tokenSpec = new TokenSpec.Builder(samlTokenLifetimeInSeconds).renewable(false).
                  createTokenSpec();
               final AkkaClientFuture<SamlToken> samlTokenOp = new AkkaClientFutureImpl<>();
               @SuppressWarnings("unchecked")
               SsoAsyncHandler<SamlToken> asyncResultHandler = new SsoAsyncResultHandler<SamlToken>(samlTokenOp);
               sts.acquireTokenAsync(username, password, tokenSpec, asyncResultHandler);
               return samlTokenOp.getAkkaFuture();
            }
         }, execContext.getDispatcher());
   }

   @Override
   public Future<SamlToken> renewToken(final X509Certificate cert, final PrivateKey key, final SamlToken tokenToRenew) {

      final Future<URI> ssoStsUriOp = lsDomain.getSsoStsServiceUri();

      return ssoStsUriOp.flatMap(
         new Mapper<URI, Future<SamlToken>>() {

            @Override
            public Future<SamlToken> checkedApply(final URI ssoStsUri) throws VsanDpFault {
               final SecurityTokenService sts = createStsClientForHokToken(ssoStsUri, cert, key);
               final AkkaClientFuture<SamlToken> renewTokenOp = new AkkaClientFutureImpl<>();
               @SuppressWarnings("unchecked")
               SsoAsyncHandler<SamlToken> asyncResultHandler = new SsoAsyncResultHandler<SamlToken>(renewTokenOp);
               // Uses the holder-of-key client built from cert and key, and requests the renewed
               // token with the same configured lifetime used at issue.
               sts.renewTokenAsync(tokenToRenew, samlTokenLifetimeInSeconds, asyncResultHandler);
               return renewTokenOp.getAkkaFuture();
            }
         }, execContext.getDispatcher());
   }

   @Override
   public Future<Boolean> validateToken(final SamlToken samlToken) {

      final Future<URI> ssoStsUriOp = lsDomain.getSsoStsServiceUri();

      return ssoStsUriOp.flatMap(
         new Mapper<URI, Future<Boolean>>() {

            @Override
            public Future<Boolean> checkedApply(final URI ssoStsUri) throws VsanDpFault {
               // Validation needs no holder-of-key material, so the bearer client is used.
               final SecurityTokenService sts = createStsClientForBearerToken(ssoStsUri);
               final AkkaClientFuture<Boolean> validateTokenOp = new AkkaClientFutureImpl<>();
               @SuppressWarnings("unchecked")
               SsoAsyncHandler<Boolean> asyncResultHandler = new SsoAsyncResultHandler<Boolean>(validateTokenOp);
               // Completes the future with true or false for the token's validity, or with the
               // exception on failure.
               sts.validateTokenAsync(samlToken, asyncResultHandler);
               return validateTokenOp.getAkkaFuture();
            }
         }, execContext.getDispatcher());
   }

   private SecurityTokenService createStsClientForHokToken(final URI ssoStsUri, final X509Certificate cert, final PrivateKey key)
      throws VsanDpFault {

      // Spring's Assert throws IllegalArgumentException if either is null; because this runs
      // inside checkedApply, that becomes a failed future.
      Assert.isTrue(cert != null && key != null);

      SecurityTokenServiceConfig.HolderOfKeyConfig hokConfig =
         new SecurityTokenServiceConfig.HolderOfKeyConfig(key, cert, null);
      return createStsClient(ssoStsUri, hokConfig);
   }

   private SecurityTokenService createStsClientForBearerToken(final URI ssoStsUri)
      throws VsanDpFault {

      // A null holder-of-key config yields an STS client without a client certificate or key.
      return createStsClient(ssoStsUri, null);
   }

   /**
    * Builds a new STS client per call; nothing is cached, so the trusted roots and URL are read
    * again every time.
    */
   private SecurityTokenService createStsClient(final URI ssoStsUri,
      final SecurityTokenServiceConfig.HolderOfKeyConfig hokConfig)
      throws VsanDpFault {

      X509Certificate[] trustedRootCertificates = null;
      try {
         // Trusted roots come from the certificate store; on CertificateStoreFault the error is
         // logged and the same fault rethrown to fail the caller's future.
         trustedRootCertificates = CertificateStoreUtil.getTrustedRootCerts();
      } catch (CertificateStoreFault ex) {
         logger.error("Failed to retrieve trusted certificates from VECS store", ex);
         throw ex;
      }

      URL ssoStsUrl = null;
      try {
         ssoStsUrl = ssoStsUri.toURL();
      } catch (MalformedURLException ex) {
         final String errorMsg = "Got malformed SSO STS URL from lookup service";
         logger.error(errorMsg, ex);
         // The malformed-URL case is converted into an InvalidEndpointUrl fault carrying the
         // message, with the original exception as its cause.
         final InvalidEndpointUrl fault = new InvalidEndpointUrl();
         fault.setMessage(errorMsg);
         fault.setFaultCause(ex);
         throw fault;
      }

      final SecurityTokenServiceConfig.ConnectionConfig connConfig =
         new SecurityTokenServiceConfig.ConnectionConfig(ssoStsUrl, trustedRootCertificates, null);

      // The same trusted roots are given both to the connection config and to the STS config
      // itself.
      final SecurityTokenServiceConfig stsConfig = new SecurityTokenServiceConfig(connConfig, trustedRootCertificates, null, hokConfig);

      return DefaultSecurityTokenServiceFactory.getSecurityTokenService(stsConfig);
   }

}
