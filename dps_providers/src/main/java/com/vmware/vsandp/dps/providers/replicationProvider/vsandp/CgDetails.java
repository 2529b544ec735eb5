/*
 * Consistency group details that add a location to the group id kept by the superclass; the
 * location is set at construction and only read back afterward.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.vsandp;

import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderCgDetails;

/**
 * Replication provider CG details specific to VSANDP.
 */
public class CgDetails extends ReplicationProviderCgDetails {
   private Location location;

   public CgDetails(String cgId, Location location) {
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
      info.append("Location=");
      info.append(location);
      info.append("]");
      // The parent's text follows right after the closing bracket, so the output is this class's
      // block immediately followed by the superclass string.
      info.append(super.toString());
      return info.toString();
   }
}
