/*
 * Authenticates VMOMI sessions and keeps per-session user data with a sliding expiration time.
 * Token login reads a SAML token from the request activation. It checks the token against STS
 * issuer certificates fetched from the SSO admin service, whose URI comes from the lookup service,
 * and then has the STS validate it. Password login acquires a token from the STS instead. Both
 * paths end in initializeSession, which sets auth data on the VMOMI session and creates or extends
 * a DpsUserSession in a concurrent map keyed by session id. A scheduled task started at config
 * injection, and logout, close and remove entries from that map.
 */
package com.vmware.vsandp.dps.auth;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.sso.admin.client.AdminClient;
import com.vmware.vim.sso.admin.client.vmomi.VmomiClientConfiguration;
import com.vmware.vim.sso.admin.client.vmomi.VmomiClientFactory;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.exception.ServerCommunicationException;
import com.vmware.vim.sso.client.exception.TokenRequestRejectedException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vmomi.server.ServerFuture;
import com.vmware.vim.vmomi.server.exception.InvalidSignatureException;
import com.vmware.vim.vmomi.server.exception.SignatureValidationException;
import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.SessionManager;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.AlreadyLoggedIn;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionToServerDown;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidLogin;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.async.VlsiFutureAdapter;
import com.vmware.vsandp.dps.cert.CertificateStoreUtil;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.DpsSessionManager;
import com.vmware.vsandp.dps.providers.DpsUserSession;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.ClientSpecFactory;
import com.vmware.vsandp.dps.rm.LsDomainResolver;
import com.vmware.vsandp.dps.rm.SessionAuthDataImpl;
import com.vmware.vsandp.dps.rm.dpd.DpdMoIds;
import com.vmware.vsandp.dps.rm.psc.LsDomain;
import com.vmware.vsandp.dps.rm.psc.PscClient;
import com.vmware.vsandp.dps.rm.sso.SsoStsDomain;
import com.vmware.vsandp.dps.rm.sso.SsoStsDomainImpl;

import java.net.URI;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SessionManagerImpl extends ManagedObjectBase
   implements DpsSessionManager, SessionManager, UserSessionLookup {
   /**
    * Keyed by VMOMI session id and shared between request threads and the cleanup task;
    * ConcurrentHashMap lets the cleanup loop iterate while requests add or remove entries without
    * a ConcurrentModificationException.
    */
   private ConcurrentHashMap<String, DpsUserSession> sessions = new ConcurrentHashMap<>();

   private static final String MO_ID = DpdMoIds.getSessionManagerId();

   private static Logger logger = LoggerFactory.getLogger(SessionManagerImpl.class);

   private ExecContext execContext;
   private Config config;
   /**
    * Cache of STS issuer certificates; null until the first fetch, then replaced as a whole array
    * on each refresh.
    */
   private X509Certificate[] stsRootCerts = null;
   private LocaleHelper localeHelper;
   private LsDomain lsDomain;
   private SsoStsDomain stsDomain;
   /**
    * Grace period: the cleanup task only closes sessions that expired more than this many seconds
    * before it runs, and its first run is delayed by this much beyond the period.
    */
   private static final int SESSION_EXPIRATION_CLEANUP_TIME_GAP_SEC = 30;

   @Autowired
   public SessionManagerImpl(Config config,
         LocaleHelper localeHelper,
         LsDomainResolver lsDomainResolver,
         AdapterServer adapterServer,
         ExecContext execContext) {

      super(MO_ID, adapterServer);

      // The config passed here is used only to build the lookup-service client; the config field
      // itself is filled later by setConfig.
      ClientSpec clientSpec = ClientSpecFactory.createClientSpec(config, execContext);
      PscClient lsClient = PscClient.create(clientSpec, lsDomainResolver, execContext);

      this.localeHelper = localeHelper;
      // The lookup-service domain comes from an unauthenticated session and is used both to find
      // the SSO admin URI and to build the STS domain below.
      this.lsDomain = lsClient.getUnauthenticatedSession().getLsDomain();
      this.execContext = execContext;
      this.stsDomain = new SsoStsDomainImpl(lsDomain, this.execContext,
         config.getSamlTokenLifetimeSec());
   }

   /**
    * Setter injection runs after the constructor, so execContext is already set here. Until this
    * runs, config is null, and getSessionExpirationTimeFromNow and the retry delay depend on it.
    * The cleanup schedule starts at this point.
    */
   @Autowired
   private void setConfig(Config config) {
      this.config = config;
      scheduleExpiredSessionsCleanup(execContext.getScheduler(),
         config.getUserSessionCleanupPeriodSec(), SESSION_EXPIRATION_CLEANUP_TIME_GAP_SEC);
   }

   /**
    * Strict comparison: a date equal to the current instant does not count as expired.
    */
   private static boolean isExpired(Date expirationDate) {
      return expirationDate.before(new Date());
   }

   /**
    * Returns the cached array unless refresh is true or nothing is cached yet. In that case it
    * opens an SSO admin client at ssoAdminUri and replaces the cache with the server's issuer
    * certificates. Token login calls it with refresh=false first and with refresh=true only after
    * a signature failure.
    */
   private X509Certificate[] getStsIssuerCertificates(URI ssoAdminUri, boolean refresh) {
      if (!refresh && (stsRootCerts != null)) {
         logger.info("Getting certificates from cache. Have {} certificates.",
            stsRootCerts.length);
      } else {
         logger.info("Refreshing certificates.");
         // The admin server must present a certificate that chains to the trusted roots in VECS
         VmomiClientConfiguration.SslConfiguration sslConfig =
            new VmomiClientConfiguration.SslConfiguration(
               CertificateStoreUtil.getVecsTrustedRootsKeystore());
         final VmomiClientConfiguration clientConfig =
            new VmomiClientConfiguration.Builder(ssoAdminUri, VmomiClientConfiguration.Version.Version2)
               .setSslConfiguration(sslConfig).createConfig();
         AdminClient client =
            VmomiClientFactory.createAdminClientFactory(clientConfig).createAdminClient();
         // Any failure of the admin client propagates to the caller and leaves the previous cache
         // in place.
         stsRootCerts = client.getServerConfigurator()
            .getIssuersCertificates().toArray(new X509Certificate[0]);
      }
      return stsRootCerts;
   }

   @Override
   public void loginByToken(String locale, Future<Void> future) throws InvalidLogin, AlreadyLoggedIn {
      // Assumes the VMOMI server hands in a ServerFuture, which carries the activation with the
      // request's session and SAML token.
      ServerFuture<Void> serverFuture = (ServerFuture<Void>) future;
      Activation activation = serverFuture.getActivation();
      Session session = activation.getSession();
      logger.info("Method loginByToken is called with locale '{}'. Session id: {}.",
         locale, VmodlUtils.getSafeSessionId(session.getId()));

      // A session that is already authenticated is not rejected here; its expiration is only
      // extended. Whether the user matches is checked later in initializeSession.
      if (session.getAuthData() != null) {
         logger.warn("User {} already logged in.", session.getAuthData().getUser());
         extendExpirationTime(session.getId());
      }

      // A ConnectionException from the lookup service gets exactly one delayed retry. The retried
      // future has no recover, so a second failure propagates as is. Any other error is rethrown
      // unchanged.
      scala.concurrent.Future<URI> ssoAdminUriOp = lsDomain.getSsoAdminServiceUri()
         .recoverWith(new Recover<scala.concurrent.Future<URI>>() {
            @Override
            public scala.concurrent.Future<URI> recover(final Throwable error) throws Throwable {
               if (error instanceof ConnectionException) {
                  logger.error("Retrying call to lookup service due to connection issues", error);
                  return Utils.delaySupplierExecution(() -> {
                        return lsDomain.getSsoAdminServiceUri();
                     }, config.getRequestRetryDelayMs(), TimeUnit.MILLISECONDS, execContext);
               } else {
                  throw error;
               }
            }
         }, execContext.getDispatcher());

      // The first attempt uses the cached issuer certificates, so a root rotation on the SSO side
      // first shows up as a signature error.
      scala.concurrent.Future<SamlToken> samlTokenOp = ssoAdminUriOp
         .map(new Mapper<URI, SamlToken>() {
                 @Override
                 public SamlToken checkedApply(URI ssoAdminUri) throws Throwable {
                    X509Certificate[] stsRootCerts = getStsIssuerCertificates(ssoAdminUri, false);
                    return activation
                       .findSamlToken(Arrays.asList(stsRootCerts));
                 }
              },
            execContext.getDispatcher())
         .recoverWith(new Recover<scala.concurrent.Future<SamlToken>>() {
                         @Override
                         public scala.concurrent.Future<SamlToken> recover(Throwable error)
                            throws Throwable {
                            logger.error("Unable to find or validate SAML token."
                               + " This can be due to SSO root certificates were updated."
                               + " Error details: ", error);

                            // Only signature errors trigger a second attempt with freshly fetched
                            // certificates. ssoAdminUriOp has already completed, so mapping it
                            // again reuses the same URI without another lookup call.
                            if ((error instanceof InvalidSignatureException) ||
                               (error instanceof SignatureValidationException)) {
                               return ssoAdminUriOp.map(new Mapper<URI, SamlToken>() {
                                  @Override
                                  public SamlToken checkedApply(URI ssoAdminUri) throws Throwable {
                                     X509Certificate[] stsRootCerts = getStsIssuerCertificates(ssoAdminUri, true);
                                     return activation
                                        .findSamlToken(Arrays.asList(stsRootCerts));
                                  }
                               }, execContext.getDispatcher());
                            }
                            // Other errors, including lookup or certificate-fetch failures, pass
                            // through unchanged to the recover below.
                            return Futures.failed(error);
                         }
                      }, execContext.getDispatcher())
         .recover(new Recover<SamlToken>() {
                     @Override
                     public SamlToken recover(Throwable error) throws Throwable {
                        logger.error("Unable to validate SAML token as part of an activation context."
                           + " Valid SAML token required for this method call. ", error);
                        throw new InvalidLogin();
                     }
                  }, execContext.getDispatcher());

      scala.concurrent.Future<Void> createSessionOp = samlTokenOp.flatMap(new Mapper<SamlToken, scala.concurrent.Future<Void>>() {
         @Override
         public scala.concurrent.Future<Void> apply(SamlToken token) {
            // A null token means the request carried no SAML token; it fails with InvalidLogin
            // rather than creating a session.
            if (token == null) {
               logger.error("Unable to find SAML token as part of an activation context."
                  + " SAML token should be added to request context for this method call");
               return Futures.failed(new InvalidLogin());
            }
            // The STS has to confirm the token as well; when it does, the user name is taken from
            // the token's subject NameID, not from any caller input.
            return stsDomain.validateToken(token)
               .map(new Mapper<Boolean, Void>() {
                  @Override
                  public Void checkedApply(Boolean tokenValidated) throws Throwable {
                     if (tokenValidated) {
                        String userName = token.getSubjectNameId().getValue();
                        initializeSession(userName, session, locale);
                     } else {
                        logger.error("SAML token is not validated by STS");
                        throw new InvalidLogin();
                     }
                     return null;
                  }
               }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());

      // Completes the VMOMI future with the Scala result or failure, so the method itself returns
      // before login finishes.
      VlsiFutureAdapter.adapt(future, createSessionOp, execContext.getDispatcher());
   }

   @Override
   public void loginByToken(String locale) throws InvalidLogin {
      // Only the asynchronous overload is served; the synchronous one always fails.
      throw new NotImplemented();
   }

   @Override
   public void login(
      String userName,
      String password,
      String locale,
      Future<Void> future) throws InvalidLogin, AlreadyLoggedIn {
      ServerFuture<Void> serverFuture = (ServerFuture<Void>) future;
      Activation activation = serverFuture.getActivation();
      Session session = activation.getSession();

      // Delegates to the public overload that works on a session directly and bridges its Scala
      // future to the VMOMI future.
      scala.concurrent.Future<Void> createSessionOp = login(userName, password, locale, session);
      VlsiFutureAdapter.adapt(future, createSessionOp, execContext.getDispatcher());
   }

   /**
    * Public so a session can be logged in without a VMOMI future. STS failures are mapped as
    * follows: a rejected token request becomes InvalidLogin, a communication failure becomes
    * ConnectionToServerDown, and anything else becomes SystemError with the original message.
    */
   public scala.concurrent.Future<Void> login(
      String userName,
      String password,
      String locale,
      Session session)
         throws InvalidLogin, AlreadyLoggedIn, ConnectionToServerDown, SystemError {
      logger.info("Method login is called. Session id: {}.",
         VmodlUtils.getSafeSessionId(session.getId()));

      // As in token login, an existing login only has its expiration extended; a different user
      // name is rejected in initializeSession.
      if (session.getAuthData() != null) {
         logger.warn("User {} already logged in.", session.getAuthData().getUser());
         extendExpirationTime(session.getId());
      }
      scala.concurrent.Future<SamlToken> samlTokenOp = stsDomain
         .acquireTokenByUserCredential(userName, password)
         .recover(new Recover<SamlToken>() {
            @Override
            public SamlToken recover(Throwable throwable) throws Throwable {
               logger.error("Unable to get SAML token from SSO STS: got an exception", throwable);
               if (throwable instanceof TokenRequestRejectedException) {
                  throw new InvalidLogin();
               }
               if (throwable instanceof ServerCommunicationException) {
                  throw new ConnectionToServerDown();
               }
               throw new SystemError(throwable.getMessage());
            }
         }, execContext.getDispatcher());

      // The session is initialized under the caller-supplied user name. The token is only checked
      // for being non-null.
      return samlTokenOp.map(new Mapper<SamlToken, Void>() {
         @Override
         public Void checkedApply(SamlToken token) throws Throwable {
            if (token == null) {
               logger.error("Unable to get SAML token from SSO STS: returned value is null");
               throw new InvalidLogin();
            }
            initializeSession(userName, session, locale);
            return null;
         }
      }, execContext.getDispatcher());
   }

   /**
    * Sets auth data only when the session has none. The same user, compared case-insensitively,
    * may log in again; a different user gets AlreadyLoggedIn. Then an existing map entry is
    * extended, or a new entry is created when none exists.
    */
   private void initializeSession(String userName, Session session, String locale)
         throws AlreadyLoggedIn, InvalidLocale {
      if (session.getAuthData() == null) {
         SessionAuthData authData = new SessionAuthDataImpl(userName);
         session.setAuthData(authData);
      } else if (!session.getAuthData().getUser().equalsIgnoreCase(userName)) {
         logger.error("User '{}' already has an authenticated session and tries to login as another user {}",
               session.getAuthData().getUser(), userName);
         throw new AlreadyLoggedIn();
      }

      // Add user session to internal map of user sessions
      DpsUserSession userSession = sessions.get(session.getId());
      if (userSession != null) {
         // Unified code for reloading userSession, while sessions can be changed
         // concurrently, no need to synchronize reloading (userSession can't be null here)
         userSession = sessions.get(session.getId());
         // Session we are going to work with was found, extend its expiration time
         extendSessionExpirationTimeThreadSafe(userSession);
      }
      // An entry found above has just been extended, so this branch normally runs only when no
      // entry existed. As a result, logging in again with a different locale keeps the old locale.
      if ((userSession == null) || isExpired(userSession.getSessionExpirationTime())) {

         // The locale is checked only when a new entry is created. By this point the session's
         // auth data has already been set.
         if (!localeHelper.isSupported(locale)) {
            logger.error("Locale '{}' is not supported", locale);
            throw new InvalidLocale();
         }
         String convertedLocale = localeHelper.convertToSupported(locale);
         userSession = new DpsUserSession(session, getSessionExpirationTimeFromNow(),
            convertedLocale);
         // Replaces any entry under this id, including an expired one that cleanup has not yet
         // removed.
         sessions.put(session.getId(), userSession);
      }

      logger.info("User successfully logged into DPS. Session: {}",
         VmodlUtils.getSafeSessionId(session.getId()));
   }

   @Override
   public void login(String userName, String password, String locale)
      throws InvalidLogin, AlreadyLoggedIn {
      throw new NotImplemented();
   }

   @Override
   public void logout(Future<Void> future) {
      try {
         ServerFuture<Void> serverFuture = (ServerFuture<Void>) future;
         Activation activation = serverFuture.getActivation();
         Session session = activation.getSession();

         logger.info("Logout session {}", VmodlUtils.getSafeSessionId(session.getId()));

         if (sessions.containsKey(session.getId())) {
            sessions.remove(session.getId());
         }

         // Any throwable from lookup or closing is logged and swallowed, and the future is always
         // set, so logout always reports success to the client.
         session.closeSession();
      } catch (Throwable t) {
         logger.warn("Logout method exception", t);
      }
      future.set();
   }

   @Override
   public void logout() {
      throw new NotImplemented();
   }

   /**
    * True only when a live, unexpired entry existed and was extended.
    */
   private boolean extendExpirationTime(String sessionId) {
      return (extendExpirationTimeAndGetUserName(sessionId)!=null);
   }

   /**
    * Returns null for an unknown or already expired id. Expired entries are not revived here and
    * are left for the cleanup task.
    */
   public String extendExpirationTimeAndGetUserName(String sessionId) {
      DpsUserSession session = sessions.get(sessionId);
      if (session != null && !isExpired(session.getSessionExpirationTime())) {
         session.setSessionExpirationTime(getSessionExpirationTimeFromNow());
         return session.getUserName();
      }
      return null;
   }

   private Date getSessionExpirationTimeFromNow() {
      // For example, a timeout of 1800 gives an expiration 30 minutes after the current instant.
      return Date.from(Instant.now().plusSeconds(config.getUserSessionTimeoutSec()));
   }

   private boolean extendSessionExpirationTimeThreadSafe(DpsUserSession session) {
      return changeSessionThreadSafe(session, true, getSessionExpirationTimeFromNow());
   }

   private boolean closeSessionIfExpiredThreadSafe(
         DpsUserSession session, Date expirationTime) {
      return changeSessionThreadSafe(session, false, expirationTime);
   }

   /**
    * Locks on the session object so that an extend from a request and a close from the cleanup
    * task cannot interleave on the same entry. Returns false for a null session or when the close
    * condition no longer holds.
    */
   private boolean changeSessionThreadSafe(DpsUserSession session, boolean extend,
         Date expirationTime) {
      if (session != null) {
         synchronized (session) {
            if (extend) {
               session.setSessionExpirationTime(expirationTime);
               if (!sessions.containsKey(session.getId())) {
                  // Puts the entry back if it was removed from the map in the meantime.
                  sessions.put(session.getId(), session);
               }
               return true;
            } else {
               Date sessionExpTime = session.getSessionExpirationTime();
               // session might have chance to be extended right before we enter synchronized
               // section, it can't be still exipired
               if ((expirationTime == null) ||
                   (sessionExpTime.before(expirationTime))) {
                  session.closeSession();
                  sessions.remove(session.getId());
                  return true;
               }
            }
         }
      }
      return false;
   }


   /**
    * Runs every periodSec seconds, with the first run after periodSec+gracePeriodSec. The cutoff
    * is now minus the grace period. For example, with a 30 s grace period and a run at time T, the
    * cutoff is T-30 s, so a session that expired at T-10 s survives until a later run.
    */
   private void scheduleExpiredSessionsCleanup(ScheduledExecutorService scheduler,
         long periodSec, long gracePeriodSec) {
      scheduler.scheduleAtFixedRate(
            new Runnable() {
               @Override
               public void run() {
                  Date expirationTime = Date.from(Instant.now().minusSeconds(gracePeriodSec));
                  StringBuilder deletedSessionsLog = new StringBuilder();
                  int sessionsDeletedCnt = 0;
                  for (String sessionId : sessions.keySet()) {
                     // The entry may have been removed since the key was read; a null session
                     // makes the close helper return false.
                     DpsUserSession session  = sessions.get(sessionId);
                     if (closeSessionIfExpiredThreadSafe(session, expirationTime)) {
                        deletedSessionsLog.append(VmodlUtils.getSafeSessionId(sessionId));
                        deletedSessionsLog.append("@'");
                        // Logs the expiration time read after the close, which is the time that
                        // made the session eligible.
                        deletedSessionsLog.append(session.getSessionExpirationTime());
                        deletedSessionsLog.append("', ");
                        sessionsDeletedCnt++;
                     }
                  }
                  // The log line is built only when something was deleted, so quiet periods
                  // produce no output.
                  if (logger.isInfoEnabled() && sessionsDeletedCnt > 0) {
                     logger.info("Deleted {} sessions expired on or before {}: {}"
                           + " grace period {} seconds. Sessions remaining: {}",
                        sessionsDeletedCnt,
                        expirationTime,
                        deletedSessionsLog.toString(),
                        gracePeriodSec,
                        sessions.size());
                  }
               }
            },
            periodSec + gracePeriodSec,
            periodSec,
            TimeUnit.SECONDS);
   }

   @Override
   public DpsUserSession findUserSession(Activation activation) {
      logger.info(
            "Retrieving locale for activation with session ID {}",
            VmodlUtils.getSafeSessionId(activation.getSession().getId()));
      DpsUserSession userSession = sessions.get(activation.getSession().getId());
      if (userSession != null) {
         logger.info("User session found with locale {}", userSession.getLocale());
      } else {
         logger.info("User session not found");
      }
      return userSession;
   }
}
