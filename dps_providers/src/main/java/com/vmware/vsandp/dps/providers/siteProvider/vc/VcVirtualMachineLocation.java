package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineLocation;

/**
 * The vSphere implementation of the location where a virtual machine is managed.
 */
public class VcVirtualMachineLocation extends VirtualMachineLocation {

   /** The folder managed object reference. */
   private ManagedObjectReference folderRef;

   /** The resource pool managed object reference. */
   private ManagedObjectReference resourcePoolRef;

   /** The host managed object reference. */
   private ManagedObjectReference hostRef;

   /**
    * Constructs a vCenter location element for a virtual machine.
    *
    * @param folderRef
    *        The folder managed object reference.
    *
    * @param resourcePoolRef
    *        The resource pool managed object reference
    *
    * @param hostRef
    *        The host managed object reference.
    */
   public VcVirtualMachineLocation(final ManagedObjectReference folderRef,
         final ManagedObjectReference resourcePoolRef,
         final ManagedObjectReference hostRef) {

      // References are stored as given, with no null check or copy, so any of the three may be
      // null and callers share the same objects.
      this.folderRef = folderRef;
      this.resourcePoolRef = resourcePoolRef;
      this.hostRef = hostRef;
   }

   /**
    * Returns this virtual machine folder's managed object reference.
    *
    * @return The managed object reference.
    */
   public ManagedObjectReference getFolder() {
      return this.folderRef;
   }

   /**
    * Returns this virtual machine resource pool's managed object reference.
    *
    * @return The managed object reference.
    */
   public ManagedObjectReference getResourcePool() {
      return this.resourcePoolRef;
   }

   /**
    * Returns this virtual machine host's managed object reference.
    *
    * @return The managed object reference.
    */
   public ManagedObjectReference getHost() {
      return this.hostRef;
   }

   @Override
   public String toString() {

      // Null references print as "null" rather than failing, since StringBuilder.append accepts
      // null objects.
      final StringBuilder info = new StringBuilder();
      // The runtime simple name is used so a subclass reports its own name rather than this
      // class's.
      info.append(this.getClass().getSimpleName());
      info.append(" [Folder MoRef=");
      // Each reference is rendered through its own toString, so the output format depends on
      // ManagedObjectReference.
      info.append(this.folderRef);
      info.append(", resource pool MoRef=");
      info.append(this.resourcePoolRef);
      info.append(", host MoRef=");
      info.append(this.hostRef);
      info.append("]");

      return info.toString();
   }
}
