/*
 * Holds the state of one property collector subscription (its ID, filter spec, partial-updates
 * flag, update handler and filter MoRef) and forwards reports to the update handler. Every report
 * is tagged with the subscription ID. The filter MoRef is the only field that can change after
 * construction; setFilterRef replaces it.
 */
package com.vmware.vsandp.dps.rm.pcm;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vsandp.dps.VmodlUtils;

class SubscriptionHolder implements Subscription {
   private final PropertyCollector.FilterSpec filterSpec;
   private final boolean partialUpdates;
   /**
    * Not final, unlike the other fields, so that setFilterRef can point the subscription at a
    * different server-side filter while its ID and handler stay the same.
    */
   private ManagedObjectReference filterRef;
   private final UpdateHandler updateHandler;
   private final String id;

   SubscriptionHolder(
           String id,
           PropertyCollector.FilterSpec filterSpec,
           boolean partialUpdates,
           UpdateHandler updateHandler,
           ManagedObjectReference filterRef)
   {
      this.id = id;
      this.filterSpec = filterSpec;
      this.partialUpdates = partialUpdates;
      this.updateHandler = updateHandler;
      this.filterRef = filterRef;
   }

   public PropertyCollector.FilterSpec getFilterSpec() {
      return filterSpec;
   }

   public boolean isPartialUpdates() {
      return partialUpdates;
   }

   public UpdateHandler getUpdateHandler() {
      return updateHandler;
   }

   public ManagedObjectReference getFilterRef() {
      return filterRef;
   }

   public void setFilterRef(ManagedObjectReference filterRef) {
      this.filterRef = filterRef;
   }

   public String getId() {
      return id;
   }

   /**
    * Passes this subscription's ID along with the batch so the handler can tell which subscription
    * the updates belong to.
    */
   @Override
   public void report(PropertyCollector.ObjectUpdate[] objectUpdates, PropertyCollector.MissingObject[] missingObjects) {
      updateHandler.onUpdate(
              getId(), objectUpdates, missingObjects);
   }

   @Override
   public void report(Throwable error) {
      updateHandler.onError(
              getId(), error);
   }

   /**
    * Produces text such as "ID: abc, filter MoRef: <ref>, partial updates: true". The MoRef is
    * rendered through VmodlUtils.getSafeSessionSpecificObjectRef rather than its own toString.
    */
   public String toString() {
      StringBuilder descriptionBuilder = new StringBuilder();
      descriptionBuilder.append("ID: ").append(getId());
      descriptionBuilder.append(", filter MoRef: ")
              .append(VmodlUtils.getSafeSessionSpecificObjectRef(getFilterRef()));
      descriptionBuilder.append(", partial updates: ").append(isPartialUpdates());
      return descriptionBuilder.toString();
   }
}
