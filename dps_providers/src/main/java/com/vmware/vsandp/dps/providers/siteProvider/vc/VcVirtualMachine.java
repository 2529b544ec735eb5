/*
 * VM described by its managed object reference, instance UUID, BIOS UUID and name, all stored
 * without validation and read back through getters.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;

/**
 * VC implementation of Virtual Machine entity.
 */
public class VcVirtualMachine extends VirtualMachine {
   /**
    * VM MoRef.
    */
   private ManagedObjectReference vmRef;

   /**
    * Instance UUID.
    */
   private String instanceUuid;

   /**
    * BIOS UUID.
    */
   private String biosUuid;

   public VcVirtualMachine(final ManagedObjectReference vmRef,
      final String instanceUuid,
      final String biosUuid,
      final String name) {
      this.vmRef = vmRef;
      this.biosUuid = biosUuid;
      this.instanceUuid = instanceUuid;
      // The instance UUID, not the BIOS UUID or the reference, becomes the inherited id, so two
      // objects built with the same instance UUID share an id.
      this.id = instanceUuid;
      this.name = name;
   }

   public ManagedObjectReference getVm() {
      return this.vmRef;
   }

   public String getInstanceUuid() {
      return this.instanceUuid;
   }

   public String getBiosUuid() {
      return this.biosUuid;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("ID=");
      // After construction id and instance UUID hold the same value, so the printed text shows it
      // twice.
      info.append(this.id);
      info.append(", name=");
      info.append(this.name);
      info.append(", ");
      info.append("VM MoRef=");
      info.append(this.vmRef);
      info.append(", instance UUID=");
      info.append(this.instanceUuid);
      info.append(", bios UUID=");
      info.append(this.biosUuid);
      info.append("]");
      return info.toString();
   }
}
