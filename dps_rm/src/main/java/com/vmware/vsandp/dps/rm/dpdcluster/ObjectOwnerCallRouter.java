package com.vmware.vsandp.dps.rm.dpdcluster;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConcurrencyLimitReached;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionToServerDown;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnavailable;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConsistencyGroupUnhealthy;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NoHostFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotDataProtectionOwner;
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

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.Tuple2;
import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * An implementation of the call router which makes calls on an active management session
 * for interaction with a data protection daemon with the daemon being determined from an
 * in-memory cache of object owners.
 *
 * The cache is populated from fault information in case of wrong-owner errors or through
 * fanout of calls to multiple DPD servers to find the correct owner. To prevent overloading
 * any one DPD server, this router gives priority to hosts with the least number of pending
 * operations.
 *
 */
public class ObjectOwnerCallRouter implements CallRouter {
   private static final Logger logger = LoggerFactory.getLogger(ObjectOwnerCallRouter.class);

   private final Config config;

   /**
    * Template for parsing DPD host:port strings.
    */
   private static final String PARSE_URL_TEMPLATE = "http://%s";

   /**
    * Provides a session for a suitable host.
    */
   private final HostInventoryProvider hostInventoryProvider;

   /**
    * In-memory cache of object owners.
    */
   private final ObjectOwnerHostMap objectOwnerHostMap;

   /**
    * Execution context for asynchronous operations.
    */
   private final ExecContext execContext;

   /**
    * Hosts that reported a concurrency limit, keyed by host id. The promise completes when the
    * concurrency limit retries to that host end; other requests to the host wait on it.
    */
   private final ConcurrentHashMap<String, Promise<Void>> hostConcurrencyLimitReachedMap =
      new ConcurrentHashMap<>();

   /**
    * Constructor
    *
    * @param hostInventoryProvider Host inventory provider.
    * @param config Configuration interface.
    * @param execContext Execution context for asynchronous operations.
    */
   ObjectOwnerCallRouter(
      HostInventoryProvider hostInventoryProvider,
      Config config,
      ExecContext execContext)
   {
      this.hostInventoryProvider = hostInventoryProvider;
      this.objectOwnerHostMap = new ObjectOwnerHostMapImpl(config);
      this.config = config;
      this.execContext = execContext;
      logger.info("Created object-owner router [{}], host inv prov [{}], obj owner map [{}]",
         this, hostInventoryProvider, this.objectOwnerHostMap);
   }

   /**
    * Returns the objects cached as owned by the given host.
    */
   public Set<String> getOwnedObjectIds(String hostId) {
      return objectOwnerHostMap.getObjectsForHost(hostId);
   }

   @Override
   public <S extends ManagedObject, T> Future<T> routeCall(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, T> stubCaller,
      final ResultErrorExtractor<T> resultErrorExtractor,
      final CancellationHandler cancellationHandler)
   {
      Assert.hasLength(ownedObjectId, "Owned object id must be specified");
      Assert.notNull(stubClass, "Stub class must be specified");
      Assert.notNull(objectMoRefRetriever, "MoRef retriever must be specified");
      Assert.notNull(stubCaller, "Stub caller must be specified");
      Assert.notNull(resultErrorExtractor, "Result error extractor must be specified");

      logger.debug("Routing call for obj id [{}]", ownedObjectId);

      // Make a call to the host that we expect to own the object.
      final Tuple2<String, DpdSession> ownerHostIdAndSession =
         getCachedObjectOwnerHost(ownedObjectId, false);
      // A cached owner is tried first. With no usable cached owner the call fans out, and each
      // attempt counts against the router retry limit.
      if (ownerHostIdAndSession != null) {
         return makeCallToOwner(
            ownedObjectId, stubClass, objectMoRefRetriever, stubCaller, resultErrorExtractor,
            cancellationHandler, ownerHostIdAndSession, null /* historyHostId */,
            new AtomicInteger(0));
      }

      return fanOutRequest(
         ownedObjectId, stubClass, objectMoRefRetriever, stubCaller, resultErrorExtractor,
         cancellationHandler, new AtomicInteger(0), null /* callToOwnerErrorResult */,
         new FanOutTracker<>());
   }

   @Override
   public <S extends ManagedObject, T> Future<T> routeCall(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, ManagedObjectReference> stubCaller,
      final TaskResultExtractor<T> taskResultExtractor,
      final ProgressListener progressListener,
      final CancellationHandler cancellationHandler)
   {
      Assert.hasLength(ownedObjectId, "Owned object id must be specified");
      Assert.notNull(stubClass, "Stub class must be specified");
      Assert.notNull(objectMoRefRetriever, "MoRef retriever must be specified");
      Assert.notNull(stubCaller, "Stub caller must be specified");
      Assert.notNull(taskResultExtractor, "Task result extractor must be specified");
      Assert.notNull(progressListener, "Progress listener must be specified");

     logger.debug("Routing object-owned task call for obj id [{}]", ownedObjectId);

      // Make a call to the host that we expect to own the object.
      final Tuple2<String, DpdSession> ownerHostIdAndSession =
         getCachedObjectOwnerHost(ownedObjectId, true);
      if (ownerHostIdAndSession != null) {
         return makeCallToOwner(
            ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
            taskResultExtractor, progressListener, cancellationHandler, ownerHostIdAndSession,
            null /* historyHostId */, new AtomicInteger(0));
      }

      return fanOutRequest(
         ownedObjectId, stubClass, objectMoRefRetriever, stubCaller, taskResultExtractor,
         progressListener, cancellationHandler, new AtomicInteger(0),
         null /* callToOwnerException */, new FanOutTracker<>());
   }

   /**
    * Makes a call to given host that is the expected owner of a given object. If the call fails
    * with a not-owner error, a fan-out call is made to multiple hosts and the not-owner error is
    * used to determine the correct owner. If a fan-out call succeeds or a fault from a not-owner
    * host returns an owner host that does not result in a successful call, retries are made until
    * retry count is reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of result of the call.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param resultErrorExtractor Extracts error from call result.
    * @param hostIdAndSession Host id and session of current owner
    * @param historyHostId Id of host whose ownership the current owner's history indicates it
    * can possibly take, if any.
    * @param retryCount Number of attempted retries.
    * @return Result of the vSAN DP operation.
    */
   private <S extends ManagedObject, T> Future<T> makeCallToOwner(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, T> stubCaller,
      final ResultErrorExtractor<T> resultErrorExtractor,
      final CancellationHandler cancellationHandler,
      final Tuple2<String, DpdSession> hostIdAndSession,
      final String historyHostId,
      final AtomicInteger retryCount)
   {
      return makeCallToOwner(
         ownedObjectId,
         stubClass,
         objectMoRefRetriever,
         stubCaller,
         resultErrorExtractor,
         cancellationHandler,
         hostIdAndSession,
         historyHostId,
         retryCount,
         false /* isConcurrencyLimitRetry */);
   }

   /**
    * Makes a call to given host that is the expected owner of a given object. If the call fails
    * with a not-owner error, a fan-out call is made to multiple hosts and the not-owner error is
    * used to determine the correct owner. If a fan-out call succeeds or a fault from a not-owner
    * host returns an owner host that does not result in a successful call, retries are made until
    * retry count is reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of result of the call.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param resultErrorExtractor Extracts error from call result.
    * @param hostIdAndSession Host id and session of current owner
    * @param historyHostId Id of host whose ownership the current owner's history indicates it
    * can possibly take, if any.
    * @param retryCount Number of attempted retries.
    * @param isConcurrencyLimitRetry True if this request is being done in resolution of a
    * concurrency limit on the host specified in parameter 'hostIdAndSession'. Otherwise, false.
    * @return Result of the vSAN DP operation.
    */
   private <S extends ManagedObject, T> Future<T> makeCallToOwner(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, T> stubCaller,
      final ResultErrorExtractor<T> resultErrorExtractor,
      final CancellationHandler cancellationHandler,
      final Tuple2<String, DpdSession> hostIdAndSession,
      final String historyHostId,
      final AtomicInteger retryCount,
      final boolean isConcurrencyLimitRetry)
   {
      // Concurrency limit retries do not use up router retries. They have their own bound in
      // performConcurrencyLimitRetries.
      if (!isConcurrencyLimitRetry && !incrementRouterRetry(ownedObjectId, retryCount)) {
         return Futures.failed(new NoHostFound());
      }

      final ManagedObjectReference objectRef = objectMoRefRetriever.getMoRef(hostIdAndSession._2);
      logger.debug("Making call to owner host id [{}] for obj id [{}], "
            + "session [{}], retry [{} out of {}], obj ref [{}]",
         hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, retryCount.get(),
         config.getOocrRetries(), objectRef);
      Future<T> callOp = hostIdAndSession._2.makeCall(stubClass, objectRef, stubCaller,
         cancellationHandler);

      final Function<T, Future<T>> newFanOutOp = (T callToOwnerErrorResult) -> {
         return fanOutRequest(ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
            resultErrorExtractor, cancellationHandler, retryCount, callToOwnerErrorResult,
            new FanOutTracker<>());
      };

      callOp = callOp.flatMap(new Mapper<T, Future<T>>() {
         @Override
         public Future<T> apply(T result) {
            Exception error = resultErrorExtractor.getError(result);
            // Sync calls return not-owner faults inside the result, not as a failed future, so
            // they are handled here as well as in recover.
            if (error instanceof NotDataProtectionOwner) {
               return handleNewObjectOwner(
                  ownedObjectId,
                  objectRef,
                  (NotDataProtectionOwner) error,
                  hostIdAndSession,
                  historyHostId,
                  (newHostAndSession, lastHost) ->
                     makeCallToOwner(
                        ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
                        resultErrorExtractor, cancellationHandler, newHostAndSession, lastHost,
                        retryCount),
                  () -> newFanOutOp.apply(result));
            } else {
               if (error != null) {
                  logger.warn("Call failed to owner host id [{}] for obj id [{}], session [{}], " +
                        "obj ref [{}], fault: [\n{}]", hostIdAndSession._1, ownedObjectId,
                     hostIdAndSession._2, objectRef, error);
               } else if (logger.isTraceEnabled()) {
                  logger.trace("Call succeeded to owner host id [{}] for obj id [{}], " +
                        "session [{}], obj ref [{}], result: [\n{}]", hostIdAndSession._1,
                     ownedObjectId, hostIdAndSession._2, objectRef, result);
               } else {
                  logger.info("Call succeeded to owner host id [{}] for obj id [{}], " +
                        "session [{}], obj ref [{}]", hostIdAndSession._1, ownedObjectId,
                     hostIdAndSession._2, objectRef);
               }

               // Success caches this host as owner. Consistency group faults remove the object
               // from the cache before fan-out, because another host may now own it.
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);

               if (error instanceof ConsistencyGroupUnhealthy) {
                  logger.info("Unhealthy object state fault from host id [{}] for obj id [{}], " +
                        "session [{}], retry with fan-out after {} sec delay",
                     hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
                     config.getOocrOwnerChangeRetryDelaySec());
                  // Fan-out gets the failed result so it can be returned if router retries run
                  // out.
                  return Utils.delaySupplierExecution(() -> newFanOutOp.apply(result),
                     config.getOocrOwnerChangeRetryDelaySec(), TimeUnit.SECONDS, execContext);
               } else if (error instanceof ConsistencyGroupUnavailable) {
                  logger.info("Object unavailable fault from host id [{}] for obj id [{}], " +
                        "session [{}], retry with fan-out after {} sec delay",
                     hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
                     config.getOocrOwnerChangeRetryDelaySec());
                  return Utils.delaySupplierExecution(() -> newFanOutOp.apply(result),
                     config.getOocrOwnerChangeRetryDelaySec(), TimeUnit.SECONDS, execContext);
               }

               return Futures.successful(result);
            }
         }
      }, execContext.getDispatcher());

      return callOp.recoverWith(new Recover<Future<T>>() {
         @Override
         public Future<T> recover(Throwable error) throws Throwable {
            // A fail-fast is retried on the same host only if the object was still cached before
            // updateCache removed it. Otherwise it falls back to fan-out.
            if (error instanceof FailFastException) {
               // This lookup must stay before updateCache, which removes the cache entry this
               // check relies on.
               final Tuple2<String, DpdSession> ownerHostIdAndSession =
                  getCachedObjectOwnerHost(ownedObjectId, false);
               // If the cached host is overloaded or unavailable, getCachedObjectOwnerHost removes
               // every object for that host from the cache.
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);

               if (ownerHostIdAndSession != null) {
                  logger.info(
                     "Call failed-fast to owner host id [{}] for obj id [{}], retrying after {} " +
                        "sec delay, session [{}]",
                     hostIdAndSession._1, ownedObjectId,
                     config.getOocrFailFastRetryDelaySec(), hostIdAndSession._2);
                  // The delayed retry increments the router retry count, so fail-fast retries are
                  // bounded by OocrRetries.
                  return Utils.delaySupplierExecution(() -> makeCallToOwner(ownedObjectId,
                        stubClass, objectMoRefRetriever, stubCaller, resultErrorExtractor,
                        cancellationHandler, hostIdAndSession, historyHostId, retryCount),
                     config.getOocrFailFastRetryDelaySec(), TimeUnit.SECONDS, execContext);
               }

               return newFanOutOp.apply(null);
            } else if (error instanceof ConnectionToServerDown) {
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);
               return newFanOutOp.apply(null);
            } else if (error instanceof NotDataProtectionOwner) {
               return handleNewObjectOwner(
                  ownedObjectId,
                  objectRef,
                  (NotDataProtectionOwner) error,
                  hostIdAndSession,
                  historyHostId,
                  (newHostAndSession, lastHost) ->
                     makeCallToOwner(
                        ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
                        resultErrorExtractor, cancellationHandler, newHostAndSession, lastHost,
                        retryCount),
                  () -> newFanOutOp.apply(null));
            } else {
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);
               logger.warn("Call failed to owner host id [{}] for obj id [{}], session [{}], " +
                     "obj ref [{}], fault: [\n{}]", hostIdAndSession._1, ownedObjectId,
                  hostIdAndSession._2, objectRef, error);
               // Errors not handled here are logged and passed to the caller without a retry.
               throw error;
            }
         }
      }, execContext.getDispatcher());
   }

   /**
    * Makes a task call to given host that is the expected owner of a given object. If the call
    * fails with a not-owner error, a fan-out call is made to multiple hosts and the not-owner
    * error is used to determine the correct owner. If a fan-out call succeeds or a fault from a
    * not-owner host returns an owner host that does not result in a successful call, retries are
    * made until retry count is reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of result of the call.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param taskResultExtractor Extracts result from task.
    * @param progressListener Listens to task progress updates.
    * @param cancellationHandler Handles cancellation of request.
    * @param hostIdAndSession Host id and session of current owner
    * @param historyHostId Id of host whose ownership the current owner's history indicates it
    * can possibly take, if any.
    * @param retryCount Number of attempted retries.
    * @return Result of the vSAN DP operation.
    */
   private <S extends ManagedObject, T> Future<T> makeCallToOwner(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, ManagedObjectReference> stubCaller,
      final TaskResultExtractor<T> taskResultExtractor,
      final ProgressListener progressListener,
      final CancellationHandler cancellationHandler,
      final Tuple2<String, DpdSession> hostIdAndSession,
      final String historyHostId,
      final AtomicInteger retryCount)
   {
      return makeCallToOwner(
         ownedObjectId,
         stubClass,
         objectMoRefRetriever,
         stubCaller,
         taskResultExtractor,
         progressListener,
         cancellationHandler,
         hostIdAndSession,
         historyHostId,
         retryCount,
         false /* isConcurrencyLimitRetry */);
   }

   /**
    * Makes a task call to given host that is the expected owner of a given object. If the call
    * fails with a not-owner error, a fan-out call is made to multiple hosts and the not-owner
    * error is used to determine the correct owner. If a fan-out call succeeds or a fault from a
    * not-owner host returns an owner host that does not result in a successful call, retries are
    * made until retry count is reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of result of the call.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param taskResultExtractor Extracts result from task.
    * @param progressListener Listens to task progress updates.
    * @param cancellationHandler Handles cancellation of request.
    * @param hostIdAndSession Host id and session of current owner
    * @param historyHostId Id of host whose ownership the current owner's history indicates it
    * can possibly take, if any.
    * @param retryCount Number of attempted retries.
    * @param isConcurrencyLimitRetry True if this request is being done in resolution of a
    * concurrency limit on the host specified in parameter 'hostIdAndSession'. Otherwise, false.
    * @return Result of the vSAN DP operation.
    */
   private <S extends ManagedObject, T> Future<T> makeCallToOwner(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, ManagedObjectReference> stubCaller,
      final TaskResultExtractor<T> taskResultExtractor,
      final ProgressListener progressListener,
      final CancellationHandler cancellationHandler,
      final Tuple2<String, DpdSession> hostIdAndSession,
      final String historyHostId,
      final AtomicInteger retryCount,
      final boolean isConcurrencyLimitRetry)
   {
      // Concurrency limit retries do not use up router retries. They have their own bound in
      // performConcurrencyLimitRetries.
      if (!isConcurrencyLimitRetry && !incrementRouterRetry(ownedObjectId, retryCount)) {
         return Futures.failed(new NoHostFound());
      }

      final ManagedObjectReference objectRef = objectMoRefRetriever.getMoRef(hostIdAndSession._2);
      final Supplier<Future<T>> requestSupplier = new Supplier<Future<T>>()
      {
         @Override
         public Future<T> get() {
            return hostIdAndSession._2.makeCall(
               stubClass, objectRef, stubCaller, taskResultExtractor,
               progressListener, cancellationHandler);
         }
      };

      // A concurrency limit retry must not wait on the host's promise. That promise is completed
      // only when this same retry chain ends, so waiting on it would deadlock.
      Promise<Void> concurrentLimitRetryOp = isConcurrencyLimitRetry
         ? null
         : hostConcurrencyLimitReachedMap.get(hostIdAndSession._1);

      Future<T> callOp;
      if (concurrentLimitRetryOp == null) {
         logger.debug("Making task call to owner host id [{}] for obj id [{}], " +
               "session [{}], retry [{} out of {}], obj ref [{}]",
            hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, retryCount.get(),
            config.getOocrRetries(), objectRef);
         callOp = requestSupplier.get();
      } else {
         logger.debug("Concurrency limited, waiting to make task call to owner host id [{}] " +
               "for obj id [{}], session [{}], retry [{} out of {}], obj ref [{}]",
            hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, retryCount.get(),
            config.getOocrRetries(), objectRef);
         callOp = concurrentLimitRetryOp.future().flatMap(new Mapper<Void, Future<T>>() {
            @Override
            public Future<T> apply(Void ignored) {
               logger.debug("Concurrency limit done, making task call to owner host id [{}] " +
                     "for obj id [{}], session [{}], retry [{} out of {}], obj ref [{}]",
                  hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, retryCount.get(),
                  config.getOocrRetries(), objectRef);
               return requestSupplier.get();
            }
         }, execContext.getDispatcher());
      }

      callOp = callOp.map(new Mapper<T, T>() {
         @Override
         public T apply(T callResult) {
            logger.info("Task call succeeded to owner host id [{}] for obj id [{}], " +
                  "session [{}], obj ref [{}], result: [\n{}]", hostIdAndSession._1,
               ownedObjectId, hostIdAndSession._2, objectRef, callResult);
            return callResult;
         }
      }, execContext.getDispatcher());

      return callOp.recoverWith(new Recover<Future<T>>() {
         @Override
         public Future<T> recover(Throwable error) throws Throwable {
            final Function<Exception, Future<T>> newFanOutOp = (Exception callToOwnerError) -> {
               return fanOutRequest(ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
                  taskResultExtractor, progressListener, cancellationHandler, retryCount,
                  callToOwnerError, new FanOutTracker<>());
            };

            if (error instanceof FailFastException) {
               // This lookup must stay before updateCache, which removes the cache entry this
               // check depends on.
               final Tuple2<String, DpdSession> ownerHostIdAndSession =
                  getCachedObjectOwnerHost(ownedObjectId, true);
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);

               if (ownerHostIdAndSession != null) {
                  logger.info("Task call failed-fast to owner host id [{}] for obj id [{}], " +
                        "retrying after {} sec delay, session [{}]",
                     hostIdAndSession._1, ownedObjectId, config.getOocrFailFastRetryDelaySec(),
                     hostIdAndSession._2);
                  return Utils.delaySupplierExecution(() -> makeCallToOwner(ownedObjectId,
                        stubClass, objectMoRefRetriever, stubCaller, taskResultExtractor,
                        progressListener, cancellationHandler, hostIdAndSession, historyHostId,
                        retryCount), config.getOocrFailFastRetryDelaySec(), TimeUnit.SECONDS,
                     execContext);
               }

               return newFanOutOp.apply(null);
            } else if (error instanceof ConnectionToServerDown) {
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);
               return newFanOutOp.apply(null);
            } else if (error instanceof NotDataProtectionOwner) {
               final BiFunction<Tuple2<String, DpdSession>, String, Future<T>> newObjectOwnerOp =
                  new BiFunction<Tuple2<String, DpdSession>, String, Future<T>>() {
                     @Override public Future<T> apply(
                        Tuple2<String, DpdSession> newHostAndSession,
                        String lastHost)
                     {
                        return makeCallToOwner(ownedObjectId, stubClass, objectMoRefRetriever,
                           stubCaller, taskResultExtractor, progressListener, cancellationHandler,
                           newHostAndSession, lastHost, retryCount);
                     }
                  };
               return handleNewObjectOwner(ownedObjectId, objectRef,
                  (NotDataProtectionOwner) error, hostIdAndSession, historyHostId,
                  newObjectOwnerOp, () -> newFanOutOp.apply(null));
            } else {
               updateCache(ownedObjectId, objectRef, hostIdAndSession, error);
               if (error instanceof ConsistencyGroupUnhealthy) {
                  logger.info("Unhealthy object state fault for task from host id [{}] for " +
                        "obj id [{}], session [{}], retry with fan-out after {} sec delay",
                     hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
                     config.getOocrOwnerChangeRetryDelaySec());
                  // The error is passed to fan-out so it is the failure returned if router retries
                  // run out.
                  return Utils.delaySupplierExecution(() -> newFanOutOp.apply((Exception) error),
                     config.getOocrOwnerChangeRetryDelaySec(), TimeUnit.SECONDS, execContext);
               } else if (error instanceof ConsistencyGroupUnavailable) {
                  logger.info("Object unavailable fault for task from host id [{}] for " +
                        "obj id [{}], session [{}], retry with fan-out after {} sec delay",
                     hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
                     config.getOocrOwnerChangeRetryDelaySec());
                  return Utils.delaySupplierExecution(() -> newFanOutOp.apply((Exception) error),
                     config.getOocrOwnerChangeRetryDelaySec(), TimeUnit.SECONDS, execContext);
               } else if (!isConcurrencyLimitRetry && error instanceof ConcurrencyLimitReached) {
                  logger.warn("Concurrency limit reached on host id [{}] for obj id [{}], " +
                        "session [{}], obj ref [{}], fault [{}]",
                     hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, objectRef, error);

                  final Supplier<Future<T>> ownerCallSupplier = new Supplier<Future<T>>() {
                     @Override public Future<T> get() {
                        logger.info("Retrying concurrency limit request on host id [{}] for obj " +
                              "id [{}], session [{}], obj ref [{}], fault [{}]",
                           hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
                           objectRef, error);
                        return makeCallToOwner(ownedObjectId, stubClass, objectMoRefRetriever,
                           stubCaller, taskResultExtractor, progressListener, cancellationHandler,
                           hostIdAndSession, historyHostId, retryCount,
                           true /* isConcurrencyLimitRetry */);
                     }
                  };

                  // All callers limited on this host are grouped behind one retry chain, keyed by
                  // host id.
                  return handleConcurrentLimitReached(
                     ownedObjectId, ownerCallSupplier, hostIdAndSession, objectRef);
               }

               logger.warn("Task call failed to owner host id [{}] for obj id [{}], session " +
                     "[{}], obj ref [{}], fault: [\n{}]", hostIdAndSession._1, ownedObjectId,
                  hostIdAndSession._2, objectRef, error);
               throw error;
            }
         }
      }, execContext.getDispatcher());
   }

   /**
    * Increments retry count for operation on a given object and returns true if the new
    * count is less than or equal to the max retry count. Returns false if the new count is
    * more than max retry count.
    *
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param retryCount Current number of attempted retries for operation.
    * @return True if the new count is less than or equal to the max retry count. Otherwise,
    * false.
    */
   private boolean incrementRouterRetry(String ownedObjectId, AtomicInteger retryCount) {
      // The count is shared across owner calls and fan-outs. With a limit of 3, the fourth attempt
      // fails.
      if (retryCount.incrementAndGet() > config.getOocrRetries()) {
         logger.warn("Call router retries [{}] exceeded for obj id [{}]",
            config.getOocrRetries(), ownedObjectId);
         return false;
      }

      return true;
   }

   /**
    * Processes a "not-owner" fault by either retrying the request or by falling-back to fan-out.
    *
    * The {@code newObjectOwnerOp} is a callback for retrying the request to a new host given the
    * new host info and host id of last retried request.
    *
    * The {@code newFanOutOp} is a callback for falling-back to fan-out if the fault indicates no
    * valid owner is given, or if the fault indicates the owner set to itself.
    *
    * @param <T> Type of operation result.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param objectRef Managed object reference given to DPD API to identify object.
    * @param notOwnerFault Not-owner fault.
    * @param hostIdAndSession Host id and session of server that reported fault.
    * @param historyHostId Id of host in server history learned through a not-owner fault that
    * is going to be set as new owner. If no fault has been seen, this parameter should be null.
    * @param newObjectOwnerOp Callback that is called if owner host id and/or session can be
    * retrieved from fault and the new owner is not the host that reported the fault.
    * @param newFanOutOp Callback that is called if the fault does not contain owner information,
    * the owner cannot be found, or the fault contains owner set to itself.
    * @return Result of either newObjectOwnerOp or newFanOutOp.
    */
   private <T> Future<T> handleNewObjectOwner(
      String ownedObjectId,
      ManagedObjectReference objectRef,
      NotDataProtectionOwner notOwnerFault,
      Tuple2<String, DpdSession> hostIdAndSession,
      String historyHostId,
      BiFunction<Tuple2<String, DpdSession>, String, Future<T>> newObjectOwnerOp,
      Supplier<Future<T>> newFanOutOp)
   {
      logger.info("Not-owner fault from host id [{}] for obj id [{}], session [{}], " +
            "fault [{}]", hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
         notOwnerFault);

      // A not-owner fault with no owner list gives nothing to redirect to, so it falls back to
      // fan-out after the owner change delay.
      if (notOwnerFault.getOwner() == null) {
         logger.info("Null owner in fault from host id [{}] for obj id [{}], session [{}], " +
               "retry with fan-out after {} sec delay", hostIdAndSession._1,
            ownedObjectId, hostIdAndSession._2, config.getOocrOwnerChangeRetryDelaySec());
         return Utils.delaySupplierExecution(newFanOutOp, config.getOocrOwnerChangeRetryDelaySec(),
            TimeUnit.SECONDS, execContext);
      }

      Tuple2<String, DpdSession> newHostAndSession = findHostIdAndSessionFromFault(ownedObjectId,
         hostIdAndSession._1, hostIdAndSession._2, objectRef, notOwnerFault);
      // A redirect counts only when it points to a different host. A null result or a redirect to
      // the same host goes to fan-out below.
      if (newHostAndSession != null && !newHostAndSession._1.equals(hostIdAndSession._1)) {
         // If the new owner is the host that redirected here last time, the two hosts are pointing
         // at each other. The current host is retried after a delay, and the history is cleared.
         if (historyHostId != null && historyHostId.equals(newHostAndSession._1)) {
            logger.info("Owner set to history owner in fault from host id [{}] for obj id "
                  + "[{}], session [{}], retrying call to owner after {} sec delay",
               hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
               config.getOocrHistoryRetryDelaySec());
            return Utils.delaySupplierExecution(
               () -> newObjectOwnerOp.apply(hostIdAndSession, null),
               config.getOocrHistoryRetryDelaySec(), TimeUnit.SECONDS, execContext);
         }

         // The current host id is passed on as history, so a redirect straight back to it can be
         // detected next time.
         return newObjectOwnerOp.apply(newHostAndSession, hostIdAndSession._1);
      }

      logger.info("Cannot find owner or owner set to itself in fault from host id [{}] for " +
            "obj id [{}], session [{}], retrying fan-out after {} sec delay",
         hostIdAndSession._1, ownedObjectId, hostIdAndSession._2,
         config.getOocrOwnerChangeRetryDelaySec());
      return Utils.delaySupplierExecution(newFanOutOp,
         config.getOocrOwnerChangeRetryDelaySec(), TimeUnit.SECONDS, execContext);
   }

   /**
    * Makes a call to multiple hosts in parallel on behalf of an operation on an object until
    * either the owner has been found or the retry limit has been reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of operation result.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param resultErrorExtractor Extracts error from call result.
    * @param cancellationHandler Handles cancellation of request.
    * @param retryCount Number of retries of top-level operation, not number of attempts to
    * make fan-out calls.
    * @param callToOwnerErrorResult The owner could not be found. NULL if no call to an owner
    * was attempted. Otherwise, the result returned when attempting to call the owner.
    * @param fanoutTracker Tracks if a not-found, CG has unavailable, or CG is unhealthy
    * error occurred during fan-out.
    * @return Result of fan-out operation: either a successful result from a call to a server, an
    * error result from a call to the server that attempted to redirect to its correct owner, or a
    * wrapped vSAN DP error indicating failure to find ownership. Or, if the calls to each
    * API server return a fault, the response that is most likely to indicate the true reason
    * for failure.
    */
   private <S extends ManagedObject, T> Future<T> fanOutRequest(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, T> stubCaller,
      final ResultErrorExtractor<T> resultErrorExtractor,
      final CancellationHandler cancellationHandler,
      final AtomicInteger retryCount,
      final T callToOwnerErrorResult,
      final FanOutTracker<T> fanoutTracker)
   {
      // When retries run out, the owner's own error result is preferred. Without one, the outcome
      // the tracker recorded during fan-out is reported.
      if (!incrementRouterRetry(ownedObjectId, retryCount)) {
         return callToOwnerErrorResult != null
            ? Futures.successful(callToOwnerErrorResult)
            : CallRouter.determineFanoutResult(fanoutTracker, execContext, logger);
      }

      // Get host sessions with least number of client-initiated sync operation requests.
      final Map<String, DpdSession> fanOutHostsAndSessions =
         hostInventoryProvider.findHostsInFaultDomains(logger, config.getOocrFanOut(),
            null /* exemptHosts */,
            (o1, o2) -> o1._2.getSyncRequestCount() - o2._2.getSyncRequestCount(),
            (syncCount, asyncCount) -> syncCount > config.getDpdMaxSyncRequests(),
            (skippedHost) -> objectOwnerHostMap.removeObjectsForHost(skippedHost));

      if (fanOutHostsAndSessions.isEmpty()) {
         logger.error("Could not find hosts for call fan-out for obj id [{}]", ownedObjectId);
         return CallRouter.determineFanoutResult(fanoutTracker, execContext, logger);
      }

      // The fan-out result promise is used to track the first valid result received from the
      // fan-out calls, as well as to track if an owner redirects the call to another host.
      //
      // We do not wait for all the calls to finish before determining the owner so that no one
      // host becomes a bottleneck.
      final Promise<T> fanOutResult = Futures.<T>promise();
      final AtomicBoolean isFanOutResultHandled = new AtomicBoolean(false);

      final BiFunction<Tuple2<String, DpdSession>, Boolean, Future<T>> newObjectOwnerOp =
         new BiFunction<Tuple2<String, DpdSession>, Boolean, Future<T>>() {
            @Override public Future<T> apply(
               Tuple2<String, DpdSession> newHostAndSession,
               Boolean isConcurrencyLimitRetry)
            {
               return makeCallToOwner(ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
                  resultErrorExtractor, cancellationHandler, newHostAndSession, null /* histHostId */,
                  retryCount, isConcurrencyLimitRetry.booleanValue());
            }
         };

      Set<Future<T>> requests = new HashSet<>();
      for (Map.Entry<String, DpdSession> hostAndSession : fanOutHostsAndSessions.entrySet()) {
         final ManagedObjectReference objectRef = objectMoRefRetriever.getMoRef(hostAndSession.getValue());

         logger.info("Making fan-out call to host id [{}] for obj id [{}], session [{}], " +
               "retry [{} out of {}], obj ref [{}]", hostAndSession.getKey(), ownedObjectId,
            hostAndSession.getValue(), retryCount.get(), config.getOocrRetries(),
            objectRef);

         Future<T> callOp = hostAndSession.getValue().makeCall(
            stubClass, objectRef, stubCaller, cancellationHandler);

         // Let errors from a call complete the fan-out result with a MoRef error or a wrapped
         // vSAN DP error.
         callOp = callOp.map(new Mapper<T, T>() {
            @Override
            public T apply(T callResult) {
               if (isFanOutResultHandled.get()) {
                  logger.debug("Fan-out result already handled, ignoring call to host id [{}] for " +
                        "obj id [{}], session [{}}, obj ref [{}]: [\n{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(),
                     objectRef, callResult);
                  // Every branch returns null. The per-host futures exist only so that sequence
                  // can report when all replies are in; the real result goes through fanOutResult.
                  return null;
               }

               Exception error = resultErrorExtractor.getError(callResult);
               if (completeFanOutResultWithRequestError(ownedObjectId, newObjectOwnerOp,
                     fanOutHostsAndSessions, fanOutResult, isFanOutResultHandled,
                     hostAndSession, objectRef, callResult, fanoutTracker, error))
               {
                  return null;
               }

               if (completeFanOutResultWithResultFromOwner(ownedObjectId, fanOutResult,
                     isFanOutResultHandled, hostAndSession, objectRef, callResult, error))
               {
                  return null;
               }

               // Called by a non-owning host that did not redirect, we can ignore and wait
               // for other call results.
               logger.warn("Not handling fan-out result from call to host id [{}] for obj id " +
                     "[{}], session [{}], obj ref [{}]: [\n{}]", hostAndSession.getKey(),
                  ownedObjectId, hostAndSession.getValue(), objectRef, callResult);
               return null;
            }
         }, execContext.getDispatcher());

         // Let failures from a call complete the fan-out result with a MoRef error or a wrapped
         // vSAN DP error.
         callOp = callOp.recover(new Recover<T>() {
            @Override
            public T recover(Throwable error) throws Throwable {
               if (isFanOutResultHandled.get()) {
                  logger.debug("Fan-out result already handled, ignoring error from call to host id [{}] " +
                     "for obj id [{}], session [{}], obj ref [{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef, error);
                  return null;
               }

               if (!completeFanOutResultWithRequestError(ownedObjectId, newObjectOwnerOp,
                     fanOutHostsAndSessions, fanOutResult, isFanOutResultHandled,
                     hostAndSession, objectRef, null /* callResult */, fanoutTracker, error))
               {
                  logger.warn("Not handling fan-out result with error from call to host id [{}] " +
                        "for obj id [{}], session [{}], obj ref [{}], fault: [\n{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef, error);
               }

               // A failure is turned into null so one failed host cannot fail the sequence and
               // hide the other replies.
               return null;
            }
         }, execContext.getDispatcher());

         requests.add(callOp);
      }

      final Future<Iterable<T>> resultsOp = Futures.sequence(requests, execContext.getDispatcher());
      resultsOp.onComplete(new OnCompleteWithCheck<Iterable<T>>() {
         @Override
         public void onCompleteWithCheck(Throwable error, Iterable<T> unused) throws Throwable {
            if (error != null) {
               logger.error("Invalid state: sequence error from fan-out call for obj id [{}]",
                  ownedObjectId, error);
            }

            // If no reply claimed the fan-out, it runs again after a delay with the same retry
            // counter and tracker. The router retry limit is what ends the loop.
            if (!isFanOutResultHandled.get()) {
               logger.warn("No call handled fan-out result for obj id [{}], retrying fan-out " +
                  "after {} sec delay", ownedObjectId, config.getOocrRetryDelaySec());

               // The re-run reuses the tracker so faults seen across rounds add up.
               fanOutResult.completeWith(
                  Utils.delaySupplierExecution(() -> {
                     return fanOutRequest(ownedObjectId, stubClass, objectMoRefRetriever,
                        stubCaller, resultErrorExtractor, cancellationHandler, retryCount,
                        null /* callToOwnerErrorResult */, fanoutTracker);
                  }, config.getOocrRetryDelaySec(), TimeUnit.SECONDS, execContext));
            }
         }
      }, execContext.getDispatcher());

      return fanOutResult.future();
   }

   /**
    * Makes a call to multiple hosts in parallel on behalf of a task operation on an object
    * until either the owner has been found or the retry limit has been reached.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of operation result.
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param stubClass Class of the service stub for the call.
    * @param objectMoRefRetriever Retrieves managed object reference required for making call.
    * @param stubCaller Method to interact with the data protection daemon for the object
    * operation.
    * @param taskResultExtractor Extracts result from task.
    * @param progressListener Listens to task progress updates.
    * @param cancellationHandler Handles cancellation of request.
    * @param retryCount Number of retries of top-level operation, not number of attempts to
    * make fan-out calls.
    * @param callToOwnerException The exception thrown when trying to contact the owner. NULL if
    * no call to an owner was attempted. Otherwise, the exception thrown when attempting to call
    * the owner.
    * @param fanoutTracker Tracks if a not-found, CG has unavailable, or CG is unhealthy
    * error occurred during fan-out.
    * @return Result of task to completion, or if an owner cannot be found and multiple fault errors
    * are returned from calls, returns the exception to show the most likely reason for failure.
    */
   private <S extends ManagedObject, T> Future<T> fanOutRequest(
      final String ownedObjectId,
      final Class<S> stubClass,
      final ObjectMoRefRetriever objectMoRefRetriever,
      final StubCaller<S, ManagedObjectReference> stubCaller,
      final TaskResultExtractor<T> taskResultExtractor,
      final ProgressListener progressListener,
      final CancellationHandler cancellationHandler,
      final AtomicInteger retryCount,
      final Exception callToOwnerException,
      final FanOutTracker<T> fanoutTracker)
   {
      // When retries run out, the exception from the owner call is preferred. Without one, the
      // outcome the tracker recorded during fan-out is reported.
      if (!incrementRouterRetry(ownedObjectId, retryCount)) {
         return callToOwnerException != null
            ? Futures.failed(callToOwnerException)
            : CallRouter.determineFanoutResult(fanoutTracker, execContext, logger);
      }

      // Get host sessions with least number of client-initiated async operation requests.
      Map<String, DpdSession> fanOutHostsAndSessions =
         hostInventoryProvider.findHostsInFaultDomains(logger, config.getOocrFanOut(),
            hostConcurrencyLimitReachedMap.keySet() /* exemptHosts */,
            (o1, o2) -> o1._2.getAsyncRequestCount() - o2._2.getAsyncRequestCount(),
            (syncCount, asyncCount) -> asyncCount > config.getDpdMaxAsyncRequests(),
            (skippedHost) -> objectOwnerHostMap.removeObjectsForHost(skippedHost));

      if (fanOutHostsAndSessions.isEmpty()) {
         logger.error("Could not find hosts for task call fan-out for obj id [{}]", ownedObjectId);
         return CallRouter.determineFanoutResult(fanoutTracker, execContext, logger);
      }

      // The fan-out result promise is used to track the first valid result received from the
      // fan-out calls, as well as to track if an owner redirects the call to another host.
      //
      // We do not wait for all the calls to finish before determining the owner so that no one
      // host becomes a bottleneck.
      final Promise<T> fanOutResult = Futures.<T>promise();
      final AtomicBoolean isFanOutResultHandled = new AtomicBoolean(false);

      Set<Future<Throwable>> requests = new HashSet<>();
      for (Map.Entry<String, DpdSession> hostAndSession : fanOutHostsAndSessions.entrySet()) {
         final ManagedObjectReference objectRef = objectMoRefRetriever.getMoRef(hostAndSession.getValue());

         logger.info("Making fan-out task call to host id [{}] for obj id [{}], session [{}], " +
               "retry [{} out of {}], obj ref [{}]", hostAndSession.getKey(), ownedObjectId,
            hostAndSession.getValue(), retryCount.get(), config.getOocrRetries(),
            objectRef);

         Future<T> callOp = hostAndSession.getValue().makeCall(
            stubClass, objectRef, stubCaller, taskResultExtractor, progressListener,
            cancellationHandler);

         // Let errors from a call complete the fan-out result with a MoRef error or a wrapped
         // vSAN DP error.
         Future<Void> successOp = callOp.map(new Mapper<T, Void>() {
            @Override public Void apply(T callResult) {
               if (isFanOutResultHandled.get()) {
                  logger.debug("Fan-out result already handled, ignoring task call to host id [{}] " +
                        "for obj id [{}], session [{}], obj ref [{}]: [\n{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(),
                     objectRef, callResult);
                  return null;
               }

               // A successful task result can only come from the owner. Faults arrive as
               // exceptions and are handled in the recover step below.
               if (completeFanOutResultWithResultFromOwner(ownedObjectId, fanOutResult,
                     isFanOutResultHandled, hostAndSession, objectRef, callResult, null /* error */))
               {
                  return null;
               }

               // Called by a non-owning host that did not redirect, we can ignore and wait
               // for other call results.
               logger.warn("Not handling fan-out result from task call to host id [{}] for obj " +
                     "id [{}], session [{}], obj ref [{}]: [\n{}]", hostAndSession.getKey(),
                  ownedObjectId, hostAndSession.getValue(), objectRef, callResult);
               return null;
            }
         }, execContext.getDispatcher());

         // Let failures from a call complete the fan-out result with a MoRef error or a wrapped
         // vSAN DP error.
         Future<Throwable> doneOp = successOp.recover(new Recover<Throwable>() {
            @Override public Throwable recover(Throwable error) throws Throwable {
               if (isFanOutResultHandled.get()) {
                  logger.warn("Fan-out result already handled, ignoring task call to host id [{}] " +
                     "for obj id [{}], session [{}], obj ref [{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef, error);
                  return null;
               }

               final BiFunction<Tuple2<String, DpdSession>, Boolean, Future<T>> ownerCallGivenHostAndConcurLimRetryFlag =
                  new BiFunction<Tuple2<String, DpdSession>, Boolean, Future<T>>()
               {
                  @Override public Future<T> apply(
                     Tuple2<String, DpdSession> newHostAndSession,
                     Boolean isConcurrencyLimitRetry)
                  {
                     return makeCallToOwner(
                        ownedObjectId, stubClass, objectMoRefRetriever, stubCaller,
                        taskResultExtractor, progressListener, cancellationHandler,
                        newHostAndSession, null /* historyHostId */, retryCount,
                        isConcurrencyLimitRetry.booleanValue());
                  }
               };

               if (!completeFanOutResultWithRequestError(ownedObjectId,
                     ownerCallGivenHostAndConcurLimRetryFlag, fanOutHostsAndSessions, fanOutResult,
                     isFanOutResultHandled, hostAndSession, objectRef, null /* callResult */,
                     fanoutTracker, error))
               {
                  logger.info("Not handling fan-out result with error from task call to host id [{}] " +
                        "for obj id [{}], session [{}], obj ref [{}], fault: [\n{}]",
                     hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef, error);
               }

               return null;
            }
         }, execContext.getDispatcher());

         requests.add(doneOp);
      }

      final Future<Iterable<Throwable>> resultsOp = Futures.sequence(requests, execContext.getDispatcher());
      resultsOp.onComplete(new OnCompleteWithCheck<Iterable<Throwable>>() {
         @Override public void onCompleteWithCheck(Throwable error, Iterable<Throwable> unused)
            throws Throwable
         {
            if (error != null) {
               logger.error("Invalid state: sequence error from fan-out task call for obj id [{}]",
                  ownedObjectId, error);
            }

            if (!isFanOutResultHandled.get()) {
               logger.warn("No task call handled fan-out result for obj id [{}], retrying " +
                  "fan-out after {} sec delay", ownedObjectId, config.getOocrRetryDelaySec());

               fanOutResult.completeWith(
                  Utils.delaySupplierExecution(() -> {
                     return fanOutRequest(ownedObjectId, stubClass, objectMoRefRetriever,
                        stubCaller, taskResultExtractor, progressListener, cancellationHandler,
                        retryCount, null /* callToOwnerException */, fanoutTracker);
                  }, config.getOocrRetryDelaySec(), TimeUnit.SECONDS, execContext));
            }
         }
      }, execContext.getDispatcher());

      return fanOutResult.future();
   }

   /**
    * Given a fault from a fan-out call, returns information on a new host to contact based
    * on the fault, if possible, or otherwise returns null. This method assumes that the
    * original host providing the fault is not the new owner.
    *
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param fanOutHostsAndSessions Hosts and sessions included in the fan-out.
    * @param hostAndSession Current host to process a response from.
    * @param objectRef Managed object reference given to DPD API to identify object.
    * @param notOwnerFault Not-owner fault indicating new owner.
    * @return Host id and session, or null if new owner could not be determined.
    */
   private Tuple2<String, DpdSession> findFanOutRequestNewOwner(
      String ownedObjectId,
      Map<String, DpdSession> fanOutHostsAndSessions,
      Map.Entry<String, DpdSession> hostAndSession,
      ManagedObjectReference objectRef,
      NotDataProtectionOwner notOwnerFault)
   {
      if (notOwnerFault.getOwner() == null) {
         logger.warn("Null owner, ignoring fault from fan-out call to host id [{}] for obj id [{}], " +
               "session [{}], obj ref [{}]",
            hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef);
         return null;
      }

      // The new owner can be be one of the hosts in the fan-out call, which should be retried,
      // or not, in which case it should be a host that can be contacted.
      Tuple2<String, DpdSession> newHostAndSession =
         findHostIdAndSessionFromFault(ownedObjectId, hostAndSession.getKey(),
            hostAndSession.getValue(), objectRef, notOwnerFault);
      if (newHostAndSession == null) {
         logger.warn("Owner not found, ignoring fault from fan-out call to host id [{}] " +
            "for obj id [{}], session [{}], obj ref [{}]",
            hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef);
         return null;
      }

      // A host naming itself as owner gives no new target, so the redirect is dropped.
      if (newHostAndSession._1.equals(hostAndSession.getKey())) {
         logger.warn("Redirect to self, ignoring fault from fan-out call to host id [{}] for " +
               "obj id [{}], session [{}], obj ref [{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef);
         return null;
      }

      // If the named owner is already part of this fan-out, its own reply will settle the result.
      // Redirecting to it would send a second request.
      for (String host: fanOutHostsAndSessions.keySet()) {
         if (host.equals(hostAndSession.getKey())) { // expected to contain original redirecting host
            continue;
         }

         if (host.equals(newHostAndSession._1)) {
            logger.info("Other fan-out call handling owner host id [{}] in fault from call to " +
                  "host id [{}] for obj id [{}], owner session [{}], session [{}], obj ref [{}]",
               newHostAndSession._1, hostAndSession.getKey(), ownedObjectId,
               newHostAndSession._2, hostAndSession.getValue(), objectRef);
            return null;
         }
      }

      return newHostAndSession;
   }

   /**
    * Completes a fan-out operation with a result from a host that owns the object.
    *
    * @param <T> Type of fan-out result
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param fanOutResult Promise tracking the result of a fan-out operation.
    * @param isFanOutResultHandled Flag indicating if the fanOutResult promise has been handled.
    * @param hostAndSession Host and session in fan-out call that returned the result.
    * @param objectRef Managed object reference given to DPD API to identify object.
    * @param callResult Result provided by the owner.
    * @param error Error in request, if any.
    * @return True if the result handled the fan-out, otherwise false.
    */
   private <T> boolean completeFanOutResultWithResultFromOwner(
      String ownedObjectId,
      Promise<T> fanOutResult,
      AtomicBoolean isFanOutResultHandled,
      Map.Entry<String, DpdSession> hostAndSession,
      ManagedObjectReference objectRef,
      T callResult,
      Throwable error)
   {
      // The flag is claimed before the promise is completed, so only one fan-out reply can win.
      // Replies that arrive later are logged and dropped.
      if (!isFanOutResultHandled.compareAndSet(false, true)) {
         logger.warn("Owner could not set handle-request flag, fan-out call to host id [{}] for " +
               "obj id [{}], session [{}], obj ref [{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef);
         return false;
      }

      if (!fanOutResult.trySuccess(callResult)) {
         logger.warn("Owner could not complete request, fan-out call to host id [{}] for " +
               "obj id [{}], session [{}], obj ref [{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef);
         return false;
      }

      // The winning host is the owner, so it is cached. For task calls the error is null here, so
      // the host is always stored.
      updateCache(ownedObjectId, objectRef,
         new Tuple2<>(hostAndSession.getKey(), hostAndSession.getValue()), error);
      if (logger.isTraceEnabled()) {
         logger.trace("Request handled by fan-out call to owner host id [{}] for obj id [{}], " +
               "session [{}], obj ref [{}], result: [\n{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef, callResult);
      } else {
         logger.info("Request handled by fan-out call to owner host id [{}] for obj id [{}], "
            + "session [{}], obj ref [{}]", hostAndSession.getKey(), ownedObjectId,
            hostAndSession.getValue(), objectRef);
      }

      return true;
   }

   /**
    * Completes a fan-out operation with a result or error from a non-owner host using information in
    * a not-owner fault, if provided. If the error indicates the retry should be handled based on the
    * owner fault sent by a non-owner host, such as a retry limitations error, a handled connection
    * failure error, or a not data protection owner fault.
    *
    * @param <S> Class of the service stub for the call.
    * @param <T> Type of fan-out result
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param newObjectOwnerOp Method to call on new object owner given host and session.
    * @param fanOutHostsAndSessions Hosts and sessions included in the fan-out.
    * @param fanOutResult Promise tracking the result of a fan-out operation.
    * @param isFanOutResultHandled Flag indicating if the fanOutResult promise has been handled.
    * @param hostAndSession Host and session in fan-out call that returned the error.
    * @param objectRef Managed object reference given to DPD API to identify object.
    * @param callResult Result received from server being considered. NULL if complete operation
    * in error handling flow is returned without a result.
    * @param fanoutTracker Tracks if a not-found, CG has unavailable, or CG is unhealthy
    * error occurred during fan-out.
    * @param error Error in request.
    * @return True if the result handled the fan-out with an error, otherwise false.
    */
   private <S extends ManagedObject, T> boolean completeFanOutResultWithRequestError(
      String ownedObjectId,
      BiFunction<Tuple2<String, DpdSession>, Boolean, Future<T>> newObjectOwnerOp,
      Map<String, DpdSession> fanOutHostsAndSessions,
      Promise<T> fanOutResult,
      AtomicBoolean isFanOutResultHandled,
      Map.Entry<String, DpdSession> hostAndSession,
      ManagedObjectReference objectRef,
      T callResult,
      FanOutTracker<T> fanoutTracker,
      Throwable error)
   {
      // A null error means the reply is not a fault. It is left to
      // completeFanOutResultWithResultFromOwner to handle it as an owner result.
      if (error == null) {
         return false;
      } else if (error instanceof FailFastException
         || error instanceof ConnectionToServerDown)
      {
         logger.warn("Ignoring connection failure from fan-out call to host id [{}] for " +
            "obj id [{}], session [{}], obj ref [{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef, error);
         // Connection failures return false so the other fan-out replies can still decide the
         // result. The host is not cached.
         return false;
      } else if (error instanceof NotDataProtectionOwner) {
         Tuple2<String, DpdSession> newHostAndSession =
            findFanOutRequestNewOwner(ownedObjectId, fanOutHostsAndSessions,
               hostAndSession, objectRef, (NotDataProtectionOwner) error);
         if (newHostAndSession != null) {
            // Only the first redirect claims the fan-out. A later redirect returns true without
            // starting another call to the owner.
            if (isFanOutResultHandled.compareAndSet(false, true)) {
               logger.info("Redirecting to owner host id [{}] in fault from fan-out call to " +
                     "host id [{}] for obj id [{}], owner session [{}], session [{}], obj ref [{}]",
                  newHostAndSession._1, hostAndSession.getKey(),
                  ownedObjectId, newHostAndSession._2, hostAndSession.getValue(), objectRef);

               fanOutResult.completeWith(
                  newObjectOwnerOp.apply(newHostAndSession, false /* isConcurrencyLimitRetry */));
            } else {
               logger.info("Other fan-out call redirecting to owner host id [{}] in fault from " +
                     "call to host id [{}] for obj id [{}], owner session [{}], session [{}], obj ref [{}]",
                  newHostAndSession._1, hostAndSession.getKey(), ownedObjectId,
                  newHostAndSession._2, hostAndSession.getValue(), objectRef);
            }
         }

         // A not-owner fault counts as handled even when no new owner was chosen. This keeps it
         // from falling through and completing the fan-out as if it were an owner error.
         return true;
      } else if (error instanceof NotFound) {
         logger.warn("Ignoring CG not found fault from fan-out call to host id [{}] for obj id " +
               "[{}], session [{}], obj ref [{}], fault: [\n{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef, error);
         if (callResult != null) {
            fanoutTracker.setNotFoundResult(callResult);
         } else {
            fanoutTracker.setNotFoundFault((NotFound) error);
         }
         // Not-found and consistency group faults are only recorded in the tracker. The fan-out
         // stays open, and determineFanoutResult can report them once retries run out.
         return true;
      } else if (error instanceof ConsistencyGroupUnavailable) {
         logger.warn("Ignoring CG unavailable fault from fan-out call to host id [{}] for obj id [{}], " +
            "session [{}], obj ref [{}], fault: [\n{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef, error);
         if (callResult != null) {
            fanoutTracker.setCgUnavailableResult(callResult);
         } else {
            fanoutTracker.setCgUnavailableFault((ConsistencyGroupUnavailable) error);
         }
         return true;
      } else if (error instanceof ConsistencyGroupUnhealthy) {
         logger.warn("Ignoring CG unhealthy fault from fan-out call to host id [{}] for obj id [{}], " +
            "session [{}], obj ref [{}], fault: [\n{}]", hostAndSession.getKey(),
            ownedObjectId, hostAndSession.getValue(), objectRef, error);
         if (callResult != null) {
            fanoutTracker.setCgUnhealthyResult(callResult);
         } else {
            fanoutTracker.setCgUnhealthyFault((ConsistencyGroupUnhealthy) error);
         }
         return true;
      }

      // Any other fault is taken as coming from the owner. It completes the fan-out only if no
      // other reply has already claimed it.
      if (!isFanOutResultHandled.compareAndSet(false, true)) {
         logger.warn("Could not set handle-request flag when handling owner host error, " +
               "fan-out call to host id [{}] for obj id [{}], session [{}], obj ref [{}]",
            hostAndSession.getKey(), ownedObjectId,
            hostAndSession.getValue(), objectRef, error);
         return false;
      }

      logger.warn("Error from fan-out call to owner host id [{}] for obj id [{}], session [{}], "
            + "obj ref [{}], fault: [\n{}]", hostAndSession.getKey(), ownedObjectId,
         hostAndSession.getValue(), objectRef, error);

      Tuple2<String, DpdSession> hostIdAndSession = new Tuple2<>(
         hostAndSession.getKey(), hostAndSession.getValue());

      updateCache(ownedObjectId, objectRef, hostIdAndSession, error);

      // updateCache has just stored this host as owner, because ConcurrencyLimitReached is not one
      // of the faults that remove it. The retry then goes to this same host.
      if (error instanceof ConcurrencyLimitReached) {
         logger.warn("Concurrency limit reached on fan-out request on host id [{}] for obj id [{}], " +
               "session [{}], obj ref [{}]", hostAndSession.getKey(), ownedObjectId,
            hostAndSession.getValue(), objectRef);

         fanOutResult.completeWith(
            handleConcurrentLimitReached(ownedObjectId, () -> {
               logger.info("Retrying concurrency limit request on host id [{}] for obj id [{}], " +
                     "session [{}], obj ref [{}]", hostIdAndSession._1, ownedObjectId,
                  hostIdAndSession._2, objectRef);
               return newObjectOwnerOp.apply(hostIdAndSession, true /* isConcurrencyLimitRetry */);
            }, hostIdAndSession, objectRef));

         return true;
      }

      // Sync calls carry the error inside a result, so the result is returned as a success. Task
      // calls have only the exception, so the fan-out fails with it.
      if (callResult != null) {
         if (!fanOutResult.trySuccess(callResult)) {
            logger.debug("Could not complete request when handling wrapped error from owner host, " +
                  "fan-out call to host id [{}] for obj id [{}], session [{}], obj ref [{}]",
               hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(), objectRef);

            return false;
         }
      } else if (!fanOutResult.tryFailure(error)) {
         logger.debug("Could not complete request when handling error from owner host, fan-out " +
               "call to host id [{}] for obj id [{}], session [{}], obj ref [{}]",
            hostAndSession.getKey(), ownedObjectId, hostAndSession.getValue(),
            objectRef, error);

         return false;
      }

      logger.info("Request handled with fault from fan-out call to owner host id [{}] for obj id "
            + "[{}], session [{}], obj ref [{}]", hostAndSession.getKey(), ownedObjectId,
         hostAndSession.getValue(), objectRef);

      return true;
   }

   /**
    * Process concurrency limit reached error by retrying when concurrency limit no longer
    * exists.
    *
    * @param <T> Type of fan-out result
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param requestOp Operation to retry.
    * @param hostAndSession Host id and session peer that returned the concurrency limit reached
    * error.
    * @param objectRef Managed object reference given to DPD API to identify object.
    * @return Future result of operation.
    */
   private <T> Future<T> handleConcurrentLimitReached(
      final String ownedObjectId,
      final Supplier<Future<T>> requestOp,
      final Tuple2<String, DpdSession> hostAndSession,
      final ManagedObjectReference objectRef)
   {
      // Only one request per host runs the concurrency limit retries. putIfAbsent makes exactly
      // one caller the owner of the map entry, and every other caller waits on that caller's
      // promise instead of hitting the host again.
      final Promise<Void> myPromise = Futures.<Void>promise();
      final Promise<Void> otherRequestPromise =
         hostConcurrencyLimitReachedMap.putIfAbsent(hostAndSession._1, myPromise);

      if (otherRequestPromise == null) {
         logger.info("Starting concurrency limit retries to owner host id [{}] from fan-out " +
               "call for obj id [{}], session [{}], obj ref [{}]", hostAndSession._1,
            ownedObjectId, hostAndSession._2, objectRef);

         final Future<T> concurrentLimitRetriesOp = performConcurrencyLimitRetries(requestOp, 1);
         return concurrentLimitRetriesOp.map(new Mapper<T, T>() {
            @Override public T apply(final T result) {
               logger.info("Ending concurrency limit retries to owner host id [{}] from fan-out " +
                     "call for obj id [{}], session [{}], obj ref [{}]", hostAndSession._1,
                  ownedObjectId, hostAndSession._2, objectRef);
               // The map entry must be removed before the waiters are released. If the order were
               // reversed, a waiter could find the finished promise still in the map and chain
               // onto it.
               final Promise<Void> waitPromise =
                  hostConcurrencyLimitReachedMap.remove(hostAndSession._1);
               if (waitPromise == null) {
                  logger.error("Failed to find concurrency limit retries owner host id "
                        + "[{}] from fan-out call for obj id [{}], session [{}], obj ref [{}]",
                     hostAndSession._1, ownedObjectId, hostAndSession._2, objectRef);
               } else {
                  waitPromise.success(null);
               }

               return result;
            }
         }, execContext.getDispatcher())
         .recover(new Recover<T>() {
            @Override public T recover(Throwable failure) throws Throwable {
               logger.error("Ending concurrency limit retries to owner host id [{}] from fan-out " +
                     "call for obj id [{}], session [{}], obj ref [{}]", hostAndSession._1,
                  ownedObjectId, hostAndSession._2, objectRef, failure);
               final Promise<Void> waitPromise =
                  hostConcurrencyLimitReachedMap.remove(hostAndSession._1);
               if (waitPromise == null) {
                  logger.error("Failed to find concurrency limit retries owner host id [{}] from " +
                        "fan-out call for obj id [{}], session [{}], obj ref [{}]", hostAndSession._1,
                     ownedObjectId, hostAndSession._2, objectRef, failure);
               } else {
                  // Waiters see the failure as well. Because their flatMap never runs on a failed
                  // promise, they fail with the same cause and do not retry the host.
                  waitPromise.failure(failure);
               }

               // The original failure is rethrown so the caller that owns the retries fails too,
               // after the map entry has been cleaned up.
               throw failure;
            }
         }, execContext.getDispatcher());
      }

      logger.info("Waiting for existing concurrency limit retries to owner host id [{}] " +
            "from fan-out call for obj id [{}], session [{}], obj ref [{}]",
         hostAndSession._1, ownedObjectId, hostAndSession._2, objectRef);
      // A waiter sends its own request only after the owning request's retries have ended. A
      // waiter's request is not retried again here if the host is still limited.
      return otherRequestPromise.future().flatMap(new Mapper<Void, Future<T>>() {
         @Override public Future<T> apply(Void ignored) {
            logger.info("Wait done for concurrency limit retries to owner host id [{}] from " +
                  "fan-out call for obj id [{}], session [{}], obj ref [{}]", hostAndSession._1,
               ownedObjectId, hostAndSession._2, objectRef);
            return requestOp.get();
         }
      }, execContext.getDispatcher());
   }

   /**
    * Runs the request after a delay that grows with the retry count, retrying while the host
    * reports a concurrency limit, up to the configured maximum.
    */
   private <T> Future<T> performConcurrencyLimitRetries(
      final Supplier<Future<T>> concurrLimitRequestOp,
      final int retryCount)
   {
      // The delay is config delay times retryCount. A zero count would give no delay and would
      // break the 1-based count that is compared with the max retries.
      Assert.isTrue(retryCount > 0, "Concurrency limit retry count cannot be 0");

      long delayMs = config.getConcurrencyLimitRetryDelayMs();
      // The delay grows linearly. With a 500 ms base, retries 1, 2 and 3 wait 500, 1000 and 1500
      // ms.
      delayMs *= retryCount;

      logger.error("Scheduling concurrency limit retry [{}] of [{}], delay [{}] ms",
         retryCount, config.getConcurrencyLimitMaxRetries(), delayMs);

      return Utils.delaySupplierExecution(concurrLimitRequestOp, delayMs, TimeUnit.MILLISECONDS, execContext)
         .recoverWith(new Recover<Future<T>>() {
            @Override
            public Future<T> recover(Throwable failure) throws Throwable {
               if (failure instanceof ConcurrencyLimitReached) {
                  // For example, with a max of 3, the third ConcurrencyLimitReached ends the
                  // retries with NoHostFound instead of scheduling a fourth.
                  if (retryCount >= config.getConcurrencyLimitMaxRetries()) {
                     logger.error("Concurrency limit retries exceeded [{}]", retryCount);
                     throw new NoHostFound();
                  }

                  return performConcurrencyLimitRetries(concurrLimitRequestOp, retryCount + 1);
               }

               // Any failure other than a concurrency limit ends the retries at once and is passed
               // through unchanged.
               throw failure;
            }
         }, execContext.getDispatcher());
   }

   /**
    * Returns the host id and connected session for an object operation if it is best to
    * attempt the operation with the cached host.
    *
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param isTask Indicates the operation is a task operation.
    * @return Host id and connected session for a cached host, or null if not found.
    */
   private Tuple2<String, DpdSession> getCachedObjectOwnerHost(
      final String ownedObjectId,
      final boolean isTask)
   {
      final String hostId = objectOwnerHostMap.getHostOwner(ownedObjectId);
      if (hostId != null) {
         if (hostInventoryProvider.isHostAvailable(hostId)) {
            final DpdSession session = hostInventoryProvider.getHostSession(hostId);
            if (session != null) {
               logger.info("Found cached host id [{}] for object id [{}], session [{}]",
                  hostId, ownedObjectId, session);
               // A cached host is used only while it is under the request limit for this call
               // type. Otherwise every object it owns is dropped from the cache and fan-out looks
               // for the owner again.
               if ((isTask && session.getAsyncRequestCount() < config.getDpdMaxAsyncRequests())
                  || (!isTask && session.getSyncRequestCount() < config.getDpdMaxSyncRequests()))
               {
                  return new Tuple2<>(hostId, session);
               }
               logger.warn("Cached host id [{}] is overloaded for object id [{}], removing from " +
                  "cache and recheck host ownership by triggering fan-out, " +
                  "session [{}]", hostId, ownedObjectId, session);
            } else {
               logger.warn("No session for cached host id [{}] for object id [{}], removing " +
                  "from cache and recheck host ownership by triggering fan-out", hostId, ownedObjectId);
            }
         } else {
            logger.warn("Cached host id [{}] is not available for object id [{}], removing from " +
               "cache and recheck host ownership by triggering fan-out", hostId, ownedObjectId);
         }

         // All objects for the host are removed, not just this one, because the problem is with
         // the host.
         objectOwnerHostMap.removeObjectsForHost(hostId);
      }

      logger.info("No cached host for object [{}]", ownedObjectId);
      return null;
   }

   /**
    * Parses wrong-owner fault information to find the host that should own the object.
    *
    * @param ownedObjectId Object id as reported by the resource manager.
    * @param requestHostId Host id that returned the error.
    * @param session Session to request host, null if not used.
    * @param objRef Object reference that was requested.
    * @param error Wrong-owner error containing owner information.
    * @return Host id and connected session for the new host, or null if it cannot be
    * determined.
    * @throws NoHostFound If there are no more DPD hosts registered with the resource manager.
    */
   private Tuple2<String, DpdSession> findHostIdAndSessionFromFault(String ownedObjectId,
      String requestHostId,
      DpdSession session,
      ManagedObjectReference objRef,
      NotDataProtectionOwner error) throws NoHostFound
   {
      // Callers check for a null owner first. This assertion enforces that precondition.
      Assert.notNull(error.getOwner(), "Fault must contain ownership information");

      logger.info("Finding owner host {} in fault from host id [{}] for obj id [{}], "
            + "session [{}], obj ref [{}]", error.getOwner(), requestHostId,
         ownedObjectId, session, objRef);

      // If the owner is not available in the cache, the fault must contain information on how to
      // reach the new owner.
      //
      // Parse fault info in the format "host:port" and extract the address(es).
      Set<String> newHostAddresses = new HashSet<>();
      for (String hostPort : error.getOwner()) {
         URL parseUrl = null;
         try {
            parseUrl = new URL(String.format(PARSE_URL_TEMPLATE, hostPort));
         } catch (MalformedURLException e) {
            logger.warn("Invalid host:port format [{}] in fault from host id [{}] for obj id [{}], "
               + "skipping, session [{}], obj ref [{}]", hostPort, requestHostId,
               ownedObjectId, session, objRef, e);
            continue;
         }

         // Entries without a port are skipped. With no valid entries the address set is empty, and
         // the provider lookup decides the result.
         if (parseUrl.getPort() == -1) {
            logger.warn("Missing port in host:port format [{}] in fault from host id [{}] for obj id [{}], "
                  + "skipping, session [{}], obj ref [{}]", hostPort, requestHostId,
               ownedObjectId, session, objRef);
            continue;
         }

         newHostAddresses.add(parseUrl.getHost());
      }

      // Use the new addresses to find the host id indicated by the fault.
      Tuple2<String, DpdSession> newHostIdAndSession = null;
      String newHostId = hostInventoryProvider.getHostId(newHostAddresses);
      if (newHostId != null) {
         final DpdSession newSession = hostInventoryProvider.getHostSession(newHostId);
         if (newSession != null) {
            newHostIdAndSession = new Tuple2<>(newHostId, newSession);
         }
      }

      if (newHostIdAndSession == null) {
         logger.warn("Failed to find owner host in fault from host id [{}] for obj id [{}], "
               + "session [{}], addresses [{}], obj ref [{}]", requestHostId,
            ownedObjectId, session, newHostAddresses.stream().collect(Collectors.joining(",")), objRef);

         // No host was found for a fault. To workaround the case where the fault does not reflect
         // changes in the vCenter topology, invalidate any owner for which we do not have a session.
         objectOwnerHostMap.getHostOwners().stream()
            .filter(hostOwner -> hostInventoryProvider.getHostSession(hostOwner) == null)
            .forEach(noSessionHostOwner -> objectOwnerHostMap.removeObjectsForHost(noSessionHostOwner));
      } else {
         logger.info("Found owner host id [{}] in fault from host id [{}] for obj id [{}], owner " +
               "session [{}], session [{}], obj ref [{}]", newHostIdAndSession._1, requestHostId, ownedObjectId,
            newHostIdAndSession._2, session, objRef);
      }

      return newHostIdAndSession;
   }

   /**
    * Updates the object owner cache with the DPD operation result.
    */
   private void updateCache(
      final String ownedObjectId,
      final ManagedObjectReference objectRef,
      final Tuple2<String, DpdSession> hostIdAndSession,
      final Throwable error)
   {
      // A not-owner fault leaves the cache as it is. The redirect path decides the new owner.
      if (error instanceof NotDataProtectionOwner) {
         return;
      } else if (error instanceof NotFound
         || error instanceof ConsistencyGroupUnhealthy
         || error instanceof ConsistencyGroupUnavailable
         || error instanceof FailFastException
         || error instanceof ConnectionToServerDown)
      {
         logger.error("Removing from cache object not found or in bad state or whose host has " +
               "connection issues, host id [{}], obj id [{}], session [{}], obj ref [{}]",
            hostIdAndSession._1, ownedObjectId, hostIdAndSession._2, objectRef);
         // Only this object's entry is removed. Other objects on the same host stay cached.
         objectOwnerHostMap.removeOwnerHost(ownedObjectId);
      } else {
         logger.info("Cached object's owner host, host id [{}], obj id [{}], " +
               "session [{}], obj ref [{}]", hostIdAndSession._1, ownedObjectId,
            hostIdAndSession._2, objectRef);
         // Every other outcome caches the host as owner. This includes success,
         // ConcurrencyLimitReached and any fault not listed above.
         objectOwnerHostMap.storeOwnerHost(ownedObjectId, hostIdAndSession._1);
      }
   }
}
