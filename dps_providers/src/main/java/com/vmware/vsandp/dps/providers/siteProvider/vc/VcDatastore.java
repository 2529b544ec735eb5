/*
 * Datastore identified only by its VC managed object reference, stored as given at construction,
 * returned by getDatastore and shown by toString.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.Datastore;

/**
 * VC Datastore information.
 */
public class VcDatastore extends Datastore {

   /**
    * VC Datastore MoRef.
    */
   private final ManagedObjectReference dsRef;

   public VcDatastore(ManagedObjectReference dsRef) {
      // No null check here, unlike VcDatastoreInfo, so a null reference is accepted and prints as
      // null.
      this.dsRef = dsRef;
   }

   /**
    * Get VC datastore.
    * @return VC datastore.
    */
   public ManagedObjectReference getDatastore() {
      return dsRef;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("Datastore VC MoRef=");
      info.append(dsRef);
      info.append("]");
      return info.toString();
   }
}
