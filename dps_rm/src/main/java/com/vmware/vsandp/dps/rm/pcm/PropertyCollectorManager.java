package com.vmware.vsandp.dps.rm.pcm;

import com.vmware.vim.binding.vmodl.query.PropertyCollector;

import scala.concurrent.Future;

/**
 * Entry point for property collector change subscriptions. Subscribe, unsubscribe and filter
 * recreation are asynchronous and report through returned futures. After a session change,
 * recreateFiltersForNewSession rebuilds the server-side filters for existing subscriptions.
 */
public interface PropertyCollectorManager {

   /**
    * Create data change notification subscription (asynchronous).
    *
    * @param filterSpec Filter spec
    * @param partialUpdates Whether partial updates are allowed
    * @param updateHandler A callback/listener for this subscription
    * @return Future holding subscription ID
    */
   Future<String> subscribe(PropertyCollector.FilterSpec filterSpec, boolean partialUpdates,
                            UpdateHandler updateHandler);

   /**
    * Cancel data change notification subscription (asynchronous).
    *
    * @param subscriptionId Subscription ID to cancel
    * @return Future holding the ID of the canceled subscription
    */
   Future<String> unsubscribe(String subscriptionId);

   /**
    * Stop monitoring the underlying property collector.
    */
   void stopMonitoring();

   /**
    * Recreate property collector subscriptions (asynchronous) for a new session.
    *
    * @return Future holding nothing
    */
   Future<Void> recreateFiltersForNewSession();
}
