/*
 * Datastore reference together with its name and URL, validated once in the constructor and then
 * exposed through getDatastore and the inherited name and URL fields.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;

import org.springframework.util.Assert;

/**
 * VC Datastore information.
 */
public class VcDatastoreInfo extends DatastoreInfo {
   /**
    * VC Datastore MoR.
    */
   private ManagedObjectReference dsRef;

   public VcDatastoreInfo(ManagedObjectReference dsRef, String dsName, String dsUrl) {
      // Spring Assert throws IllegalArgumentException at the first failed check, so a null
      // reference, or a null or empty name or URL, never produces an object.
      Assert.notNull(dsRef, "Null datastore MoRef is not allowed");
      Assert.notNull(dsName, "Null datastore name is not allowed");
      // The null check runs first so isEmpty cannot hit a null name; a name of a single space
      // still passes.
      Assert.isTrue(!dsName.isEmpty(), "Empty datastore name is not allowed");
      Assert.notNull(dsUrl, "Null datastore URL is not allowed");
      Assert.isTrue(!dsUrl.isEmpty(), "Empty datastore URL is not allowed");

      this.dsRef = dsRef;
      this.dsName = dsName;
      this.dsUrl = dsUrl;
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
      info.append("MoRef=");
      info.append(dsRef);
      info.append(", name=");
      info.append(dsName);
      info.append(", URL=");
      info.append(dsUrl);
      info.append("]");
      return info.toString();
   }
}
