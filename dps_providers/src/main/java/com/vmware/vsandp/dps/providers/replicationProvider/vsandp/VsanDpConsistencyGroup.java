/*
 * A consistency group paired with a location, both set once in the constructor without null checks
 * and printed together by toString.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.vsandp;

import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vsandp.dps.providers.replicationProvider.ConsistencyGroup;

/**
 * Consistency group for VSAN DP.
 */
public class VsanDpConsistencyGroup extends ConsistencyGroup {
   /**
    * Location.
    */
   private Location location;

   public VsanDpConsistencyGroup(String cgId, Location location) {
      super(cgId);

      this.location = location;
   }

   public Location getLocation() {
      return this.location;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("CG ID=");
      // id is the inherited field that the superclass constructor fills from cgId.
      info.append(id);
      info.append(", location=");
      info.append(location);
      info.append("]");
      return info.toString();
   }
}
