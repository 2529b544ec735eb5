package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;

/**
 * Interface implemented to retrieve MoRefs of referenced objects
 * when routing calls through {@code CallRouter}
 */
@FunctionalInterface
public interface ObjectMoRefRetriever {
   /**
    * Retrieves an object MoRef
    *
    * returns the MoRef of the referenced object
    */
   public ManagedObjectReference getMoRef(DpdSession session);
}
