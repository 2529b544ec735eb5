/*
 * Base for API clients. At construction it builds the non-blocking HTTP configuration from the
 * ClientSpec, creates throttling queues for sync and async requests, and keeps a deque of sessions
 * that subclasses register through addSession and removeSession. shutDown sets a one-way flag,
 * then polls both throttling queues every 5 seconds until they are empty or a retry limit passes.
 * It then logs out each registered session and completes once every logout future completes.
 */
package com.vmware.vsandp.dps.rm;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.japi.Function2;

import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.util.VecsUtils;
import com.vmware.vsandp.dps.ThrottlingQueueProvider;
import com.vmware.vsandp.dps.ThrottlingQueueProviderImpl;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;

import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * Base API client implementation
 */
public abstract class ClientBase implements Client {

   private static final Logger logger = LoggerFactory.getLogger(ClientBase.class);

   /**
    * Together with the max count this bounds the wait: schedules happen for retry counts 0 to 60,
    * which is 61 waits of 5 seconds each, or about 305 seconds, before shutdown goes ahead anyway.
    */
   private static final int WAIT_REQUESTS_FINISH_INTERVAL_SEC = 5;
   private static final int WAIT_REQUESTS_FINISH_MAX_COUNT = 60;

   private final URI uri;
   private final ClientSpec clientSpec;
   private Class<?> version;
   private final HttpClientConfiguration httpClientConfiguration;
   private final ExecContext execContext;
   private AtomicBoolean isShutDown = new AtomicBoolean(false);
   /**
    * A concurrent deque lets sessions be added or removed while shutDown iterates over them,
    * without ConcurrentModificationException.
    */
   private final Deque<Session> sessions = new ConcurrentLinkedDeque<>();
   private final ThrottlingQueueProvider throttlingQueueProvider;

   /**
    * Client constructor
    *
    * @param uri         host URI
    * @param clientSpec  client configuration parameters
    * @param version     desired vMOMI/VIM version
    * @param execContext Execution context
    */
   protected ClientBase(URI uri, ClientSpec clientSpec, Class<?> version, ExecContext execContext) {
      Assert.notNull(uri, "Client URI must be specified");
      Assert.notNull(clientSpec, "Client specification must be specified");
      Assert.notNull(version, "Client version must be specified");
      Assert.notNull(execContext, "Client execution context must be specified");

      this.uri = uri;
      this.clientSpec = clientSpec;
      this.version = version;
      this.execContext = execContext;

      // The client's own toString is used as the queue provider's name; it is called before the
      // constructor finishes.
      throttlingQueueProvider = new ThrottlingQueueProviderImpl(clientSpec.getSyncReqThrottleLimit(),
            clientSpec.getAsyncReqThrottleLimit(), this.toString(), execContext);

      HttpConfiguration httpConfig = HttpConfiguration.Factory.newInstance();
      httpConfig.setThumbprintVerifier(clientSpec.getVerifier());
      httpConfig.setNonBlockingIo(true);
      // A pool size of zero or less leaves the HTTP library's default NIO thread pool size in
      // place.
      if (clientSpec.getNioPoolSize() > 0) {
         httpConfig.setNioThreadPoolSize(clientSpec.getNioPoolSize());
      }

      httpConfig.setConnectTimeoutMs(clientSpec.getConnectTimeoutMs());
      httpConfig.setTimeoutMs(clientSpec.getRequestTimeoutMs());

      // When no VECS trust store is found, no trust store is set on the configuration and only a
      // warning is logged.
      KeyStore trustStore = VecsUtils.getVecsTrustStore();
      if (trustStore != null) {
         httpConfig.setTrustStore(trustStore);
         logger.info("VECS integration configured for uri [{}]", uri);
      } else {
         logger.warn("VECS integration not configured, uri [{}]", uri);
      }

      httpClientConfiguration = HttpClientConfiguration.Factory.newInstance();
      httpClientConfiguration.setHttpConfiguration(httpConfig);
      httpClientConfiguration.setExecutor(clientSpec.getConnThreadPool());

      logger.info("Created client: uri [{}], spec [{}], version [{}], exec context [{}], client [{}]", uri, clientSpec, version, execContext, this);
   }

   @Override
   public URI getUri() {
      return uri;
   }

   @Override
   public boolean isShutDown() {
      return isShutDown.get();
   }

   @Override
   public ClientSpec getClientSpec() {
      return clientSpec;
   }

   @Override
   public Class<?> getVmodlVersion() {
      return version;
   }

   protected ExecContext getExecContext() {
      return execContext;
   }

   void addSession(Session session) {
      boolean success = sessions.add(session);
      if (!success) {
         logger.error("Failed to add session [{}] to client list, client [{}]", session, this);
      }
   }

   void removeSession(Session session) {
      // Removal is by equality of the first match; a session that was never added or was already
      // removed only causes a warning.
      boolean success = sessions.remove(session);
      if (!success) {
         logger.warn("Failed to find session for removal, session [{}], client [{}]", session, this);
      }
   }

   ThrottlingQueueProvider getThrottlingQueueProvider() {
      return throttlingQueueProvider;
   }

   HttpClientConfiguration getVmomiClientConfiguration() {
      return httpClientConfiguration;
   }

   @Override
   public Future<Void> shutDown() {
      logger.info("Shutting down client [{}], open sessions [{}]", this, sessions.size());

      // getAndSet ensures the logout sequence runs only once. A later call returns an already
      // successful future, even while the first shutdown is still in progress.
      boolean wasShutdown = isShutDown.getAndSet(true);
      if (wasShutdown) {
         logger.warn("Client already shut down, client [{}]", this);
         return Futures.successful(null);
      }

      // Wait for pending requests, then log out all sessions
      return waitRequestsFinish(0).flatMap(new Mapper<Void, Future<Void>>() {
         @Override
         public Future<Void> apply(Void aVoid) {
            // Runs only after waitRequestsFinish completes, so logouts start once the queues have
            // drained or the wait limit has passed.
            List<Future<Void>> logoutOps = new ArrayList<>();
            for (final Session session : sessions) {
               final Future<Void> logoutOp = session.logout();
               logoutOps.add(logoutOp);
               // This callback only logs the outcome; failures are also carried by the future
               // collected in logoutOps.
               logoutOp.onComplete(new OnCompleteWithCheck<Void>() {
                  @Override
                  public void onCompleteWithCheck(Throwable throwable, Void whatever) throws Throwable {
                     if (throwable != null) {
                        logger.warn("Failed to log out session [{}], client [{}]", session, ClientBase.this, throwable);
                     } else {
                        logger.info("Logged out session [{}], client [{}]", session, ClientBase.this);
                     }
                  }
               }, getExecContext().getDispatcher());
            }

            // Folding from null with a function that always returns null gives a future that
            // succeeds when all logouts succeed and fails if any one fails. With no sessions, it
            // completes at once.
            return Futures.fold(null, logoutOps, new Function2<Void, Void, Void>() {
               @Override
               public Void apply(Void c, Void itemAggrRes) throws Exception {
                  return null;
               }
            }, getExecContext().getDispatcher());
         }
      }, getExecContext().getDispatcher());
   }

   private Future<Void> waitRequestsFinish(final int retryCount) {
      // Both queues are rechecked on each tick, so shutdown proceeds as soon as both counts reach
      // zero.
      if (getThrottlingQueueProvider().getSyncThrottlingQueue().getRequestCount() == 0
            && getThrottlingQueueProvider().getAsyncThrottlingQueue().getRequestCount() == 0) {
         return Futures.successful(null);
      }

      // Once past the limit, the wait still reports success, so logout goes ahead while requests
      // may still be pending.
      if (retryCount > WAIT_REQUESTS_FINISH_MAX_COUNT) {
         logger.warn("Timed out waiting for requests to finish, forcing shutdown, count [{}], client [{}]", retryCount, this);
         return Futures.successful(null);
      }

      // The scheduled task completes this promise with the next recursive wait. The outer future
      // therefore completes only when the whole chain ends, and no thread blocks while waiting.
      final Promise<Void> requestsFinishWaiter = Futures.promise();

      getExecContext().getScheduler().schedule(new Runnable() {
         @Override
         public void run() {
            logger.warn("Waiting for requests to finish to shut down, count [{}], client [{}]", retryCount, ClientBase.this);
            requestsFinishWaiter.completeWith(waitRequestsFinish(retryCount + 1));
         }
      }, WAIT_REQUESTS_FINISH_INTERVAL_SEC, TimeUnit.SECONDS);

      return requestsFinishWaiter.future();
   }
}
