/*
 * Implements a session to the DPD server on top of SessionBase: the constructor builds the task
 * domain, property collector domain and manager, task info provider and task monitor once, login
 * fetches a shared secret and passes it to the session manager, and logout tolerates a session
 * that has already ended. Service references are built on demand from the fixed ids in DpdMoIds.
 * The protected overrides answer the base class's questions about which errors need a login, which
 * login errors to ignore or rethrow, and which HTTP statuses mean the server is down.
 */
package com.vmware.vsandp.dps.rm.dpd;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.binding.vim.option.OptionManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.AlreadyLoggedIn;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidLogin;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;
import com.vmware.vim.vsandp.binding.vim.vsandp.host.SessionManager;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.AsyncTaskInfoProviderImpl;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.PcDomain;
import com.vmware.vsandp.dps.rm.PcDomainImpl;
import com.vmware.vsandp.dps.rm.SessionBase;
import com.vmware.vsandp.dps.rm.SharedSecretAuthentication;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskDomain;
import com.vmware.vsandp.dps.rm.TaskInfoProvider;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.pcm.AsyncPropertyCollectorManager;
import com.vmware.vsandp.dps.rm.pcm.PropertyCollectorManager;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class DpdSessionImpl extends SessionBase
         implements DpdSession, PcDomainImpl.PropertyCollectorProvider {

   private final static Logger logger = LoggerFactory.getLogger(DpdSessionImpl.class);
   /**
    * The final fields are set once, in dependency order, in the constructor; the getters hand out
    * these same instances for the whole life of the session.
    */
   private final TaskMonitor taskMonitor;
   private final TaskDomain taskDomain;
   private final PcDomain pcDomain;
   private final PropertyCollectorManager pcm;
   /**
    * One no-op cancellation handler is shared by the logout, secret fetch and login calls below.
    */
   private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   DpdSessionImpl(Authentication auth, DpdClient client, ExecContext context) {
      super(auth, client, context);
      // The task domain only stores this session for later calls, so it can be built before the
      // other fields.
      taskDomain = new TaskDomainImpl(this, getExecContext());
      // Logging this calls toString, which needs only the client set by the super constructor, not
      // the fields still unassigned.
      logger.info("Creating DPD session using authentication [{}], client [{}], session [{}]",
               auth, client, this);

      // This session serves both as the session and as the property collector provider, whose
      // reference comes from getPropertyCollectorRef.
      pcDomain = new PcDomainImpl(this, this, getExecContext());
      // Poll frequency, wait timeout, maximum saved update age and maximum log lines come from the
      // client spec, so each session follows its client's settings.
      pcm = new AsyncPropertyCollectorManager(pcDomain,
               getClient().getClientSpec().getPropertyCollectorPollFrequencyMs(),
               getClient().getClientSpec().getPropertyCollectorWaitTimeoutSec(),
               getClient().getClientSpec().getPropertyCollectorMaxSavedUpdateAgeSec(),
               getClient().getClientSpec().getPropertyCollectorMaxLogLines(),
               getExecContext());

      // The provider needs both the task domain and the property collector manager, so both must
      // exist before it and the monitor built on it.
      TaskInfoProvider taskProvider =
               new AsyncTaskInfoProviderImpl(taskDomain, pcm, getExecContext());
      taskMonitor = new TaskMonitor(taskProvider);
   }

   @Override
   public DpdClient getClient() {
      return (DpdClient) super.getClient();
   }

   @Override
   protected Future<Void> logoutVmomiSession() {
      // Monitoring is stopped before the logout call is issued, so it stays stopped even if that
      // call later fails.
      pcm.stopMonitoring();
      return makeCall(SessionManager.class,
               getSessionManagerRef(), new StubCaller<SessionManager, Void>() {
                  @Override
                  public Future<Void> callStub(SessionManager stub) {
                     AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                     stub.userLogout(op);
                     // The recovery runs on the context's dispatcher and turns only NotLoggedIn
                     // into a successful null result; any other error is rethrown, so the returned
                     // future fails with it.
                     return op.getAkkaFuture().recover(new Recover<Void>() {
                        @Override
                        public Void recover(Throwable logoutError) throws Throwable {
                           if (logoutError instanceof NotLoggedIn) {
                              logger.warn("Ignoring logout error, session [{}]",
                                       DpdSessionImpl.this, logoutError);
                              return null;
                           } else {
                              throw logoutError;
                           }
                        }
                     }, getExecContext().getDispatcher());
                  }
               }, noOpCancellationHandler);
   }

   @Override
   public TaskMonitor getTaskMonitor() {
      return taskMonitor;
   }

   @Override
   public PcDomain getPcDomain() {
      return pcDomain;
   }

   @Override
   public PropertyCollectorManager getPcManager() {
      return pcm;
   }

   @Override
   public Future<ManagedObjectReference> getPropertyCollectorRef() {
      // The id is fixed, so the reference is returned as an already completed future rather than
      // being looked up.
      return Futures.successful(VmodlUtils.createReference(PropertyCollector.class,
               DpdMoIds.getPropertyCollectorId()));
   }

   @Override
   public ManagedObjectReference getInventoryServiceRef() {
      // Each reference getter builds a new reference from its binding type and fixed id on every
      // call; none is cached.
      return VmodlUtils.createReference(InventoryService.class, DpdMoIds.getInventoryServiceId());
   }

   @Override
   public ManagedObjectReference getProtectionServiceRef() {
      return VmodlUtils.createReference(ProtectionService.class, DpdMoIds.getProtectionServiceId());
   }

   @Override
   public ManagedObjectReference getImageServiceRef() {
      return VmodlUtils.createReference(ImageService.class, DpdMoIds.getImageServiceId());
   }

   @Override
   public ManagedObjectReference getReplicaSeriesManagerRef() {
      return VmodlUtils.createReference(ReplicaSeriesManager.class, DpdMoIds.getReplicaSeriesManagerId());
   }

   @Override
   public ManagedObjectReference getOptionManagerRef() {
      return VmodlUtils.createReference(OptionManager.class, DpdMoIds.getOptionManagerId());
   }

   @Override
   public ManagedObjectReference getSessionManagerRef() {
      return VmodlUtils.createReference(SessionManager.class, DpdMoIds.getSessionManagerId());
   }

   @Override
   public Future<Void> login() {
      // Only SharedSecretAuthentication is handled; any other type, or a null authentication since
      // instanceof is false for null, falls through to the failed future below.
      if (getAuthentication() instanceof SharedSecretAuthentication) {
         final SharedSecretAuthentication sharedSecretAuth =
                  (SharedSecretAuthentication) getAuthentication();
         logger.info("Attempting login for VMOMI session, auth [{}], session [{}]",
                  sharedSecretAuth, this);

         // The secret is fetched asynchronously; if that future fails, flatMap passes the failure
         // on and no login call is made.
         Future<String> sharedSecretOp = sharedSecretAuth.fetchSharedSecret(noOpCancellationHandler);
         return sharedSecretOp.flatMap(new Mapper<String, Future<Void>>() {
            @Override
            public Future<Void> apply(final String token) {
               return makeCallForLogin(SessionManager.class,
                        getSessionManagerRef(),
                        new StubCaller<SessionManager, Void>() {
                           @Override
                           public Future<Void> callStub(SessionManager stub) {
                              AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                              logger.debug("Logging into DPD, session [{}]", DpdSessionImpl.this);
                              // The fetched token is sent as is; the stub reports the outcome
                              // through op, whose Akka future is returned.
                              stub.userLoginByVpSecret(token, null, op);
                              return op.getAkkaFuture();
                           }
                        }, noOpCancellationHandler);
            }
         }, getExecContext().getDispatcher());
      }
      // Reached only when the branch above did not return; the error is returned as a failed
      // future rather than thrown, so callers see it the same way as a login failure.
      logger.error("Unimplemented authentication type [{}], session [{}]",
               getAuthentication(), this);
      return Futures.failed(new IllegalArgumentException(
               "Unimplemented authentication type: " + getAuthentication()));
   }

   @Override
   protected boolean isLoginNeeded(Throwable error) {
      // True for NotAuthenticated or NotLoggedIn, false for anything else, including null.
      return error instanceof NotAuthenticated || error instanceof NotLoggedIn;
   }

   @Override
   protected Future<Void> performLogin() {
      return login();
   }

   @Override
   protected boolean ignoreLoginError(Throwable loginError) {
      // Only AlreadyLoggedIn is ignorable, matching the immediate-retry case in
      // recoverFromLoginError.
      return loginError instanceof AlreadyLoggedIn;
   }

   @Override
   protected void performPostLoginOperations() {
      logger.info("New session has been created for session [{}], recreating all Property Collector filters", this);
      // The recreation is not awaited: this method returns at once, and a failure is only logged,
      // never passed to the caller.
      pcm.recreateFiltersForNewSession().onComplete(
               new OnCompleteWithCheck<Void>() {
                  @Override
                  public void onCompleteWithCheck(final Throwable error, final Void notUsed) {
                     if (error != null) {
                        logger.error("Unable to recreate Property Collector filters for session [{}]",
                                 DpdSessionImpl.this, error);
                     } else {
                        logger.info("Successfully recreated Property Collector filters for session [{}]",
                                 DpdSessionImpl.this);
                     }
                  }
               }, getExecContext().getDispatcher()
      );
   }

   /**
    * Attempt to recover from service login errors and determine if we should try again
    * @return true if we should try login again; false if we should just try the VMOMI op
    * @throws Throwable the original error if we should fail
    */
   @Override
   protected boolean recoverFromLoginError(final Throwable loginError) throws Throwable {
      // Example: AlreadyLoggedIn returns false, so the operation runs at once; InvalidLogin is
      // rethrown and ends the attempt; any other error is logged and returns true, the
      // delayed-retry case.
      if (loginError instanceof AlreadyLoggedIn) {
         logger.debug("VMOMI session already logged in, immediate retry, auth [{}], session [{}]",
                  getAuthentication(), this, loginError);
         return false;
      } else if (loginError instanceof InvalidLogin) {
        logger.error("VMOMI session invalid login, no retry, auth [{}], session [{}]",
                 getAuthentication(), this, loginError);
         throw loginError;
      } else {
         logger.error("Failure on VMOMI session login, delaying retry, auth [{}], session [{}]",
                  getAuthentication(), this, loginError);
      }
      return true;
   }

   @Override
   protected boolean isServerDownError(Throwable error) {
      // Only an UnexpectedStatusCodeException with status 400 or 503 counts; a 503 gives true,
      // while a 500 or any other exception type gives false.
      return (error instanceof UnexpectedStatusCodeException)
              && (((UnexpectedStatusCodeException)error).getStatusCode() == 400
              || ((UnexpectedStatusCodeException)error).getStatusCode() == 503);
   }

   @Override
   public String toString() {
      // Prefixes the host of the client URI to the base text, so log lines name the server this
      // session talks to.
      return String.format("host [%s] %s", getClient().getUri().getHost(), super.toString());
   }
}
