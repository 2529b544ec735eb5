package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.http.impl.HttpProtocolBindingBase;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.Stub;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionToServerDown;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;
import com.vmware.vsandp.dps.LogOpIdHelper;
import com.vmware.vsandp.dps.ThrottlingQueue;
import com.vmware.vsandp.dps.ThrottlingQueueProvider;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;
import com.vmware.vsandp.dps.tlsWrapper.CallableWithTLS;
import com.vmware.vsandp.dps.tlsWrapper.RunnableWithTLS;

import java.net.ConnectException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * The implementation extends from generic Session. This class must
 * be extended to provide a way to login and logout.
 *
 */
public abstract class SessionBase implements Session {
   private static final Logger logger = LoggerFactory.getLogger(SessionBase.class);

   private static final long NANOS_IN_MS = 1000 * 1000;

   private final ExecContext execContext;
   private final Authentication authentication;
   // vmomiClient is not final because set to null upon logout
   private volatile com.vmware.vim.vmomi.client.Client vmomiClient;
   private Client client;
   private volatile AtomicBoolean isLoggedOut = new AtomicBoolean(false);
   /**
    * Timestamp (nanos) of last successful login
    */
   private volatile long lastSuccessfulLoginTimeNs = 0L;
   private AtomicReference<Promise<Void>> singleAutoLogin = new AtomicReference<>();

   /**
    * Constructs a session.
    *
    * @param authentication
    *         Session authentication.
    * @param client
    *         Client associated with the given session.
    * @param execContext
    *         Executer for this session.
    */
   protected SessionBase(
        Authentication authentication,
        Client client,
        ExecContext execContext) {
      Assert.notNull(authentication, "Authentication must be specified");
      Assert.notNull(client, "Client must be specified");
      Assert.notNull(execContext, "Execution context must be specified");

      this.authentication = authentication;
      this.client = client;
      this.execContext = execContext;

      // Each session owns its own VMOMI client, built from the client's URI, VMODL version and
      // configuration. Logout shuts it down.
      vmomiClient = com.vmware.vim.vmomi.client.Client.Factory.createClient(client.getUri(),
           client.getVmodlVersion(), ((ClientBase) client).getVmomiClientConfiguration());

      ((ClientBase) client).addSession(this);

      logger.info("Created session: client [{}], exec context [{}], session [{}]",
                  client, execContext, this);
   }

   /**
    * This uses the identity hash rather than toString, which calls getSessionId and would fill
    * trace logs with session ids.
    */
   private final String objectToString() {
      StringBuilder info = new StringBuilder();
      info = info.append(this.getClass().getName());
      info = info.append("@");
      info = info.append(Integer.toHexString(System.identityHashCode(this)));
      return info.toString();
   }

   @Override
   public String getSessionId() {
      String soapId = null;
      if (vmomiClient == null) {
         logger.trace("VMOMI client is unset, session [{}]", objectToString());
         return null;
      }
      // There is a race condition here but getting SOAP session id can fail gracefully
      HttpProtocolBindingBase binding = (HttpProtocolBindingBase) vmomiClient.getBinding();
      if (binding == null) {
         logger.trace("Protocol binding is unset, session [{}]", objectToString());
         return null;
      }

      com.vmware.vim.vmomi.client.common.Session session = binding.getSession();
      if (session == null) {
         logger.trace("VMOMI session is unset, session [{}]", objectToString());
         return null;
      }

      soapId = session.getId();
      if (soapId == null) {
         logger.trace("SOAP session id is unset, session [{}]", objectToString());
         return null;
      }
      // Quote characters are removed from the SOAP session id.
      return soapId.replaceAll("\"", "");
   }

   /**
    * @inheritDoc
    */
   @Override
   public Authentication getAuthentication() {
      return authentication;
   }

   /**
    * @inheritDoc
    */
   @Override
   public Client getClient() {
      return client;
   }

   /**
    * @inheritDoc
    */
   @Override
   public int getAggregateRequestCount() {
      // The total counts both the async and the sync throttling queues of the client.
      return ((ClientBase) client).getThrottlingQueueProvider()
                                  .getAsyncThrottlingQueue()
                                  .getAggregateRequestCount() +
             ((ClientBase) client).getThrottlingQueueProvider()
                                  .getSyncThrottlingQueue()
                                  .getAggregateRequestCount();
   }

   /**
    * @inheritDoc
    */
   @Override
   public Future<Void> logout() {
      // The compare-and-set makes logout run only once. Later calls succeed at once and do
      // nothing.
      if (!isLoggedOut.compareAndSet(false, true)) {
         logger.warn("Already logged out, ignoring, session [{}], client [{}}", this, client);
         return Futures.successful(null);
      }

      ((ClientBase) client).removeSession(this);
      logger.info("Logging out VMOMI session, session [{}], client [{}]", this, client);

      Future<Void> logoutOp = logoutVmomiSession();

      logoutOp = logoutOp.map(new Mapper<Void, Void>() {
         @Override
         public Void apply(Void unusedLogout) {
            logger.debug("Logged out VMOMI session successfully [{}], session [{}]", SessionBase.this);
            return null;
         }
      }, getExecContext().getDispatcher());

      // Recovers from any failures, because still we want to shutdown the client
      logoutOp = logoutOp.recover(new Recover<Void>() {
            @Override
            public Void recover(Throwable failure) throws Throwable {
               // Logout is not critical and we will always shutdown the client, so ignore error
               logger.debug("Ignoring VMOMI session logout error [{}], session [{}]",
                            failure, SessionBase.this);
               return null;
            }
         }, getExecContext().getDispatcher());

      return logoutOp.map(new Mapper<Void, Void>() {
         @Override
         public Void apply(Void unusedLogout) {
            // Shutdown the client
            logger.debug("Shutting down VMOMI client, session [{}]", SessionBase.this);
            // Once the client is cleared, createStub throws NotLoggedIn and getSessionId returns
            // null.
            vmomiClient.shutdown();
            vmomiClient = null; // Now this session is useless
            return null;
         }
      }, getExecContext().getDispatcher());
   }

   @Override
   public boolean isLoggedOut() {
      return isLoggedOut.get();
   }

   // Abstract methods

   /** Is login needed based on the error? */
   protected abstract boolean isLoginNeeded(Throwable error);

   /** Async call to login - based on the authentication provided in constructor. */
   protected abstract Future<Void> performLogin();

   /** Ignore login failure (used as part of task cancellation) */
   protected boolean ignoreLoginError(Throwable error) {
      return false;
   }

   /** Does login wait for outstanding requests so no duplicate logins occur? */
   protected boolean waitForOutstandingCallsToCompleteBeforeLogin() {
      logger.debug("No wait for outstanding requests to complete before login");
      return false;
   }

   /**
    * Performs login call via makeCall.
    *
    * @param stubClass
    *           Stub class of object referenced by objectRef.
    * @param objectRef
    *           Reference to vmodl object.
    * @param stubCaller
    *           Stub caller that makes the actual call against vmodl object.
    * @param cancellationHandler
    *           Handler for cancellation conditions.
    *
    * @return Platform-defined return value.
    */
   protected <S extends ManagedObject, T> Future<T> makeCallForLogin(final Class<S> stubClass,
                                                                     final ManagedObjectReference objectRef,
                                                                     final StubCaller<S, T> stubCaller,
                                                                     final CancellationHandler cancellationHandler) {
      Assert.notNull(objectRef, "moRef must not be null");

      // The stub is called only after the cancellation future completes without cancellation.
      return cancellationHandler.getCancellationFuture().flatMap(new Mapper<Void, Future<T>>() {
         @Override
         public Future<T> apply(Void notCancelled) {
            Future<T> callOp = stubCaller.callStub(createStub(stubClass, objectRef));
            // Guarantee that the login call completes within the request timeout
            callOp = Utils.guaranteeFutureCompletion(callOp,
                  getClient().getClientSpec().getRequestGuaranteeTimeoutMs(),
                  TimeUnit.MILLISECONDS,
                  execContext);
            // The login call passes isLoginCall as true. A login failure is then retried after a
            // delay instead of starting a nested login.
            return callOp.recoverWith(createRecoverWithConditionalRetry(stubClass, objectRef,
                    stubCaller, cancellationHandler, true),
                    execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }

   /** Recovers from a login-related failure (or throws) */
   protected abstract boolean recoverFromLoginError(Throwable loginError) throws Throwable;

   /** Performs operations upon a successful login */
   protected void performPostLoginOperations() { }

   /** Checks if an error indicates that server is down */
   protected abstract boolean isServerDownError(Throwable error);

   /**
    * Checks if an error indicates that the connection to server is down
    */
   protected boolean isConnectionDownError(Throwable error) {
      // Connection failures at the socket or VMOMI level are treated like server-down errors and
      // retried after a delay.
      if (error instanceof ConnectException
            || error instanceof ConnectionException) {
         return true;
      }
      return false;
   }

   // Operations that rely on abstract methods
   /** Logs out the VMOMI session */
   protected abstract Future<Void> logoutVmomiSession();
   /** Returns a task monitor object used for makeCall */
   protected abstract TaskMonitor getTaskMonitor();

   /**
    * Creates a stub for this session.
    *
    * @param clazz
    *           Class of stub to be created.
    * @param moId
    *           Vmodl object Id.
    * @return Stub for this session.
    */
   protected <T extends ManagedObject> T createStub(Class<T> clazz, String moId) {
      if (vmomiClient == null) {
         logger.warn("Session was logged out [{}]", this);
         throw new NotLoggedIn();
      }
      T stub = vmomiClient.createStub(clazz, moId);
      addOperationId(stub);
      return stub;
   }

   /**
    * Creates a stub for this session.
    *
    * @param clazz
    *           Class of stub to be created.
    * @param moRef
    *           Reference to a vmodl object.
    * @return Stub for this session.
    */
   protected <T extends ManagedObject> T createStub(Class<T> clazz, ManagedObjectReference moRef) {
      if (vmomiClient == null) {
         logger.warn("Session was logged out [{}]", this);
         throw new NotLoggedIn();
      }
      T stub = vmomiClient.createStub(clazz, moRef);
      addOperationId(stub);
      return stub;
   }

   /**
    * Helper method to add operation id to request context
    *
    * @param mo ManagedObject instance
    */
   private void addOperationId(ManagedObject mo) {
      // Stubs from the VMOMI client implement Stub, which gives access to the request context.
      Stub stub = (Stub)mo;
      Object o = stub._getRequestContext();
      if (o == null) {
         o = new RequestContextImpl();
      }
      String opId = LogOpIdHelper.getLogOpid();
      if (opId != null && !opId.isEmpty()) {
         // add "operationID" header
         ((RequestContext)o).put("operationID", opId);
      }
      // The context is set back because a new one may have been created above.
      stub._setRequestContext((RequestContext)o);
   }

   /**
    * Returns an executer for this session.
    *
    * @return Execution context for this session.
    */
   protected ExecContext getExecContext() {
      return execContext;
   }

   /** Returns the underlying VMOMI client */
   protected com.vmware.vim.vmomi.client.Client getVmomiClient() {
      return vmomiClient;
   }

   // General methods

   /**
    * If the call to login will be usable for retrying requests, then performs
    * login. If it should only be delayed for retry, no login is performed;
    * in this case the request will be delayed to accommodate for latency
    * or servers being busy.
    *
    * @param error Exception that trigger below logic
    * @param retryCount the current retry count from caller
    * @param isLoginCall Is this an explicit login call
    *
    * @return Future object with boolean denoting
    *               True when call should be retried with delay.
    *               False when call should be retried without delay.
    */
   private Future<Boolean> checkIfDelayRequestRetry(Throwable error, int retryCount,
                                                    boolean isLoginCall) {
      logger.debug("Check if we should delay or retry the call (login if needed), " +
                   "Retry count [{}], session [{}]", retryCount, this);

      if (isLoginNeeded(error)) {
         if (isLoginCall) {
            logger.warn("Login failed, delay retry, session [{}], error [{}]", this, error);
            return Futures.successful(true);
         }

         logger.info("Logging in from request retry, auth [{}], session [{}] after auth error [{}]",
                     getAuthentication(), this, error);
         Promise<Void> loginPromise = Futures.promise();

         Future<Void> loginOp;
         // Only one thread at a time may own a login. The compare-and-set installs this thread's
         // promise. Any other thread that needs a login waits on the winner's promise instead of
         // starting a second login.
         if (!singleAutoLogin.compareAndSet(null, loginPromise)) {
            // If another thread already set a new login promise, wait and retry this call
            Promise<Void> otherLoginPromise = singleAutoLogin.get();
            // The winner finished and cleared the slot between the failed compare-and-set and this
            // read. Its login is then treated as done and the call is simply retried.
            if (otherLoginPromise == null) {
               loginOp = Futures.successful(null);
               logger.debug("Assumed other thread's login successful, session [{}]", this);
            } else {
               loginOp = otherLoginPromise.future();
               logger.debug("Using other thread's login, session [{}]", this);
            }
         } else {
            // The time is measured in nanoseconds so that it matches the tolerance converted from
            // milliseconds. For example, with a tolerance of 3000 ms, a login that succeeded 2 s
            // ago (2,000,000,000 ns) is below 3,000,000,000 ns, so no new login is made.
            long timeSinceLoginNs = System.nanoTime() - lastSuccessfulLoginTimeNs;
            if (timeSinceLoginNs
                < getClient().getClientSpec().getToleranceToSkipLoginMs() * NANOS_IN_MS) {
               logger.debug("Skipping double-login ({} ms since previous login), session [{}]",
                            timeSinceLoginNs / NANOS_IN_MS, this);
               // Complete and clear the promise before returning. Otherwise threads waiting in
               // waitForLoginIfNeeded would block forever and later logins could never claim the
               // slot.
               loginPromise.completeWith(Futures.successful(null));
               singleAutoLogin.set(null);
               // False means retry at once without delay, because the session was only just logged
               // in.
               return Futures.successful(false);
            } else {
               logger.debug("Performing login, session [{}]", this);

               Future<Void> outstandingRequestsWaiter;
               // Queues are suspended only when both the client spec and the subclass ask for it.
               // The same two checks guard resumeRequests below, so every suspend is matched by a
               // resume.
               if (getClient().getClientSpec().getLoginWaitsForOutstandingRequests() &&
                  waitForOutstandingCallsToCompleteBeforeLogin()) {
                  outstandingRequestsWaiter = suspendRequests();
               } else {
                  outstandingRequestsWaiter = Futures.successful(null);
               }
               loginOp = outstandingRequestsWaiter.flatMap(new Mapper<Void, Future<Void>>() {
                  @Override
                  public Future<Void> apply(Void waitRequestsDone) {
                     logger.info("Logging in, sync reqs [{}], async reqs [{}], session [{}]",
                           getSyncRequestCount(),
                           getAsyncRequestCount(),
                           SessionBase.this);
                     // Completing the shared promise with the bounded login wakes every thread
                     // that is waiting on it. If login hangs, the deadlock timeout fails it, so
                     // waiters are always released.
                     return loginPromise.completeWith(Utils.guaranteeFutureCompletion(
                           performLogin(), getClient()
                              .getClientSpec().getLoginDeadlockTimeoutMs(),
                           TimeUnit.MILLISECONDS,
                           execContext)
                     ).future();
                  }
               }, execContext.getDispatcher());
            }
         }

         return loginOp.map(new Mapper<Void, Boolean>() {
            @Override
            public Boolean apply(Void unused) {
               // Only the thread whose promise is installed resets the login state, resumes the
               // queues and runs post-login work. Threads that reused another login skip this, so
               // it happens once per login.
               if (singleAutoLogin.get() == loginPromise) {
                  if (getClient().getClientSpec().getLoginWaitsForOutstandingRequests() &&
                     waitForOutstandingCallsToCompleteBeforeLogin()) {
                     resumeRequests();
                  }
                  // Recording the time lets the double-login check above skip logins that follow
                  // closely after this one.
                  lastSuccessfulLoginTimeNs = System.nanoTime();
                  Assert.isTrue(loginPromise.isCompleted());
                  singleAutoLogin.set(null);
                  logger.debug("Login successful, reset atomic login, session [{}]", SessionBase.this);
                  performPostLoginOperations();
               } else {
                  logger.debug("Continuing after other thread's login, session [{}]", SessionBase.this);
               }
               return false;
            }
         }, getExecContext().getDispatcher()).recover(new Recover<Boolean>() {
            @Override
            public Boolean recover(Throwable loginError) throws Throwable {
               // The compare-and-set clears the slot only if this thread's promise still owns it,
               // so a waiter never clears another thread's newer login.
               if (singleAutoLogin.compareAndSet(loginPromise, null)) {
                  logger.debug("Login failure, reset atomic login, session [{}]", SessionBase.this);
                  if (getClient().getClientSpec().getLoginWaitsForOutstandingRequests() &&
                     waitForOutstandingCallsToCompleteBeforeLogin()) {
                     resumeRequests();
                  }
               }

               // We don't want to propagate TimeoutException, we will retry as usual
               if (loginError instanceof TimeoutException) {
                  logger.warn("VMOMI session login timed out, auth [{}], session [{}]",
                              getAuthentication(), SessionBase.this);
                  return false;
               }

               logger.warn("VMOMI session login failed, auth [{}], session [{}], error [{}]",
                           getAuthentication(), SessionBase.this, loginError);
               // The subclass decides what happens next: it either returns the delay flag or
               // throws to end the retries.
               return recoverFromLoginError(loginError);
            }
         }, getExecContext().getDispatcher());
      } else if (isServerDownError(error) ||
            isConnectionDownError(error)) {
         logger.warn("Request failure because server down [{}], " +
                "delaying retry, session [{}], error [{}]",
               getClient().getUri(), this, error);
         return Futures.successful(true);
      } else {
         logger.warn("Request failure, no retry, session [{}]", this, error);
         // Any other error ends the retries and is passed on to the caller as it is.
         return Futures.failed(error);
      }
   }

   /**
    * Suspends request processing for this session and completes a future for when all requests finished.
    *
    * @return A future to be completed when all requests are no longer running
    */
   private Future<Void> suspendRequests() {
      logger.debug("Suspending requests, session [{}]", this);

      List<Future<Void>> waiterOps = new ArrayList<Future<Void>>();

      ThrottlingQueue syncQueue = ((ClientBase) client).getThrottlingQueueProvider()
                                                       .getSyncThrottlingQueue();
      logger.debug("Suspending sync requests, queue [{}], session [{}]", syncQueue, this);
      Future<Void> syncWaiter = syncQueue.suspendRequestProcessing(
            getClient().getClientSpec().getLoginDeadlockTimeoutMs(), TimeUnit.MILLISECONDS
      );
      waiterOps.add(syncWaiter);

      ThrottlingQueue asyncQueue = ((ClientBase) client).getThrottlingQueueProvider()
                                                        .getAsyncThrottlingQueue();
      logger.debug("Suspending async requests, queue [{}], session [{}]", asyncQueue, this);
      Future<Void> asyncWaiter = asyncQueue.suspendRequestProcessing(
            getClient().getClientSpec().getLoginDeadlockTimeoutMs(), TimeUnit.MILLISECONDS);
      waiterOps.add(asyncWaiter);

      // The result completes only when both queues report that their running requests are done or
      // their timeouts have passed.
      return Futures.sequence(waiterOps, execContext.getDispatcher()).map(
      new Mapper<Iterable<Void>, Void>() {
         @Override
         public Void apply(Iterable<Void> waitersDone) {
            return null;
         }
      }, getExecContext().getDispatcher());
   }

   /**
    * Resumes request processing on a suspended request queue
    */
   private void resumeRequests() {
      logger.debug("Resuming requests, session [{}]", this);

      ThrottlingQueue syncQueue = ((ClientBase) client).getThrottlingQueueProvider()
            .getSyncThrottlingQueue();
      logger.debug("Resuming sync requests, queue [{}], session [{}]", syncQueue, this);
      syncQueue.resumeRequestProcessing();

      ThrottlingQueue asyncQueue = ((ClientBase) client).getThrottlingQueueProvider()
            .getAsyncThrottlingQueue();
      logger.debug("Resuming async requests, queue [{}], session [{}]", asyncQueue, this);
      asyncQueue.resumeRequestProcessing();
   }

   /**
    * @inheritDoc
    */
   @Override
   public <S extends ManagedObject, T> Future<T> makeCall(
                           final Class<S> stubClass,
                           final ManagedObjectReference objectRef,
                           final StubCaller<S, T> stubCaller,
                           final CancellationHandler cancellationHandler) {

      Assert.notNull(objectRef, "moRef must not be null");
      final ThrottlingQueueProvider queueProvider =
         ((ClientBase) client).getThrottlingQueueProvider();

      return waitForLoginIfNeeded().flatMap(new Mapper<Void, Future<T>>() {
         @Override
         public Future<T> apply(Void parameter) {
            // Plain calls go through the sync queue, while task-returning calls use the async
            // queue. A login that suspends requests waits on both queues.
            return queueProvider.getSyncThrottlingQueue().scheduleRequest(
               new CallableWithTLS<Future<T>>(new Callable<Future<T>>() {
                  public Future<T> call() {
                     // Cancellation is checked when the queue runs the request, not only when it
                     // is queued.
                     cancellationHandler.throwIfCancelled();
                     return stubCaller.callStub(createStub(stubClass, objectRef));
                  }
               }),
               getClient().getClientSpec().getRequestGuaranteeTimeoutMs(),
               TimeUnit.MILLISECONDS);
         }
      }, execContext.getDispatcher()).recoverWith(createRecoverWithConditionalRetry(stubClass, objectRef,
            stubCaller, cancellationHandler, false), execContext.getDispatcher());
   }

   /**
    * @inheritDoc
    */
   @Override
   public <S extends ManagedObject, T> Future<T> makeCall(
                           final Class<S> stubClass,
                           final ManagedObjectReference objectRef,
                           final StubCaller<S, ManagedObjectReference> stubCaller,
                           final TaskResultExtractor<T> taskResultExtractor,
                           final ProgressListener progressListener,
                           final CancellationHandler cancellationHandler) {

      Assert.notNull(objectRef, "moRef must not be null");
      final ThrottlingQueueProvider queueProvider =
             ((ClientBase) client).getThrottlingQueueProvider();

      return waitForLoginIfNeeded().flatMap(new Mapper<Void, Future<ManagedObjectReference>>() {
         @Override
         public Future<ManagedObjectReference> apply(Void parameter) {
            return queueProvider.getAsyncThrottlingQueue().scheduleRequest(
               new CallableWithTLS<Future<ManagedObjectReference>>(new Callable<Future<ManagedObjectReference>>() {
                  public Future<ManagedObjectReference> call() {
                     cancellationHandler.throwIfCancelled();
                     return stubCaller.callStub(createStub(stubClass, objectRef));
                  }
               }),
               getClient().getClientSpec().getRequestGuaranteeTimeoutMs(),
               TimeUnit.MILLISECONDS);
         }
      }, execContext.getDispatcher()).recoverWith(createRecoverWithConditionalRetry(stubClass, objectRef,
            stubCaller, cancellationHandler, false), execContext.getDispatcher()
      ).flatMap(new Mapper<ManagedObjectReference, Future<T>>() {
         @Override
         public Future<T> apply(ManagedObjectReference taskRef) {
            // Task monitoring is chained after the retry recovery, so failures while monitoring
            // the task are not retried here.
            return getTaskMonitor().monitorTask(taskRef, taskResultExtractor,
                  progressListener, cancellationHandler, execContext);
         }
      }, execContext.getDispatcher());
   }

   /**
    * Waits for login if a login is ongoing at the time of call
    *
    * @return future that completes upon login (successful or not), unless ignoring an error
    */
   private Future<Void> waitForLoginIfNeeded() {
      Promise<Void> loginPromise = singleAutoLogin.get();
      Future<Void> loginFuture;
      if (loginPromise == null) {
         loginFuture = Futures.successful(null);
      } else {
         logger.debug("Call is suspended until login completes, session [{}]", this);
         // Callers wait for a login in progress. A login failure reaches them unless
         // ignoreLoginError accepts it.
         loginFuture = loginPromise.future().recover(new Recover<Void>() {
            @Override
            public Void recover(Throwable failure) throws Throwable {
               if (ignoreLoginError(failure)) {
                  logger.debug("Ignoring login error, session [{}]", SessionBase.this, failure);
                  return null;
               } else {
                  throw failure; // will be handled by an error callback later on
               }
            }
         }, execContext.getDispatcher());
      }
      return loginFuture;
   }

   /**
    * @inheritDoc
    */
   @Override
   public int getSyncRequestCount() {
      return ((ClientBase) client).getThrottlingQueueProvider()
                                  .getSyncThrottlingQueue()
                                  .getRequestCount();
   }

   /**
    * @inheritDoc
    */
   @Override
   public int getAsyncRequestCount() {
      return ((ClientBase) client).getThrottlingQueueProvider()
                                  .getAsyncThrottlingQueue()
                                  .getRequestCount();
   }

   @Override
   public String toString() {
      return String.format("session id [%s]%s", VmodlUtils.getSafeSessionId(getSessionId()), super.toString());
   }

   /**
    * Creates a recovery future that contains conditional recovery based on error
    *
    * @param <S> Stub type
    * @param <T> Return Type
    * @param stubClass Stub object class
    * @param objectRef Stub object reference
    * @param stubCaller The function that makes the request against stub
    * @param cancellationHandler Cancellation handler
    * @param isLoginCall Is this an explicit login call?
    *
    * @return Recovery future that contains conditional recovery based on error
    */
   private <S extends ManagedObject, T> Recover<Future<T>> createRecoverWithConditionalRetry(
         final Class<S> stubClass,
         final ManagedObjectReference objectRef,
         final StubCaller<S, T> stubCaller,
         final CancellationHandler cancellationHandler,
         final boolean isLoginCall) {
      return new Recover<Future<T>>() {
         public Future<T> recover(final Throwable error) throws Throwable {
            // A TimeoutException here comes from the guaranteed-completion wrapper, which means
            // the request never finished. It is reported as SystemError and never retried.
            if (error instanceof TimeoutException) {
               logger.error("Network stack failed, failing request with system error: "
                          + "moRef [{}], stubCaller [{}], session [{}]",
                          objectRef, stubCaller, SessionBase.this, error);
               throw new SystemError();
            }

            // After logout the VMOMI client is gone, so a retry could only fail. The original
            // error is passed on.
            if (isLoggedOut()) {
               logger.warn("Not retrying due to logout: moRef [{}], stubCaller [{}], session [{}]",
                           objectRef, stubCaller, SessionBase.this, error);
               throw error;
            }

            if (cancellationHandler.isCancelled()) {
               logger.warn("Not retrying due to cancellation: moRef [{}], stubCaller [{}], session [{}]",
                           objectRef, stubCaller, SessionBase.this, error);
               throw error;
            }

            logger.warn("Request recover attempt: moRef [{}], stubCaller [{}], session [{}], error [{}]",
                        objectRef, stubCaller, SessionBase.this, error);

            // Retry only while both the number of retries performed so far and the
            // time elapsed since the request started are within their limits;
            // otherwise surface the error.

            // Getting the Stateful stub caller from parameter object.
            // If it has already been created then cast the type or else create
            // and cast the type
            final StubCallerForRetry<S, T> retriedStubCaller;

            // The retry wrapper carries the retry count and the start time from one attempt to the
            // next. It is created only on the first failure, so the start time is that of the
            // original request.
            if (stubCaller instanceof StubCallerForRetry) {
               retriedStubCaller = ( StubCallerForRetry<S, T>) stubCaller;
            } else {
               retriedStubCaller = new StubCallerForRetry<S, T>(stubCaller, 0);
            }


            int maxRequestRetries;
            // Authentication errors use a separate retry limit from other errors.
            if(isLoginNeeded(error) ) {
               maxRequestRetries =
                     getClient().getClientSpec().getMaxAuthenticationRequestRetries();
               logger.debug("Checking curr retries [{}] against max auth request retries [{}], "
                     + "stubCaller [{}], session [{}]", retriedStubCaller.getRetryCount(),
                     maxRequestRetries, stubCaller, SessionBase.this);
            } else {
               maxRequestRetries = getClient().getClientSpec().getMaxRequestRetries();
               logger.debug("Checking curr retries [{}] against max request retries [{}], "
                     + "stubCaller [{}], session [{}]", retriedStubCaller.getRetryCount(),
                     maxRequestRetries, stubCaller, SessionBase.this);
            }

            // For example, if the request started at time t and the retry timeout is 60000 ms, no
            // retry is made after t + 60 s, whatever the count.
            Instant maxRequestTime = retriedStubCaller.getRequestStart().
                  plusMillis(getClient().getClientSpec().getRequestRetryTimeoutMs());

            boolean isRequestTimeExceeded = Instant.now().isAfter(maxRequestTime);

            // A retry needs both conditions: the count is below the limit and the time has not run
            // out.
            if (retriedStubCaller.getRetryCount() < maxRequestRetries
                    && !isRequestTimeExceeded) {
               Future<Boolean> delayRequestRetryOp =
                     checkIfDelayRequestRetry(error, retriedStubCaller.getRetryCount(),
                           isLoginCall);

               return delayRequestRetryOp.flatMap(new Mapper<Boolean, Future<T>>() {
                   public Future<T> apply(Boolean delayRequestRetry) {
                      // True from checkIfDelayRequestRetry means wait the configured delay; false
                      // means retry at once, for example right after a login.
                      final int delay = delayRequestRetry
                            ? getClient().getClientSpec().getRequestRetryDelayMs()
                            : 0;

                      logger.warn("Request retry in [{}] ms: moRef [{}], stubCaller [{}], session [{}]",
                                  delay, objectRef, stubCaller, SessionBase.this);
                      final Promise<T> makeCallRetry = Futures.promise();

                      // Schedule the retry (maybe with delay if server down error,
                      // let auth error "recover").
                      getExecContext().getScheduler().schedule(new RunnableWithTLS(new Runnable() {
                            @Override
                            public void run() {
                               // Logout may happen while the retry is waiting on the scheduler, so
                               // the check is made again. Failing the promise stops the caller
                               // from waiting forever.
                               if (isLoggedOut()) {
                                  logger.warn("Terminating request retry due to logout: "
                                              + "moRef [{}], retries [{}], stubCaller [{}], session [{}]",
                                              objectRef, retriedStubCaller.getRetryCount(),
                                              stubCaller, SessionBase.this);
                                  makeCallRetry.tryFailure(new RequestCanceled());
                                  return;
                               }

                               logger.warn("Retrying request: moRef [{}], retries [{}], stubCaller [{}], session [{}]",
                                           objectRef, retriedStubCaller.getRetryCount(),
                                           stubCaller, SessionBase.this);
                               // The retry goes back through makeCall or makeCallForLogin. It
                               // therefore waits again for any login in progress and passes
                               // through the throttling queue and the same recovery.
                               makeCallRetry.completeWith(isLoginCall
                                     ? makeCallForLogin(stubClass, objectRef, retriedStubCaller, cancellationHandler)
                                     : makeCall(stubClass, objectRef, retriedStubCaller, cancellationHandler));
                            }
                         }), delay, TimeUnit.MILLISECONDS);
                      return makeCallRetry.future();
                   }
                },  execContext.getDispatcher());
         } else { // Retry limit or retry time has been exceeded.
                  // Propagate the error further.
               logger.error("Failed request after [{}] retries, time exceeded? {} "
                     + "({} ms), moRef [{}], stubCaller [{}], session [{}]",
                     retriedStubCaller.getRetryCount(), isRequestTimeExceeded,
                     getClient().getClientSpec().getRequestRetryTimeoutMs(),
                     objectRef, stubCaller, SessionBase.this, error);
               // When the limits run out on a server-down or connection error, it is reported as
               // ConnectionToServerDown for the client's URI. With fail-fast notification on, it
               // is wrapped in FailFastException.
               if (isServerDownError(error) ||
                     isConnectionDownError(error)) {
                  ConnectionToServerDown serverConnError = new ConnectionToServerDown(
                        client.getUri().toString());
                  if (client.getClientSpec().getFailFastNotification()) {
                     logger.error("Fail-fast request because the connection to server was down. Throwing...");
                     throw new FailFastException(serverConnError);
                  } else {
                     logger.error("Failed request because the connection to server was down. Throwing...");
                     throw serverConnError;
                  }
               } else {
                  throw error;
               }
            }
         }
      };
   }
}
