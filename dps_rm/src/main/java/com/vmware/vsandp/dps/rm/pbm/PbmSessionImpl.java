/*
 * Keeps a VMOMI session to the policy service and fetches its service instance content once,
 * sharing that future between callers until a fetch fails. Login follows the authentication type.
 * For credentials, it waits on the VC session and copies its session id into vcSessionCookie,
 * which createStub then adds to the request context of each new stub. For a token provider, it
 * signs a loginByToken call with the provider's SAML token and key. Logout, the about info and
 * token login all find the session manager through the cached content. NotAuthenticated failures
 * mean a login is needed, and HTTP 503 means the server is down.
 */
package com.vmware.vsandp.dps.rm.pbm;

import akka.dispatch.Mapper;
import akka.dispatch.OnComplete;
import akka.dispatch.Recover;

import com.vmware.vim.binding.pbm.AboutInfo;
import com.vmware.vim.binding.pbm.ServiceInstance;
import com.vmware.vim.binding.pbm.ServiceInstanceContent;
import com.vmware.vim.binding.pbm.auth.SessionManager;
import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.Stub;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;
import com.vmware.vim.vmomi.core.security.impl.SignInfoImpl;
import com.vmware.vsandp.dps.LogOpIdHelper;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.CredentialsAuthentication;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.SessionBase;
import com.vmware.vsandp.dps.rm.SignInfoSpec;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.TokenBasedAuthenticationProvider;
import com.vmware.vsandp.dps.rm.vc.VcSession;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;
import org.springframework.util.StringUtils;

import scala.concurrent.Future;

public class PbmSessionImpl extends SessionBase implements PbmSession {

   private static final Logger logger = LoggerFactory.getLogger(PbmSessionImpl.class);

   /**
    * Root object whose content holds the about info and the session manager reference.
    */
   private final ManagedObjectReference    serviceInstanceRef;
   /**
    * Caches the ServiceInstance content future until it fails. Set with compareAndSet so
    * concurrent first callers all share a single future.
    */
   private AtomicReference<Future<ServiceInstanceContent>> serviceContent =
         new AtomicReference<>();
   /**
    * Source of the session id and root folder used when the authentication is
    * CredentialsAuthentication.
    */
   private final VcSession                 vcSession;
   private final PbmProfileDomain          pbmProfileDomain;
   /**
    * The same handler is passed to every makeCallForLogin call in this class: the content fetch,
    * logout and token login.
    */
   private final CancellationHandler       noOpCancellationHandler = new NoOpCancellationHandlerImpl();
   /**
    * Empty until a credentials login completes, and createStub adds no cookie while it is empty.
    * It is volatile because it is written in a dispatcher callback and read by whichever thread
    * creates stubs.
    */
   private volatile String                 vcSessionCookie         = "";

   /**
    * The profile domain gets this session and its exec context, so it shares this session's login
    * state.
    */
   PbmSessionImpl(Authentication auth, PbmClient client,
            ManagedObjectReference serviceInstanceRef,
            VcSession vcSession, ExecContext execContext) {
      super(auth, client, execContext);
      this.serviceInstanceRef = serviceInstanceRef;
      this.vcSession = vcSession;
      this.pbmProfileDomain = new PbmProfileDomainImpl(this, this.getExecContext());
      logger.info("Created PBM session: auth [{}], client [{}], VC session [{}], session [{}]",
               auth, client, vcSession, this);
   }

   @Override
   public PbmClient getClient() {
      return (PbmClient) super.getClient();
   }

   @Override
   public Future<AboutInfo> getAboutInfo() {
      // Any failure of the content fetch passes through the map, so this future fails with the
      // same error.
      return getServiceInstanceContent()
               .map(new Mapper<ServiceInstanceContent, AboutInfo> () {
                  @Override
                  public AboutInfo apply(ServiceInstanceContent content) {
                     return content.aboutInfo;
                  }
               }, this.getExecContext().getDispatcher());
   }

   @Override
   public PbmProfileDomain getPbmProfileDomain() {
      return this.pbmProfileDomain;
   }

   @Override
   public TaskMonitor getTaskMonitor() {
      throw new NotImplementedException();
   }

   @Override
   protected Future<Void> logoutVmomiSession() {
      // Logout needs the session manager reference from the service content, which is fetched
      // here if no login or earlier call has done so.
      Assert.notNull(getServiceInstanceContent());
      // The chain runs in order: session manager reference from the content, then a logout call on
      // that stub, then error recovery.
      return
               getSessionManagerRef()
                        .flatMap(
                                 new Mapper<ManagedObjectReference, Future<Void>>() {
                                    public Future<Void> apply(final ManagedObjectReference sessionManagerRef) {
                                       return makeCallForLogin(
                                                SessionManager.class, sessionManagerRef,
                                                new StubCaller<SessionManager, Void>() {
                                                   public Future<Void> callStub(SessionManager stub) {
                                                      logger.debug("Logging out SPBM session [{}].",
                                                               PbmSessionImpl.this);
                                                      final AkkaClientFuture<Void> op =
                                                               new AkkaClientFutureImpl<Void>();
                                                      stub.logout(op);
                                                      return op.getAkkaFuture().recover(
                                                               new Recover<Void>() {
                                                                  @Override
                                                                  public Void recover(
                                                                           Throwable logoutError)
                                                                           throws Throwable {
                                                                     // A session the server already treats as
                                                                     // unauthenticated counts as logged out, so logout
                                                                     // completes with null. Any other error is rethrown,
                                                                     // and the returned future fails.
                                                                     if (logoutError instanceof NotAuthenticated) {
                                                                        logger.warn(
                                                                                 "Ignoring logout error [{}], session [{}]",
                                                                                 logoutError,
                                                                                 PbmSessionImpl.this);
                                                                        return null;
                                                                     } else {
                                                                        throw logoutError;
                                                                     }
                                                                  }

                                                               },
                                                               PbmSessionImpl.this.getExecContext()
                                                                        .getDispatcher());
                                                   }
                                                }, PbmSessionImpl.this.noOpCancellationHandler);
                                    }

                                 }, this.getExecContext().getDispatcher());
   }

   /**
    * Only credential sessions are changed here. Stubs get the VC cookie once the binding has a
    * session and a login has set a non-empty vcSessionCookie. Token-based sessions return the base
    * stub unchanged.
    */
   @Override
   protected <T extends ManagedObject> T createStub(
            Class<T> clazz,
            ManagedObjectReference mor) {
      T stub = super.createStub(clazz, mor);
      if (getAuthentication() instanceof CredentialsAuthentication) {
         Stub baseStub = (Stub) stub;
         if ((getVmomiClient().getBinding().getSession() != null)
                  && StringUtils.hasLength(this.vcSessionCookie)) {
            Object o = baseStub._getRequestContext();
            // A fresh stub may have no request context yet, so one is created and then set back on
            // the stub.
            if (o == null) {
               o = new RequestContextImpl();
            }
            logger.debug("Adding VC session cookie to the VMOMI request context.");
            ((RequestContext) o).put("vcSessionCookie", this.vcSessionCookie);
            baseStub._setRequestContext((RequestContext) o);
         }
      }
      return stub;
   }

   @Override
   public String toString() {
      // Adds the server host to the base text; every log line in this class identifies the session
      // this way.
      return String.format("host [%s] %s", this.getClient().getUri().getHost(), super.toString());
   }

   /**
    * Lazily fetches the service content and memoizes the future. A failed future is cleared so
    * a later call fetches again.
    */
   Future<ServiceInstanceContent> getServiceInstanceContent() {
      Future<ServiceInstanceContent> serviceContentOp = this.serviceContent.get();
      // Fast path: a cached future is returned whether it is still running, has succeeded, or has
      // failed but is not yet cleared.
      if (null != serviceContentOp) {
         return serviceContentOp;
      }

      // Racing first callers may each start a fetch here; only the one that wins the compareAndSet
      // below is cached.
      serviceContentOp =
               makeCallForLogin(ServiceInstance.class, this.serviceInstanceRef,
                        new StubCaller<ServiceInstance, ServiceInstanceContent>() {
                           public Future<ServiceInstanceContent> callStub(
                                    ServiceInstance serviceInstance) {
                              final AkkaClientFuture<ServiceInstanceContent> serviceInstanceContentOp =
                                       new AkkaClientFutureImpl<ServiceInstanceContent>();
                              serviceInstance.getContent(serviceInstanceContentOp);
                              return serviceInstanceContentOp.getAkkaFuture();
                           }
                        }, this.noOpCancellationHandler);

      if (!this.serviceContent.compareAndSet(null, serviceContentOp)) {
         // means some other thread has got there in the meantime
         // so ignore this
         Future<ServiceInstanceContent> winnerOp = this.serviceContent.get();
         // The winner's future can already have failed and been cleared back to null. In that case
         // this caller keeps and returns its own fetch, which is never cached.
         if (winnerOp != null) {
            serviceContentOp = winnerOp;
         }
      } else {
         final Future<ServiceInstanceContent> fetchOp = serviceContentOp;
         fetchOp.onComplete(new OnComplete<ServiceInstanceContent>() {
            @Override
            public void onComplete(Throwable failure, ServiceInstanceContent content) {
               if (failure != null) {
                  // Clears only if the cache still holds this exact future, so a newer fetch
                  // stored by another caller is not removed.
                  PbmSessionImpl.this.serviceContent.compareAndSet(fetchOp, null);
               }
            }
         }, this.getExecContext().getDispatcher());
      }

      return serviceContentOp;
   }

   /**
    * Every session manager call in this class gets its reference this way, so the content fetch
    * runs first if nothing has cached it.
    */
   private Future<ManagedObjectReference> getSessionManagerRef() {
      return getServiceInstanceContent()
               .map(
                        new Mapper<ServiceInstanceContent, ManagedObjectReference> () {
                           @Override
                           public ManagedObjectReference apply(ServiceInstanceContent content) {
                              return content.getSessionManager();
                           }
                        }, this.getExecContext().getDispatcher());
   }

   @Override
   protected boolean isLoginNeeded(Throwable opFailure) {
      // Only NotAuthenticated counts. For example, a 503 UnexpectedStatusCodeException does not
      // ask for a login; isServerDownError handles it.
      return opFailure instanceof NotAuthenticated;
   }

   @Override
   protected boolean waitForOutstandingCallsToCompleteBeforeLogin() {
      logger.debug("Waiting for outstanding requests to complete before login is enabled");
      // Always true, so no new login starts while earlier requests are still running.
      return true;
   }

   @Override
   protected Future<Void> performLogin() {
      // Credential login makes no call to the policy service. It waits for the VC session to
      // return its root folder, then stores that session's id as the cookie for stubs created
      // afterwards. Stubs created before this point carry no cookie.
      if (this.getAuthentication() instanceof CredentialsAuthentication) {
         return this.vcSession.getRootFolder().map(new Mapper<ManagedObjectReference, Void>() {
            @Override
            public Void apply(ManagedObjectReference ref) {
               PbmSessionImpl.this.vcSessionCookie = PbmSessionImpl.this.vcSession.getSessionId();
               logger.debug("Logged into SPBM using VC session");
               return null;
            }
         }, this.getExecContext().getDispatcher());
      } else if (this.getAuthentication() instanceof TokenBasedAuthenticationProvider) {
         return loginUsingToken();
      } else {
         // Any other authentication type fails this assertion, and Spring throws an
         // IllegalArgumentException. The null return is never reached.
         Assert.isTrue(false, "Unexpected authentication strategy used.");
         return null;
      }
   }

   /**
    * Steps run in order: session manager reference, then the sign info spec from the provider,
    * then a signed loginByToken call on the session manager stub. The result is then logged as
    * failure or success.
    */
   private Future<Void> loginUsingToken() {
      final TokenBasedAuthenticationProvider authCtx =
               (TokenBasedAuthenticationProvider) this.getAuthentication();
      Future<Void> loginOp =
               getSessionManagerRef()
               .flatMap(
                        new Mapper<ManagedObjectReference, Future<Void>>() {
                           public Future<Void> apply(final ManagedObjectReference sessionManagerRef) {
                              return makeCallForLogin(SessionManager.class, sessionManagerRef,
                                       new StubCaller<SessionManager, Void>() {
                                          public Future<Void> callStub(final SessionManager sessionManager) {
                                             return authCtx.getSignInfoSpec()
                                          .flatMap(
                                                   new Mapper<SignInfoSpec, Future<Void>>() {
                                                      // Akka's flatMap calls checkedApply, which is why it
                                                      // is overridden here instead of apply.
                                                      public Future<Void> checkedApply(
                                                               SignInfoSpec signInfoSpec) {
                                                         final AkkaClientFuture<Void> op =
                                                                  new AkkaClientFutureImpl<Void>();
                                                                     // The stub's existing request context is reused if
                                                                     // it has one, so values already set on it are kept
                                                                     // alongside the sign info added below.
                                                                     Object o =
                                                            ((Stub) sessionManager)._getRequestContext();
                                                         if (o == null) {
                                                            o = new RequestContextImpl();
                                                         }

                                         String opId = LogOpIdHelper.getLogOpid();

                                         // The operation id is added only when one is set and
                                         // non-empty, so the login request can be matched to the
                                         // current log operation.
                                         if (opId != null && !opId.isEmpty()){
                                            ((RequestContext) o).put("operationID", opId);
                                         }

                                                         ((RequestContextImpl) o)
                                                                     .setSignInfo(new SignInfoImpl(
                                                                              signInfoSpec
                                                                                       .getSignerPrivateKey(),
                                                                              signInfoSpec
                                                                                       .getSamlToken()));
                                                         ((Stub) sessionManager)
                                                                  ._setRequestContext(((RequestContext) o));
                                                         // Clears the binding's current session before the
                                                         // token login, so the request does not carry a
                                                         // session id from before.
                                                         PbmSessionImpl.this.getVmomiClient()
                                                                  .getBinding().clearSession();
                                                         logger.debug(
                                                                  "Logging into SPBM with SSO issued SAML token,  session [{}]",
                                                                  PbmSessionImpl.this);
                                                                     // The SAML token is sent as its XML string, and the
                                                                     // request is signed through the SignInfoImpl built
                                                                     // from the same token and the signer private key.
                                                                     sessionManager.loginByToken(
                                                                     signInfoSpec.getSamlToken()
                                                                     .toXml().toString(),
                                                                     op);
                                                         return op.getAkkaFuture();
                                                      }
                                                   }, PbmSessionImpl.this.getExecContext()
                                          .getDispatcher());
                                 }
                              }, PbmSessionImpl.this.noOpCancellationHandler
                                          );
                           }

                           },
                           getExecContext().getDispatcher());
      // Recover only logs and rethrows, so a failed login still fails the returned future. The map
      // after it logs success only when the login succeeded.
      return
        loginOp
          .recover(
                   new Recover<Void>(){
                     @Override
                     public Void recover(Throwable error) throws Throwable {
                        logger.error("VMOMI login failed, auth [{}], session [{}]",
                                 authCtx, PbmSessionImpl.this, error);
                        throw error;
                     }
                   },
                   getExecContext().getDispatcher()
          )
        .map(
             new Mapper<Void, Void>(){
               @Override
               public Void apply(Void u) {
                  logger.info("VMOMI login successful, auth [{}], session [{}]",
                           authCtx, PbmSessionImpl.this);
                  return null;
               }
             },
             getExecContext().getDispatcher()
        );
   }

   @Override
   protected boolean recoverFromLoginError(Throwable error) throws Throwable {
      // Logs the error with the authentication and session and always returns true, whatever the
      // error.
      logger.error("Failure on PBM VMOMI session login, delaying retry, auth [{}], session [{}]",
               getAuthentication(), this, error);
      return true;
   }

   @Override
   protected boolean isServerDownError(Throwable error) {
      // Only status 503 counts; for example, a 500 or 404 from UnexpectedStatusCodeException, or
      // any other exception type, returns false.
      return (error instanceof UnexpectedStatusCodeException)
               && ((UnexpectedStatusCodeException) error).getStatusCode() == 503;
   }
}
