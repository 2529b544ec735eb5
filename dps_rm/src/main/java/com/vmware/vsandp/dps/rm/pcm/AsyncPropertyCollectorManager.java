package com.vmware.vsandp.dps.rm.pcm;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.InvalidCollectorVersion;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterUpdate;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.UpdateSet;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.WaitOptions;
import com.vmware.vsandp.dps.SequentialIdGenerator;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.PcDomain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.Tuple2;
import scala.concurrent.Future;

/**
 * This class manages Property Collector filters, their lifecycle, encapsulates
 * update process, processes updates and reports back results to interested
 * parties using the provided implementation of the {@link UpdateHandler}
 * interface.
 */
public class AsyncPropertyCollectorManager implements PropertyCollectorManager {

   private static final Logger logger = LoggerFactory.getLogger(AsyncPropertyCollectorManager.class);

   private long POLLING_ERROR_DELAY_MS = 5000;

   private final int maxLogLines;

   private final PcDomain pcDomain;

   private final ExecContext execContext;

   // Synchronizes access to filterIdSubscriptionMap, subscriptionIdMap and
   // generationId
   private final Object sessionReconnectLock = new Object();

   // Keyed by filterRef.getValue()
   private final Map<String, Subscription> filterIdSubscriptionMap = new ConcurrentHashMap<>();

   // Contains subscription IDs and correspondent Subscription objects
   private final Map<String, Subscription> subscriptionIdMap = new ConcurrentHashMap<>();

   // Updates don't have respective subscription at the time, so we retry
   // processing of the updates preserved in it
   private final Queue<Tuple2<FilterUpdate, Long>> savedPcUpdatesQueue = new ConcurrentLinkedQueue<>();

   private final int savedPcUpdateMaximumAgeSec;

   private final long pollFrequencyMs;

   private final int waitTimeoutSec;

   private final AtomicBoolean isMonitoringStoppedPermanently = new AtomicBoolean(false);

   private static final String ID_PREFIX = "subscription-id-";

   // Keeps subscriptions IDs unique within the lifetime of the process
   private SequentialIdGenerator idGenerator = new SequentialIdGenerator(ID_PREFIX);

   // ID of the current generation of Property Collector filters.
   // We use it when we recreate filters on a new session.
   // This ID is incremented each time session is reconnected, i.e.
   // when recreateFiltersForNewSession() is called.
   private long generationId = 0;

   /**
    * An empty string asks WaitForUpdatesEx() for a full update from the start. Both versions are
    * reset to this after InvalidCollectorVersion.
    */
   private AtomicReference<String> lastUpdateVersion = new AtomicReference<>("");

   /**
    * The last version whose UpdateSet was not truncated. On a polling error, lastUpdateVersion is
    * rolled back to this value.
    */
   private AtomicReference<String> lastNonTruncatedUpdateVersion = new AtomicReference<>("");

   private AtomicReference<ScheduledFuture<?>> scheduledPollCycle = new AtomicReference<>();

   private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   /**
    * Creates an instance of this class and schedules the first poll for
    * Property Collector filter updates.
    *
    * @param pcDomain Property Collector domain
    * @param pollFrequencyMs Interval between update cycles in milliseconds
    * @param waitTimeoutSec WaitForUpdatesEx() operation timeout in seconds
    * @param savedPcUpdateMaximumAgeSec The maximum age for the saved
    * FilterUpdates in seconds
    * @param maxLogLines Maximum number of log lines to log for large response
    * messages
    * @param execContext the execution context
    */
   public AsyncPropertyCollectorManager(PcDomain pcDomain, long pollFrequencyMs,
           int waitTimeoutSec, int savedPcUpdateMaximumAgeSec, int maxLogLines,
           ExecContext execContext) {
      Assert.notNull(pcDomain, "Property Collector domain must be specified");
      Assert.isTrue(pollFrequencyMs > 0, "Property Collector poll frequency must be greater than 0");
      Assert.isTrue(waitTimeoutSec > 0, "Property Collector wait timeout must be greater than 0");
      Assert.isTrue(savedPcUpdateMaximumAgeSec > 0,
              "Property Collector saved update maximum age must be greater than 0");
      Assert.isTrue(maxLogLines > 0, "Maximum number of log lines must be greater than 0");
      Assert.notNull(execContext, "Execution context must be specified");

      this.pcDomain = pcDomain;
      this.pollFrequencyMs = pollFrequencyMs;
      this.waitTimeoutSec = waitTimeoutSec;
      this.savedPcUpdateMaximumAgeSec = savedPcUpdateMaximumAgeSec;
      this.maxLogLines = maxLogLines;
      this.execContext = execContext;
      logger.info("Scheduling the first poll for Property Collector updates in [{} ms], {}",
              this.pollFrequencyMs, pcDomain);
      schedulePollForUpdates(pollFrequencyMs);
   }

   /**
    * Schedules polling for Property Collector filter updates
    *
    * @param frequencyMs The poll cycle frequency in milliseconds
    */
   void schedulePollForUpdates(final long frequencyMs) {
      // Checked on every reschedule, so a cycle already running when stopMonitoring() is called
      // ends the chain once it completes.
      if (isMonitoringStoppedPermanently.get()) {
         logger.info("Stopping polling for Property Collector updates, {}", pcDomain);
         return;
      }

      // Only the most recently scheduled cycle is kept, which is the one stopMonitoring() can
      // cancel. The next cycle is scheduled only after processUpdates() completes, so poll cycles
      // never overlap.
      scheduledPollCycle.set(execContext.getScheduler().schedule(new Runnable() {
         @Override
         public void run() {
            try {
               logger.trace("Polling for updates, {}", pcDomain);

               Future<Void> fProcessUpdates = processUpdates();

               // If polling cycle has failed due to error, then we would
               // still resume polling as fProcessUpdates is never
               // completed with a failure
               fProcessUpdates.onComplete(new OnCompleteWithCheck<Void>() {
                  @Override
                  public void onCompleteWithCheck(Throwable error, Void t) throws Throwable {
                     // Schedule polling after processUpdates() is finished and
                     // continue to poll again
                     schedulePollForUpdates(pollFrequencyMs);
                  }
               }, execContext.getDispatcher());
            }
            catch (Throwable failure) {
               // Handles synchronous exceptions thrown while starting the cycle. The retry uses
               // POLLING_ERROR_DELAY_MS instead of pollFrequencyMs.
               logger.error("Ignoring unexpected error while polling for updates, rescheduling polling, delay [{}], {}",
                       POLLING_ERROR_DELAY_MS, pcDomain, failure);

               schedulePollForUpdates(POLLING_ERROR_DELAY_MS);
            }

         }
      }, frequencyMs, TimeUnit.MILLISECONDS));

   }

   /**
    * Creates a Property Collector filter, assigns the given updateHandler to
    * the filter, and generates the subscription ID which the caller passes to
    * unsubscribe() to destroy the filter
    *
    * @param filterSpec Property Collector filter specification, must be
    * specified
    * @param allowPartialUpdates Whether to set the filter's allowPartialUpdates
    * property
    * @param updateHandler Update handler which gets notified when the filter
    * has updates, must be specified
    * @return The subscription ID to use to unsubscribe/cancel the filter
    */
   @Override
   public Future<String> subscribe(final FilterSpec filterSpec,
           final boolean allowPartialUpdates, final UpdateHandler updateHandler) {
      Assert.notNull(filterSpec, "Property Collector filter specification must be specified");
      Assert.notNull(updateHandler, "Update handler for Property Collector filter must be specified");

      logger.info("Adding Property Collector filter, {}, spec [{}], partial updates [{}]",
              pcDomain, filterSpec, allowPartialUpdates);
      // If creation fails, the returned future fails and no map entry is made.
      Future<ManagedObjectReference> fPcFilter = pcDomain.createFilter(filterSpec,
              allowPartialUpdates, noOpCancellationHandler);

      return fPcFilter.map(new Mapper<ManagedObjectReference, String>() {
         @Override
         public String apply(ManagedObjectReference filterRef) {
            logger.info("Created Property Collector filter [{}], {}",
                    VmodlUtils.getSafeSessionSpecificObjectRef(filterRef), pcDomain);

            Subscription newSubscription;
            synchronized (sessionReconnectLock) {
               // Generates IDs until one is not already in subscriptionIdMap. putIfAbsent inside
               // the lock makes the check and the insert a single step.
               do {
                  newSubscription = new SubscriptionHolder(idGenerator.getNextId(), filterSpec,
                          allowPartialUpdates, updateHandler, filterRef);
               }
               while (subscriptionIdMap.putIfAbsent(newSubscription.getId(), newSubscription) != null);

               // Put the subscription associated with this filter reference in
               // the map, so when we call waitForUpdates we can quickly link
               // this filter with the update handler.
               Subscription existingSubscription = filterIdSubscriptionMap.put(newSubscription
                       .getFilterRef().getValue(), newSubscription);
               Assert.isNull(existingSubscription, "Duplicate subscription due to filter ID collision, new subscription=["
                       + newSubscription + "]");
            }
            logger.info("Added subscription [{}], {}", newSubscription, pcDomain);
            return newSubscription.getId();
         }
      }, execContext.getDispatcher());
   }

   /**
    * Removes the subscription corresponding to the given subscription ID and
    * destroys the Property Collector filter corresponding to the subscription
    *
    * @param id Subscription ID to unsubscribe, must be specified
    * @return Returns Result of unsubscribe operation, which is the subscription
    * ID.
    */
   @Override
   public Future<String> unsubscribe(final String id) {
      Assert.hasLength(id, "Subscription ID must be specified");

      final Subscription subscription;
      synchronized (sessionReconnectLock) {
         // The subscription is removed from both maps before the filter is destroyed. This means
         // updates already in flight for this filter go to savedPcUpdatesQueue and later age out.
         subscription = subscriptionIdMap.remove(id);
         // An unknown ID throws synchronously rather than returning a failed future.
         if (subscription == null) {
            IllegalArgumentException apiException = new IllegalArgumentException("Subscription not found, ID: "
                    + id);
            logger.error("{}, {}", apiException.getMessage(), pcDomain);
            throw apiException;
         }
         filterIdSubscriptionMap.remove(subscription.getFilterRef().getValue());
      }

      logger.info("Removing subscription [{}], {}", subscription, pcDomain);
      // Don't want to propagate failure of filter destruction API call as
      // an error for unsubscribe() call since it has already removed the
      // subscription from its maps. So if filter destruction fails, then
      // we log a warning only, and not fail with an error.
      Future<Void> fDestroyFilter = destroyFilter(subscription.getId(), subscription.getFilterRef());
      // Always succeeds with the ID once the maps are updated, because destroyFilter() turns
      // failures into a logged warning.
      return fDestroyFilter.map(new Mapper<Void, String>() {
         @Override
         public String apply(Void aVoid) {
            logger.info("Destroyed Property Collector filter [{}], {}",
                     VmodlUtils.getSafeSessionSpecificObjectRef(subscription.getFilterRef()), pcDomain);
            return id;
         }
      }, execContext.getDispatcher());
   }

   private Future<Void> destroyFilter(final String subscriptionId, final ManagedObjectReference filterRef) {
      Assert.hasLength(subscriptionId, "Subscription ID must be specified");
      Assert.notNull(filterRef, "Filter MoRef must be specified");

      Future<Void> fDestroyFilter = pcDomain.destroyFilter(filterRef, noOpCancellationHandler);
      // A destroy failure is logged and mapped to null, so callers never see a failed future from
      // here.
      return fDestroyFilter.recover(new Recover<Void>() {
         @Override
         public Void recover(Throwable error) throws Throwable {
            logger.warn("Unable to destroy the filter MoRef=[{}] for the subscription ID=[{}], {}",
                    VmodlUtils.getSafeSessionSpecificObjectRef(filterRef),
                    subscriptionId, pcDomain, error);
            return null;
         }
      }, execContext.getDispatcher());
   }

   /**
    * Sets 'stop monitoring' flag and it no longer polls for the Property
    * Collector updates
    */
   @Override
   public void stopMonitoring() {
      // The flag is set before cancelling, so a cycle that completes at the same moment will not
      // schedule another one.
      isMonitoringStoppedPermanently.set(true);

      ScheduledFuture<?> nextPollCycle = scheduledPollCycle.get();
      if (nextPollCycle != null) {
          nextPollCycle.cancel(true);
      }
   }

   /**
    * Pairs a subscription ID with its recreated filter. A null filterRef means recreation failed.
    */
   private class CreatedFilter {

      final String subscriptionId;
      final ManagedObjectReference filterRef;

      public CreatedFilter(final String subscriptionId, final ManagedObjectReference filterRef) {
         Assert.hasLength(subscriptionId, "Subscription ID must be specified");
         this.subscriptionId = subscriptionId;
         this.filterRef = filterRef;
      }

      public String getSubscriptionId() {
         return subscriptionId;
      }

      public ManagedObjectReference getFilterRef() {
         return filterRef;
      }
   }
   
   /**
    * Never yields a failed future. If creation fails, report(error) is called on the subscription
    * and a CreatedFilter with a null filterRef is returned, which updateMapsWithNewFilters()
    * treats as "not recreated".
    */
   private Future<CreatedFilter> recreateFilter(final Subscription subscription) {
      Assert.notNull(subscription, "The subscription must be specified");
      logger.info("Recreating the Property Collector filter {}, subscription ID=[{}], spec=[{}], allowPartialUpdates=[{}]",
              pcDomain,
              subscription.getId(), subscription.getFilterSpec(), subscription.isPartialUpdates());

      Future<ManagedObjectReference> fCreateFilter = pcDomain.createFilter(subscription.getFilterSpec(),
              subscription.isPartialUpdates(), noOpCancellationHandler);

      Future<CreatedFilter> fFilterPair = fCreateFilter.map(new Mapper<ManagedObjectReference, CreatedFilter>() {
         @Override
         public CreatedFilter apply(ManagedObjectReference filterRef) {
            logger.info("Recreated the Property Collector filter for subscription ID=[{}], oldFilterRef=[{}], newFilterRef=[{}], {}",
                    subscription.getId(),
                    VmodlUtils.getSafeSessionSpecificObjectRef(subscription.getFilterRef()),
                    VmodlUtils.getSafeSessionSpecificObjectRef(filterRef),
                    pcDomain);

            return new CreatedFilter(subscription.getId(), filterRef);
         }
      }, execContext.getDispatcher());

      return fFilterPair.recover(new Recover<CreatedFilter>() {
         @Override
         public CreatedFilter recover(Throwable error) throws Throwable {
            logger.warn("Unable to recreate the filter {}, subscription ID=[{}], spec=[{}], allowPartialUpdates=[{}]",
                    pcDomain,
                    subscription.getId(), subscription.getFilterSpec(), subscription.isPartialUpdates(), error);

            // Since we failed to create the filter, we should make a callback
            // and pass the error to the client to notify it that recreation of
            // the filter has failed, by calling Subscription.report().

            try {
               subscription.report(error);
            }
            catch (Throwable reportError) {
               logger.warn("Reporting error to subscription [{}] threw an error, ignored, {}",
                       subscription.getId(), pcDomain, reportError);
            }
            
            return new CreatedFilter(subscription.getId(), null);
         }
      }, execContext.getDispatcher());
   }

   /**
    * Sets the filterRef of the related subscriptions to the new filters and
    * populates filterIdSubscriptionMap
    *
    * @param newGenerationId The generation ID the filters were created for
    * @param createdFilters The recreated filters
    * @return A list of filters which must be destroyed either because
    * the list of subscriptions has changed due to unsubscribe(), or the current
    * generation number has changed, so a new generation of filters must be
    * recreated.
    */
   private List<CreatedFilter> updateMapsWithNewFilters(long newGenerationId, Iterable<CreatedFilter> createdFilters) {
      Assert.notNull(createdFilters, "The list of new filters must be specified");
      List<CreatedFilter> unusedFilters = new ArrayList<>();

      synchronized (sessionReconnectLock) {
         // A newer reconnect has started since these filters were created. Every filter that was
         // actually created is returned for destruction, and no map is changed. Null refs are
         // skipped because there is nothing to destroy.
         if (generationId != newGenerationId) {
            for (CreatedFilter newFilter : createdFilters) {
               if (newFilter.getFilterRef() == null) {
                  continue;
               }
               unusedFilters.add(newFilter);
            }

            logger.info("The session generation ID [{}] is obsolete, new generation ID [{}], deleting all [{}] filters that have been created, {}",
                    newGenerationId, generationId, unusedFilters.size(), pcDomain);
            return unusedFilters;
         }

         for (CreatedFilter newFilter : createdFilters) {
            Subscription subscription = subscriptionIdMap.get(newFilter.getSubscriptionId());
            if (subscription == null) {
               // The subscription and the filter associated with it have
               // been removed in the meantime, so the new filter isn't
               // needed anymore. We should delete it if filter reference
               // is successfully created.
               if (newFilter.getFilterRef() == null) {
                  logger.info(
                          "The subscription ID=[{}] has already been removed, but unable to recreate the new filter, {}",
                          newFilter.getSubscriptionId(),
                          pcDomain);
                  continue;
               }

               unusedFilters.add(newFilter);
               logger.info(
                       "The subscription ID=[{}] has already been removed, discarding new filter MoRef=[{}], {}",
                       newFilter.getSubscriptionId(),
                       VmodlUtils.getSafeSessionSpecificObjectRef(newFilter.getFilterRef()),
                       pcDomain);
               continue;
            }

            if (newFilter.getFilterRef() == null) {
               logger.warn("Unable to recreate the filter for subscription ID=[{}], oldFilterRef=[{}], {}",
                       subscription.getId(), VmodlUtils.getSafeSessionSpecificObjectRef(subscription.getFilterRef()),
                       pcDomain);
               // Unable to recreate the filter for this subscription, so the
               // subscription won't work as it won't receive any updates
               // anymore. We only can remove the old filter reference from the
               // filterIdSubscriptionMap.
               filterIdSubscriptionMap.remove(subscription.getFilterRef().getValue());
               continue;
            }

            logger.info("Updating the filter for subscription ID=[{}], oldFilterRef=[{}], newFilterRef=[{}], {}",
                    subscription.getId(), VmodlUtils.getSafeSessionSpecificObjectRef(subscription.getFilterRef()),
                    VmodlUtils.getSafeSessionSpecificObjectRef(newFilter.getFilterRef()),
                    pcDomain);

            // The old key must be removed before the filterRef is replaced. Otherwise the entry
            // keyed by the old filter value would be left behind and no longer reachable.
            filterIdSubscriptionMap.remove(subscription.getFilterRef().getValue());

            subscription.setFilterRef(newFilter.getFilterRef());

            Subscription existingSubscription = filterIdSubscriptionMap.put(subscription.getFilterRef().getValue(),
                    subscription);
            Assert.isNull(existingSubscription, "Duplicate subscription due to filter ID collision, subscription=["
                    + subscription + "]");
         }

         return unusedFilters;
      }
   }

   /**
    * Recreates Property Collector filters for the current session. This method
    * must be called when the vsanpDP client needs to recreate Property
    * Collector filters after having established a new session to the server
    * (e.g. after a logout then a login)
    * <br>
    * Steps<br>
    * 1. For each of the subscriptions in subscriptionIdMap, recreate the
    * filter<br>
    * 2. Put the new filter reference in the related subscription and store
    * information in filterIdSubscriptionMap<br>
    * 3. It's possible that a subscription is removed while recreateFilter is
    * called. In that case, remove the filter for the subscription as we no
    * longer need it.
    *
    * @return Result of recreating Property Collector filters. [[Void]] if
    * success.
    */
   @Override
   public Future<Void> recreateFiltersForNewSession() {
      // Taking a new generation ID and snapshotting the subscriptions under the same lock ties the
      // snapshot to that generation. If a later reconnect bumps the ID, updateMapsWithNewFilters()
      // discards everything created here.
      long newGenerationId;
      final Map<String, Subscription> existingSubscriptionsMap;
      synchronized (sessionReconnectLock) {
         newGenerationId = ++generationId;
         existingSubscriptionsMap = new HashMap<>(subscriptionIdMap);
      }

      // With no subscriptions the generation ID is still incremented, so any recreation already in
      // flight becomes obsolete.
      if (existingSubscriptionsMap.size() == 0) {
        logger.info("There are no filters to be recreated for the new session, generation ID=[{}], {}",
                newGenerationId, pcDomain);
        return Futures.successful(null);
      }
      
      logger.info("Recreating [{}] filters for the new session, generation ID=[{}], {}",
              existingSubscriptionsMap.size(), newGenerationId, pcDomain);

      List<Future<CreatedFilter>> fCreateFilters = new ArrayList<>();
      for (Entry<String, Subscription> entry : existingSubscriptionsMap.entrySet()) {
         fCreateFilters.add(recreateFilter(entry.getValue()));
      }
      // Futures.sequence does not fail on a single creation error, because recreateFilter()
      // recovers each failure into a CreatedFilter with a null filterRef.
      Future<Iterable<CreatedFilter>> fAllFilters = Futures.sequence(fCreateFilters,
              execContext.getDispatcher());

      Future<List<CreatedFilter>> fUpdateMaps = fAllFilters.map(
              new Mapper<Iterable<CreatedFilter>, List<CreatedFilter>>() {
         @Override
         public List<CreatedFilter> apply(Iterable<CreatedFilter> createdFilters) {
            logger.info("Created [{}] filters for the new session, {}", existingSubscriptionsMap.size(), pcDomain);
            // Don't destroy the filters until after updating the maps to avoid
            // latencies for the monitoring.
            return updateMapsWithNewFilters(newGenerationId, createdFilters);
         }
      }, execContext.getDispatcher());

      // Unused filters are destroyed only after the maps have been updated. destroyFilter()
      // recovers from its own errors, so this stage does not fail because of a destroy error.
      return fUpdateMaps.flatMap(new Mapper<List<CreatedFilter>, Future<Void>>() {
         @Override
         public Future<Void> apply(List<CreatedFilter> unusedFilters) {
            logger.info("Successfully updated maps with the new filters, deleting [{}] unused filters, {}",
                    unusedFilters.size(), pcDomain);

            List<Future<Void>> fDestroyFilters = new ArrayList<Future<Void>>();
            for (CreatedFilter filter : unusedFilters) {
               fDestroyFilters.add(destroyFilter(filter.getSubscriptionId(), filter.getFilterRef()));
            }

            return Futures.sequence(fDestroyFilters, execContext.getDispatcher())
                    .map(new Mapper<Iterable<Void>, Void>() {
                       @Override
                       public Void apply(Iterable<Void> voids) {
                          logger.info("Destroyed [{}] unused filters, {}", unusedFilters.size(), pcDomain);
                          return null;
                       }
                    }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }

   /**
    * Runs one poll cycle. Returns an already-completed future when there are no subscriptions, so
    * no WaitForUpdatesEx() call is made. The returned future never completes with a failure,
    * because the recover below turns every error into null. schedulePollForUpdates() depends on
    * this to keep polling.
    */
   private Future<Void> processUpdates() {
      if (subscriptionIdMap.size() == 0) {
         return Futures.successful(null);
      }

      logger.debug("Calling WaitForUpdatesEx(), subscriptions=[{}], {}", subscriptionIdMap.size(), pcDomain);

      Future<UpdateSet> fWaitForUpdates = pcDomain.waitForUpdatesEx(lastUpdateVersion.get(),
              new WaitOptions(waitTimeoutSec, null),
              noOpCancellationHandler);

      // fHandleSuccess is nullable - the mapper below may return null object
      Future<Void> fHandleSuccess = fWaitForUpdates.map(new Mapper<UpdateSet, Void>() {
         @Override
         public Void apply(UpdateSet updateSet) {
            // Log "null" string if updateSet is null.
            final String updateStr = (updateSet == null) ? "null" : updateSet.toString();
            logger.trace("WaitForUpdatesEx() returned, updates=[{}], {}",
                    VmodlUtils.makeAllSessionSpecificMoIdsSafe(trimUpdateForLog(updateStr, maxLogLines)), pcDomain);

            long now = System.currentTimeMillis();

            // Saved updates are retried before the new UpdateSet is handled, so older updates
            // reach a handler ahead of newer ones for the same filter. This runs even when
            // updateSet is null. Removing entries while iterating is allowed because
            // ConcurrentLinkedQueue iterators are weakly consistent.
            savedPcUpdatesQueue.forEach(entry -> {
               Subscription savedSubscription = filterIdSubscriptionMap.get(entry._1().getFilter().getValue());

               if (savedSubscription == null) {
                  logger.warn("Unable to find subscription filterRef=[{}] for saved filter update [{}], {}",
                          VmodlUtils.getSafeSessionSpecificObjectRef(entry._1().getFilter()),
                          entry._1(),
                          pcDomain);
                  // An entry is dropped only once its subscription is still missing and it is
                  // older than savedPcUpdateMaximumAgeSec. For example, with 60 sec, an update
                  // saved at t and still unmatched after t+60000 ms is discarded.
                  if ((now - entry._2()) > (savedPcUpdateMaximumAgeSec * 1000)) {
                     savedPcUpdatesQueue.remove(entry);
                     logger.warn("Saved filter update [{}] has aged-out, removed, {}",
                             entry._1(), pcDomain);
                  }
                  return;
               }

               savedPcUpdatesQueue.remove(entry);
               reportSubscription(entry._1(), savedSubscription);
            });

            if (updateSet == null) {
               return null;
            }

            // The version is advanced even when the set is truncated, so the next call continues
            // from here. The error path can roll it back to lastNonTruncatedUpdateVersion.
            lastUpdateVersion.set(updateSet.version);
            
            if (updateSet.truncated != null && updateSet.truncated) {
               logger.debug("Received a truncated Property Collector update, version=[{}], lastNonTruncatedVersion=[{}], {}",
                       updateSet.version, lastNonTruncatedUpdateVersion.get(), pcDomain);
            }
            else {
               lastNonTruncatedUpdateVersion.set(updateSet.version);
               logger.debug("Received a non-truncated Property Collector update, version=[{}], {}",
                       updateSet.version, pcDomain);
            }

            // For each filterUpdate, we extract the filter's MoRef and then
            // look that up in the filterIdSubscriptionMap to get a Subscription
            // object. Once we have that, we can call it's report() API to give
            // the client those updates.
            for (FilterUpdate filterUpdate : updateSet.getFilterSet()) {
               Subscription subscriptionToReport = filterIdSubscriptionMap.get(filterUpdate.getFilter().getValue());

               if (subscriptionToReport == null) {
                  logger.warn(
                          "Unable to find subscription filterRef=[{}] for filter update [{}], it's being created or may have been deleted, saving for later processing retry, {}",
                          VmodlUtils.getSafeSessionSpecificObjectRef(filterUpdate.getFilter()),
                          filterUpdate,
                          pcDomain);
                  // The filter is not yet in filterIdSubscriptionMap. This happens when
                  // subscribe() has not finished its mapping, or during filter recreation. The
                  // update is kept with its arrival time for a later cycle.
                  savedPcUpdatesQueue.add(new Tuple2(filterUpdate, now));
               }
               else {
                  reportSubscription(filterUpdate, subscriptionToReport);
               }
            }
            return null;
         }
      }, execContext.getDispatcher());

      // This is to handle failures when waitForUpdatesEx() returns an error.
      return fHandleSuccess.recover(new Recover<Void>() {
         @Override
         public Void recover(Throwable error) throws Throwable {
            // On InvalidCollectorVersion no subscription is notified. Both versions are reset so
            // the next poll starts from an empty version.
            if (error instanceof InvalidCollectorVersion) {
               // This means the property collector could not locate the version
               // we sent in waitForUpdatesEx(). Some reasons for this is the
               // client session has expired and a new one with new session ID
               // needs to be started.
               logger.warn(
                       "The server indicates an invalid update version, which is likely due to the session having been recreated, reset the version and try again, {}",
                       pcDomain);
               // We need to reset both versions to empty string.
               lastUpdateVersion.set("");
               lastNonTruncatedUpdateVersion.set("");
               return null;
            }

            logger.error("Unable to get Property Collector updates", error);

            // Let's notify all subscriptions about the error returned by
            // waitForUpdatesEx(), so they would abort and possibly restart
            // from the beginning
            for (Entry<String, Subscription> entry : subscriptionIdMap.entrySet()) {
               try {
                  entry.getValue().report(error);
               }
               catch (Throwable reportError) {
                  logger.warn("Reporting error to subscription [{}] threw an error, ignored, {}",
                     entry.getValue().getId(), pcDomain, reportError);
               }
            }

            // Rolls the version back to the last non-truncated one, so the next call asks again
            // for any data that was cut off. For example, if versions "5" (complete) and "6"
            // (truncated) were received and then an error occurs, the next call resumes from "5".
            // Updates after "5" may be delivered twice.
            String newVersion = lastNonTruncatedUpdateVersion.get();
            String oldVersion = lastUpdateVersion.getAndSet(newVersion);

            if (!oldVersion.equals(newVersion)) {
               logger.warn("Rolling back to the last non-truncated update version [{}] due to an error reported by waitForUpdatesEx(), some updates may be processed again, completed version [{}], {}",
                     newVersion, oldVersion, pcDomain);
            }

            return null;
         }
      }, execContext.getDispatcher());
   }

   private void reportSubscription(FilterUpdate filterUpdate, Subscription subscription) {
      logger.debug("Subscription ID=[{}], filterRef=[{}], {} has filter update [{}]",
              subscription.getId(),
              VmodlUtils.getSafeSessionSpecificObjectRef(filterUpdate.getFilter()),
              pcDomain,
              trimUpdateForLog(Arrays.toString(filterUpdate.getObjectSet()), maxLogLines));

      logger.info("Reporting object updates to subscription [{}], {}", subscription.getId(), pcDomain);
      try {
         subscription.report(filterUpdate.getObjectSet(), filterUpdate.getMissingSet());
      }
      catch (Throwable reportError) {
         logger.warn("Reporting update to subscription [{}] threw an error, ignored, {}",
            subscription.getId(), pcDomain, reportError);
      }
   }

   private String trimUpdateForLog(String msg, int maxLines) {
      if (msg == null) {
         return "";
      }

      // Keeps the first maxLines lines, including the final newline. For example, with maxLines 2,
      // "a\nb\nc" becomes "a\nb\n... Message truncated ...". Returns msg unchanged when it has
      // maxLines or fewer newlines.
      int pos = StringUtils.ordinalIndexOf(msg, "\n", maxLines);
      return  pos < 0 ? msg : msg.substring(0, pos + 1) + "... Message truncated ...";
   }
}
