/*
 * Routes calls that carry no owning object across the cluster's host sessions, preferring the
 * least-loaded ones. A non-task call fans out to several hosts at once. The first decisive reply
 * or error completes one shared promise, while consistency-group unavailable or unhealthy faults,
 * NotFound and connection failures are set aside so another host can answer. If a round ends
 * undecided, a new round starts after a delay on hosts not yet tried, reusing the tried-host set
 * and FanOutTracker, until retries or hosts run out. A task call goes to one host only and is
 * never retried.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionToServerDown;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnavailable;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnhealthy;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NoHostFound;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.FailFastException;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * Simple load balancer call router that avoids sending many simultaneous requests to the same host.
 * Host sessions with the lowest cost are preferred.
 *
 * For task calls the cost of a host session is its number of async requests.
 * For non-task calls the cost of a host session is its number of sync requests.
 */
class LoadBalancerCallRouter implements CallRouter {

   private static final Logger logger = LoggerFactory.getLogger(LoadBalancerCallRouter.class);

   /**
    * Supplies the fan-out width, retry count and delay, and the per-host sync and async request
    * limits; each value is read again on every call.
    */
   private final Config config;
   /**
    * Its dispatcher runs every map, recover and completion callback, and also the delayed
    * scheduling of retries.
    */
   private final ExecContext execContext;

   /**
    * Source of candidate host sessions, and of the full cluster host list used to decide whether
    * untried hosts remain.
    */
   private final HostInventoryProvider hostInventoryProvider;

   public LoadBalancerCallRouter(HostInventoryProvider hostInventoryProvider, Config config,
                                 ExecContext execContext) {
      this.hostInventoryProvider = hostInventoryProvider;
      this.config = config;
      this.execContext = execContext;
      logger.info("Created load-balancer call router [{}], host inv prov [{}]",
            this, hostInventoryProvider);
   }

   /**
    * Non-task entry point: checks its arguments and starts the first fan-out round. The retry
    * count of zero, the empty tried-host set and the fresh tracker belong to this one call only.
    * Spring's Assert throws IllegalArgumentException when a check fails. resultErrorExtractor may
    * be null.
    */
   @Override
   public <S extends ManagedObject, T> Future<T> routeCall(String ownedObjectId,
                                                              Class<S> stubClass,
                                                              ObjectMoRefRetriever objectMoRefRetriever,
                                                              StubCaller<S, T> stubCaller,
                                                              ResultErrorExtractor<T> resultErrorExtractor,
                                                              CancellationHandler cancellationHandler) {
      // This router balances load instead of following an owner, so a non-null owner id is
      // rejected outright.
      Assert.isNull(ownedObjectId, "CG owner must not be specified");
      Assert.notNull(stubClass, "Stub class must be specified");
      Assert.notNull(objectMoRefRetriever, "MoRef retriever must be specified");
      Assert.notNull(stubCaller, "Stub caller must be specified");

      logger.debug("Routing load-balanced non-task call");

      int retryCount = 0;
      // Shared by every retry round of this call, so later rounds skip hosts already tried.
      Set<String> triedHosts = new HashSet<>();

      return fanOutRequest(stubClass,
                           objectMoRefRetriever,
                           stubCaller,
                           resultErrorExtractor,
                           cancellationHandler,
                           retryCount,
                           triedHosts,
                           new FanOutTracker<T>());
   }

   /**
    * One fan-out round. The returned future completes when some host gives a decisive answer. If
    * none does, it completes with the result of a delayed next round or of
    * CallRouter.determineFanoutResult. retryCount is the number of rounds already run, so the
    * first round has zero. triedHosts and fanoutTracker are mutated here and handed on to the next
    * round.
    */
   private <T, S extends ManagedObject> Future<T> fanOutRequest(Class<S> stubClass,
                                                                ObjectMoRefRetriever objectMoRefRetriever,
                                                                StubCaller<S, T> stubCaller,
                                                                ResultErrorExtractor<T> resultErrorExtractor,
                                                                CancellationHandler cancellationHandler,
                                                                int retryCount,
                                                                Set<String> triedHosts,
                                                                FanOutTracker<T> fanoutTracker) {

      // Picks up to getLbcrFanOut() hosts not yet tried, cheapest sync request count first. Hosts
      // whose sync cost exceeds getDpdMaxSyncRequests() are excluded. The async cost is ignored here.
      Map<String, DpdSession> minHostSessions = hostInventoryProvider.findHostsInFaultDomains(
         logger,
         config.getLbcrFanOut(),
         triedHosts,
         (a, b) -> a._2().getSyncRequestCount() - b._2().getSyncRequestCount(),
         (syncCost, __) -> syncCost > config.getDpdMaxSyncRequests(),
         null);

      // No candidate is left, either because all were tried or because all exceed the sync limit.
      // The outcome then comes from whatever earlier rounds recorded in the tracker, which is
      // empty in the first round.
      if (minHostSessions.isEmpty()) {
         return CallRouter.determineFanoutResult(fanoutTracker, execContext, logger);
      }

      // Completed at most once, by the first decisive reply. The flag below guards it, because
      // completing a Scala promise a second time with success or failure throws
      // IllegalStateException.
      Promise<T> fanOutResult = Futures.promise();
      AtomicBoolean isFanOutResultHandled = new AtomicBoolean(false);
      // Holds the wrapped per-host futures; each one ends successfully, so their sequence only
      // signals that the round is over.
      Set<Future<T>> requests = new HashSet<>();
      for (Map.Entry<String, DpdSession> minHostSession : minHostSessions.entrySet()) {

         ManagedObjectReference objectRef = objectMoRefRetriever.getMoRef(minHostSession.getValue());
         logger.info("Making fan-out call to host id [{}], session [{}] retry [{} out of {}], obj ref [{}]",
                     minHostSession.getKey(), minHostSession.getValue(), retryCount, config.getLbcrRetries(), objectRef);

         Future<T> requestOp = minHostSession.getValue().makeCall(
            stubClass,
            objectRef,
            stubCaller,
            cancellationHandler);

         // Recorded whatever the outcome, so no later round retries this host, not even after a
         // connection failure.
         triedHosts.add(minHostSession.getKey());

         // The mapper always returns null. Its value is discarded, and the real outcome reaches
         // the caller only through fanOutResult.
         requestOp = requestOp.map(new Mapper<T, T>() {

            public T apply(T result) {
               // Without an extractor, every successful reply is decisive.
               if (resultErrorExtractor != null) {
                  Exception error = resultErrorExtractor.getError(result);
                  // Unavailable, unhealthy and NotFound replies are not decisive. The result is
                  // kept in the tracker as a fallback, and the promise stays open for another host
                  // or a later round.
                  if (error instanceof ConsistencyGroupUnavailable) {
                     logger.warn("Ignoring CG unavailable fault in fan-out call to host id [{}], session [{}], fault [{}]",
                                 minHostSession.getKey(), minHostSession.getValue(), error);
                     fanoutTracker.setCgUnavailableResult(result);
                     return null;
                  }
                  if (error instanceof ConsistencyGroupUnhealthy) {
                     logger.warn("Ignoring CG unhealthy fault in fan-out call to host id [{}], session [{}], fault [{}]",
                                 minHostSession.getKey(), minHostSession.getValue(), error);
                     fanoutTracker.setCgUnhealthyResult(result);
                     return null;
                  }
                  if (error instanceof NotFound) {
                     logger.warn("Ignoring possible CG ownership transition error in fan-out call to host id [{}], session [{}], fault [{}]",
                                 minHostSession.getKey(), minHostSession.getValue(), error);
                     fanoutTracker.setNotFoundResult(result);
                     return null;
                  }
               }

               // The first decisive reply wins; a later success or error from another host in the
               // same round is only logged.
               if (isFanOutResultHandled.compareAndSet(false, true)) {
                  logger.info("Fan-out call to host id [{}] will handle result, session [{}]: [\n{}]",
                              minHostSession.getKey(), minHostSession.getValue(), result);
                  fanOutResult.success(result);
               } else {
                  logger.info("Fan-out call to host id [{}] will not handle result, session [{}]: [\n{}]",
                              minHostSession.getKey(), minHostSession.getValue(), result);
               }

               return null;
            }

         }, execContext.getDispatcher());

         // Also catches anything the mapper above throws, such as an exception raised by the
         // extractor.
         requestOp = requestOp.recover(new Recover<T>() {
            public T recover(Throwable error) throws Throwable {
               // Connection-level failures are treated like an absent host: nothing is recorded
               // and the promise stays open.
               if ((error instanceof FailFastException) || (error instanceof ConnectionToServerDown)) {
                  logger.warn("Ignoring connection error in fan-out call to host id [{}], session [{}]",
                              minHostSession.getKey(), minHostSession.getValue(), error);
               } else {
                  // Any other error is decisive and fails the whole call if no host has answered
                  // first, so an error can beat a success that arrives later.
                  if (isFanOutResultHandled.compareAndSet(false, true)) {
                     logger.warn("Fan-out call to host id [{}] will handle result with error, session [{}], fault: [\n{}]",
                                 minHostSession.getKey(), minHostSession.getValue(), error);
                     fanOutResult.failure(error);
                  } else {
                     logger.info("Fan-out call to host id [{}] will not handle result with error, session [{}], fault: [\n{}]",
                                 minHostSession.getKey(), minHostSession.getValue(), error);
                  }
               } // if

               // Returning null turns every failure into a success, so Futures.sequence below
               // waits for all requests instead of failing on the first one.
               return null;
            }
         }, execContext.getDispatcher());

         requests.add(requestOp);
      } // for

      Future<Iterable<T>> requestsOp = Futures.sequence(requests, execContext.getDispatcher());
      requestsOp.onComplete(new OnCompleteWithCheck<Iterable<T>>() {

         public void onCompleteWithCheck(Throwable error, Iterable<T> unused) throws Throwable {
            // Not expected, since every request was recovered; the error is logged and the round
            // is then handled like an undecided one.
            if (error != null) {
               logger.error("Invalid state: unexpected fan-out error", error);
            }
            // Reached only when no host gave a decisive answer, for example when every reply was
            // an ignored fault or a connection error.
            if (isFanOutResultHandled.get() == false) {
               // Check if there are hosts that are available to try, retry those first
               boolean hasHostsLeftToTry = triedHosts.size() < hostInventoryProvider.getClusterHosts().size();

               // Example: with 5 hosts, two fresh picks per round and 2 retries, round 0 tries A
               // and B. Then 0 < 2 and 2 < 5, so round 1 tries C and D. Then 1 < 2 and 4 < 5, so
               // round 2 tries E. Now 2 < 2 fails and the tracker decides the result.
               if ((retryCount < config.getLbcrRetries()) && hasHostsLeftToTry) {

                  int nextRetryCount = retryCount + 1;
                  long delaySec = config.getLbcrRetryDelaySec();
                  logger.info("Retrying fan-out after [{}] secs, retry count [{}], tried hosts {}",
                              delaySec, nextRetryCount, triedHosts);

                  // The next round builds its own promise, and completeWith forwards its outcome
                  // here, so the caller keeps holding this round's future.
                  fanOutResult.completeWith(Utils.delaySupplierExecution(
                                               () -> fanOutRequest(stubClass,
                                                                   objectMoRefRetriever,
                                                                   stubCaller,
                                                                   resultErrorExtractor,
                                                                   cancellationHandler,
                                                                   nextRetryCount,
                                                                   triedHosts,
                                                                   fanoutTracker),
                                               delaySec,
                                               TimeUnit.SECONDS,
                                               execContext));
               } else {
                  logger.warn("Router fan-out retries exceeded [{}] or ran out of hosts", retryCount);
                  // Ends the call with the outcome CallRouter derives from the fallback results
                  // recorded in the tracker.
                  fanOutResult.completeWith(CallRouter.determineFanoutResult(fanoutTracker, execContext, logger));
               } // if/else
            } // if
         } // onCompleteWithCheck
      }, execContext.getDispatcher());

      return fanOutResult.future();
   } // private fanOutRequest

   /**
    * Task entry point: sends the call to the single host with the fewest async requests and
    * returns that session's task result future. There is no fan-out, no retry and no fallback
    * tracker; progress and cancellation are passed on to the session.
    */
   @Override
   public <S extends ManagedObject, T> Future<T> routeCall(String ownedObjectId,
                                                              Class<S> stubClass,
                                                              ObjectMoRefRetriever objectMoRefRetriever,
                                                              StubCaller<S,ManagedObjectReference> stubCaller,
                                                              TaskResultExtractor<T> taskResultExtractor,
                                                              ProgressListener progressListener,
                                                              CancellationHandler cancellationHandler) {
      // Owner ids are rejected here too. Unlike the non-task path, this path also requires a task
      // result extractor and a progress listener.
      Assert.isNull(ownedObjectId, "CG owner must not be specified");
      Assert.notNull(stubClass, "Stub class must be specified");
      Assert.notNull(objectMoRefRetriever, "MoRef retriever must be specified");
      Assert.notNull(stubCaller, "Stub caller must be specified");
      Assert.notNull(taskResultExtractor, "Task result extractor must be specified");
      Assert.notNull(progressListener, "Progress listener must be specified");

      logger.debug("Routing load-balanced task call");

      // Left empty, so no host is excluded as already tried.
      Set<String> triedHosts = new HashSet<>();
      // A task call goes to exactly one host, the one with the fewest async requests. Hosts over
      // getDpdMaxAsyncRequests() are skipped, and nothing is retried on failure.
      Map<String, DpdSession> minHostSessions = hostInventoryProvider.findHostsInFaultDomains(
         logger,
         1,
         triedHosts,
         (a, b) -> a._2().getAsyncRequestCount() - b._2().getAsyncRequestCount(),
         (__, asyncCost) -> asyncCost > config.getDpdMaxAsyncRequests(),
         null);

      if (minHostSessions.isEmpty() == false) {
         // Only one host was requested, so the first entry is used.
         Map.Entry<String, DpdSession> minHostSession = minHostSessions.entrySet().iterator().next();
         logger.info("Making task call to host id [{}], session [{}], obj ref [{}]",
                     minHostSession.getKey(),
                     minHostSession.getValue(),
                     objectMoRefRetriever.getMoRef(minHostSession.getValue()));
         // Uses the task overload of makeCall, which also takes the task result extractor and the
         // progress listener.
         return minHostSession.getValue().makeCall(stubClass,
                                                   objectMoRefRetriever.getMoRef(minHostSession.getValue()),
                                                   stubCaller,
                                                   taskResultExtractor,
                                                   progressListener,
                                                   cancellationHandler)
                                         .map(new Mapper<T, T>() {
                  @Override
                  public T apply(T result) {

                     logger.info("Task call to host id [{}] will handle result, session [{}]: [\n{}]",
                              minHostSession.getKey(), minHostSession.getValue(), result);
                     // Passes the result through unchanged; this step only logs.
                     return result;
                  }
               }, execContext.getDispatcher())
                              .recover(new Recover<T>() {
                  @Override
                  public T recover(Throwable failure) throws Throwable {
                     logger.warn("Task call to host id [{}] will handle result with error, session [{}], fault: [\n{}]",
                                                                  minHostSession.getKey(), minHostSession.getValue(), failure);
                     // Rethrows, so the caller sees the original failure rather than NoHostFound.
                     throw failure;
                  }
               }, execContext.getDispatcher());
      }
      // Reached only when no host was selected, for example when every host is over the async
      // limit.
      return Futures.<T>failed(new NoHostFound());
   }

} // LoadBalancerCallRouter
