package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.TaskOwner;

/**
 * VC implementation of task owner entity.
 */
public class VcTaskOwner extends TaskOwner {
   /**
    * MoRef of VC MO.
    */
   private final ManagedObjectReference moRef;

   /**
    * The MoRef is not checked for null.
    */
   public VcTaskOwner(final ManagedObjectReference moRef) {
      this.moRef = moRef;
   }

   public ManagedObjectReference getMoRef() {
      return this.moRef;
   }
}
