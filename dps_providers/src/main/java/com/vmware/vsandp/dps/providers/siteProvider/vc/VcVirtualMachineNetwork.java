package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineNetwork;

/**
 * The vSphere implementation of the network to which a virtual machine has a
 * virtual NIC.
 */
public class VcVirtualMachineNetwork extends VirtualMachineNetwork {

   /** The network managed object reference. */
   private ManagedObjectReference networkRef;

   /**
    * Constructs a vCenter VM network element.
    *
    * @param networkRef
    *        The network managed object reference.
    */
   public VcVirtualMachineNetwork(final ManagedObjectReference networkRef) {
      // The reference is kept as given, with no null check or copy, so a null network is accepted
      // and returned unchanged by getNetwork.
      this.networkRef = networkRef;
   }

   /**
    * Returns the network's managed object reference.
    *
    * @return The managed object reference
    */
   public ManagedObjectReference getNetwork() {
      return this.networkRef;
   }

   @Override
   public String toString() {

      final StringBuilder info = new StringBuilder();
      // The runtime simple name keeps the label correct for subclasses; a null reference prints as
      // "null".
      info.append(this.getClass().getSimpleName());
      info.append(" [Network MoRef=");
      info.append(this.networkRef);
      info.append("]");

      return info.toString();
   }

}
