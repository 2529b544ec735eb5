package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.OnComplete;
import akka.dispatch.Recover;

import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.exception.TokenRequestRejectedException;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.CertificateStoreFault;
import com.vmware.vsandp.dps.cert.CertificateStoreUtil;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.exceptions.TokenAcquisitionFailedException;
import com.vmware.vsandp.dps.rm.psc.LsDomain;
import com.vmware.vsandp.dps.rm.psc.PscClient;
import com.vmware.vsandp.dps.rm.sso.SsoStsClient;
import com.vmware.vsandp.dps.rm.sso.SsoStsDomain;
import com.vmware.vsandp.dps.rm.sso.SsoStsSession;

import java.net.URI;
import java.security.PrivateKey;
import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import scala.concurrent.Future;
import scala.concurrent.Promise;

@Component
@Qualifier("tokenBasedAuthenticationProvider")
public class TokenBasedAuthenticationProvider implements Authentication {
   private static final Logger logger = LoggerFactory.getLogger(TokenBasedAuthenticationProvider.class);

   /**
    * Volatile so the lock-free check in getSignInfoSpec sees tokens stored from dispatcher
    * threads.
    */
   private volatile SamlToken hokToken;
   private PrivateKey privateKey;

   private final ExecContext execContext;

   /**
    * Holds the promise of the acquisition in flight, or null when none is running, so concurrent
    * callers share one request.
    */
   private final AtomicReference<Promise<SignInfoSpec>> singleTokenAcquisition =
         new AtomicReference<>();

   private final Future<SsoStsDomain> ssoStsDomainOp;

   /**
    * Tokens are treated as expired this long before their real expiry time.
    */
   private final Long tokenExpirationToleranceMs;

   @Autowired
   TokenBasedAuthenticationProvider(Config config,
                                    ExecContext execContext,
                                    LsDomainResolver lsDomainResolver) {
      // Create a client specification from the configuration data
      ClientSpec clientSpec = ClientSpecFactory.createClientSpec(config, execContext);

      // Create a PSC client to a Lookup Service endpoint
      PscClient pscClient = PscClient.create(clientSpec, lsDomainResolver, execContext);

      // XXX: We may need to retry connecting to the Lookup Service
      // domain if we experience a network failure. For now, we
      // assume that we can always connect.
      LsDomain lsDomain = pscClient.getUnauthenticatedSession().getLsDomain();

      this.execContext = execContext;
      this.tokenExpirationToleranceMs = config.getTokenExpirationToleranceMs();

      Future<URI> stsUriOp = lsDomain.getSsoStsServiceUri();

      // The STS domain is resolved asynchronously once and reused for every token request.
      ssoStsDomainOp = stsUriOp.map(new Mapper<URI, SsoStsDomain>() {
         @Override public SsoStsDomain apply(URI stsUri) {
            // Create a PSC STS client
            SsoStsClient stsClient =
                  SsoStsClient.create(stsUri, clientSpec, lsDomain, execContext);

            // Create an unauthenticated session to the STS client. Calling
            // authenticate() on this session will initiate an authentication
            // handshake with the STS server and return an authenticated
            // session if login succeeds.
            SsoStsSession stsSession =
               stsClient.getUnauthenticatedSession();

            // Get the admin helper domain interface of the active VC SSO
            // domain to acquire a SAML token.
            return stsSession.getSsoStsDomain();
         }
      }, execContext.getDispatcher());
   }

   public TokenBasedAuthenticationProvider(SsoStsDomain ssoStsDomain,
                                           ExecContext execContext) {
      this.execContext = execContext;
      this.ssoStsDomainOp = Futures.successful(ssoStsDomain);
      // Fixed tolerance of 30000 ms, so a token counts as expired 30 seconds before its expiry
      // time.
      this.tokenExpirationToleranceMs = 30000L;
   }

   /**
    * Meant to run only for the caller that won the compareAndSet in getSignInfoSpec. It reloads
    * the key pair every time, acquires a token if none exists, and otherwise renews the cached
    * one.
    */
   private Future<SignInfoSpec> getSignInfoSpecLocked() {
      Future<SamlToken> hokTokenOp = null;
      CertificateStoreUtil.CertKeyPair suCertKeyPair;

      try {
         suCertKeyPair = CertificateStoreUtil.getVpxdExtensionSuCertKeyPair();

         // Get the private key corresponding to the public cert that is
         // sent to SSO STS as part of the acquire token by certificate
         // request. The private key is needed to sign requests with.
         privateKey = suCertKeyPair.getPrivateKey();
      }
      catch (CertificateStoreFault ex) {
         logger.error("Failed to retrieve VC extension solution user certificate key pair");
         // Without the key pair no token can be requested or used, so the failure goes straight to
         // the caller.
         return Futures.failed(ex);
      }

      if (hokToken == null) {
         // Acquire SAML holder-of-key SAML token using solution user
         // certificate of VC extension
         hokTokenOp =
            ssoStsDomainOp.flatMap(new Mapper<SsoStsDomain, Future<SamlToken>>() {
               @Override public Future<SamlToken> apply(SsoStsDomain ssoStsDomain) {
                  return ssoStsDomain.acquireTokenByCertificate(suCertKeyPair.getPublicCert(),
                                                                suCertKeyPair.getPrivateKey());
               }
            }, execContext.getDispatcher());

         return hokTokenOp.flatMap(new Mapper<SamlToken, Future<SignInfoSpec>>() {
            @Override public Future<SignInfoSpec> apply(SamlToken token) {
               hokToken = token;
               return Futures.successful(new SignInfoSpec(token, privateKey));
            }
         }, execContext.getDispatcher());
      } else {
         Date timeNow = new Date();
         logger.info("HoK token has expired. Renewing token at time {}",
                     timeNow);

         // Attempt to renew HoK token first. If token renewal fails
         // because the token has expired, attempt to acquire a new token
         hokTokenOp =
            ssoStsDomainOp.flatMap(new Mapper<SsoStsDomain, Future<SamlToken>>() {
               @Override public Future<SamlToken> apply(SsoStsDomain ssoStsDomain) {
                  return ssoStsDomain.renewToken(suCertKeyPair.getPublicCert(),
                                                    suCertKeyPair.getPrivateKey(),
                                                    hokToken);
               }
            }, execContext.getDispatcher());

         // Renewal was rejected; acquire a new token instead
         hokTokenOp =
            hokTokenOp.recoverWith(new Recover<Future<SamlToken>>() {
               @Override public Future<SamlToken> recover(Throwable error) throws Throwable {
                  if (error instanceof TokenRequestRejectedException) {
                     logger.info("Failed to renew HoK token. Re-acquiring HoK token");

                     return ssoStsDomainOp.flatMap(new Mapper<SsoStsDomain, Future<SamlToken>>() {
                        @Override public Future<SamlToken> apply(SsoStsDomain ssoStsDomain) {
                           return ssoStsDomain.acquireTokenByCertificate(suCertKeyPair.getPublicCert(),
                                                                         suCertKeyPair.getPrivateKey());
                        }
                     }, execContext.getDispatcher());
                  }
                  else {
                     throw error;
                  }
               }
            }, execContext.getDispatcher());

         return hokTokenOp.map(new Mapper<SamlToken, SignInfoSpec>() {
            @Override public SignInfoSpec apply(SamlToken token) {
               hokToken = token;
               return new SignInfoSpec(token, privateKey);
            }
         }, execContext.getDispatcher());
      }
   }

   // Check if the holder of the key token will expire based on current time and pre-configured
   // tolerance duration.
   private boolean isHokTokenExpired(SamlToken token) {
      Date timeNow = new Date();

      // Uses the cached token rather than the argument. Example: with a 30000 ms tolerance, a
      // token expiring in 20 seconds gives -10000 and counts as expired.
      final long timeToExpire = hokToken.getExpirationTime().getTime() -
            (timeNow.getTime() + tokenExpirationToleranceMs);

      return timeToExpire < 0;
   }

   public Future<SignInfoSpec> getSignInfoSpec() {
      // FIXME If the access is performance-sensitive, consider using concurrent RWL
      if (hokToken != null && !isHokTokenExpired(hokToken)) {
         logger.debug("Returning cached value of sign info spec");
         return Futures.successful(new SignInfoSpec(hokToken, privateKey));
      }

      final Promise<SignInfoSpec> specPromise = Futures.promise();
      // Only one caller starts an acquisition; the rest reuse its promise.
      if (!singleTokenAcquisition.compareAndSet(null, specPromise)) {
         final Promise<SignInfoSpec> promiseFromOtherThread = singleTokenAcquisition.get();
         // The promise may have been cleared between the failed compareAndSet and this get.
         if (promiseFromOtherThread != null) {
            logger.debug(
                  "Another thread was found to be acquiring a token. Opportunistically returning the future.");
            return promiseFromOtherThread.future();
         } else if (hokToken != null) {
            logger.debug(
                  "Another thread has just completed acquiring a token. Opportunistically returning the token information.");
            return Futures.successful(new SignInfoSpec(hokToken, privateKey));
         } else {
            String msg = "Another thread is processing retrieval of sign info spec (SAML token and private key)";
            logger.warn(msg);
            // Reached when the promise was cleared but no token exists; the caller gets a failure
            // instead of waiting.
            return Futures.failed(new TokenAcquisitionFailedException(msg));
         }
      }

      logger.debug("Attempting to retrieve SAML token and signer's private key");

      Future<SignInfoSpec> result = specPromise.completeWith(getSignInfoSpecLocked()).future();

      result.onComplete(new OnComplete<SignInfoSpec>() {
         @Override public void onComplete(Throwable error, SignInfoSpec result)
               throws Throwable {
            if (error != null) {
               logger.warn(
                     "Failed to retrieve sign info spec (SAML token and private key)");
            }

            // Cleared only if it is still this promise, so the next expiry can start a new
            // acquisition.
            singleTokenAcquisition.compareAndSet(specPromise, null);
         }
      }, execContext.getDispatcher());

      return result;
   }

   public String getSolutionUserId() {
      // Null until the first token has been acquired.
      return hokToken == null ? null : hokToken.getSubject().getName();
   }

   /*
    * Gets a string representation of the key objects that are handled by this
    * provider.
    */
   @Override
   public String toString() {
      StringBuilder str = new StringBuilder();

      str.append("Token: ");
      str.append(hokToken == null ? "<empty>" : hokToken.toString());

      return str.toString();
   }
}
