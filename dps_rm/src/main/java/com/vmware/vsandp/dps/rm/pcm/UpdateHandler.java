package com.vmware.vsandp.dps.rm.pcm;

import com.vmware.vim.binding.vmodl.query.PropertyCollector;

/**
 * Callbacks/listener for property collector notifications
 */
public interface UpdateHandler {

   /**
    * Property collector has some updates for registered filter
    *
    * @param subscriptionId Subscription ID
    * @param pcUpdates Property collector updates array
    */
   void onUpdate(
           String subscriptionId,
           PropertyCollector.ObjectUpdate[] pcUpdates,
           PropertyCollector.MissingObject[] missingUpdates);

   /**
    * Property collector monitoring abnormally terminated
    *
    * @param subscriptionId Subscription ID
    * @param error Fault or exception
    */
   void onError(String subscriptionId, Throwable error);
}
