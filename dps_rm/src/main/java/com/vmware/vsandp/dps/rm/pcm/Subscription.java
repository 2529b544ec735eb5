package com.vmware.vsandp.dps.rm.pcm;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;

/**
 * Internal representation of a data change subscription
 */
interface Subscription {

   /**
    * Get filter spec
    *
    * @return Filter spec
    */
   PropertyCollector.FilterSpec getFilterSpec();

   /**
    * Check whether partial updates are allowed
    *
    * @return true for partial updates allowed, false otherwise
    */
   boolean isPartialUpdates();

   /**
    * Get update handler
    *
    * @return Handler for property collector notifications
    */
   UpdateHandler getUpdateHandler();

   /**
    * Get MORef of the subscription's filter
    *
    * @return MORef of the subscription's filter
    */
   ManagedObjectReference getFilterRef();

   /**
    * Set MORef of the subscription's filter.
    *
    * @param filterRef MORef of the subscription's filter
    */
   void setFilterRef(ManagedObjectReference filterRef);

   /**
    * Get subscription ID
    *
    * @return Subscription ID
    */
   String getId();

   /**
    * Pass property collector updates up to the client
    *
    * @param objectUpdates Object updates
    * @param missingObjects Missing objects
    */
   void report(
           PropertyCollector.ObjectUpdate[] objectUpdates,
           PropertyCollector.MissingObject[] missingObjects);

   /**
    * Pass an error up to the client
    *
    * @param error Fault or exception
    */
   void report(Throwable error);
}
