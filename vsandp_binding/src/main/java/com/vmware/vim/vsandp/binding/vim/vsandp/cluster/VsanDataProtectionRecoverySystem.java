/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.cluster;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vsandp.binding.vim.vsandp.InstanceLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Exposes one operation, restoreVm, in an asynchronous form that carries the wire name and
 * privilege and in a blocking form.
 */
@versionClass(version11.class)
@wsdlName("VsanDataProtectionRecoverySystem")
@managed
public interface VsanDataProtectionRecoverySystem extends ManagedObject {

   /** Answers the reference of the task that runs the restore. */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpRestoreVm")
   void restoreVm(@name("spec") RestoreSpec spec, Future<ManagedObjectReference> future);

   /**
    * Blocking form that returns the same reference instead of handing it to a future.
    */
   ManagedObjectReference restoreVm(RestoreSpec spec);

   @versionClass(version11.class)
   @wsdlName("VsanDataProtectionRecoverySystemRestoreSpec")
   @data
   @propertyOrder({"location", "name", "cluster", "datastore", "folder", "resourcePool", "host", "profileId",
                   "defaultNetwork", "powerOn", "fullClone"})
   public static class RestoreSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The source instance, given as an InstanceLocation, the same type that ImageService create
      // entries use.
      public InstanceLocation location;
      public String name;
      // This and the other five ManagedObjectReference fields (datastore, folder, resourcePool,
      // host, defaultNetwork) stay null unless set.
      public ManagedObjectReference cluster;
      public ManagedObjectReference datastore;
      public ManagedObjectReference folder;
      public ManagedObjectReference resourcePool;
      public ManagedObjectReference host;
      public String profileId;
      public ManagedObjectReference defaultNetwork;
      // A primitive, so if left unset it is false. The same holds for fullClone, and both getters
      // use the is prefix.
      public boolean powerOn;
      public boolean fullClone;

      public RestoreSpec() {
      }

      public InstanceLocation getLocation() {
         return location;
      }

      public String getName() {
         return name;
      }

      public ManagedObjectReference getCluster() {
         return cluster;
      }

      public ManagedObjectReference getDatastore() {
         return datastore;
      }

      public ManagedObjectReference getFolder() {
         return folder;
      }

      public ManagedObjectReference getResourcePool() {
         return resourcePool;
      }

      public ManagedObjectReference getHost() {
         return host;
      }

      public String getProfileId() {
         return profileId;
      }

      public ManagedObjectReference getDefaultNetwork() {
         return defaultNetwork;
      }

      public boolean isPowerOn() {
         return powerOn;
      }

      public boolean isFullClone() {
         return fullClone;
      }
   }
}
