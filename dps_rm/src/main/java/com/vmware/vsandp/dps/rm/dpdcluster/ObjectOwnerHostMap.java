package com.vmware.vsandp.dps.rm.dpdcluster;

import java.util.Set;

/**
 * Interface declaration representing the map of owner hosts associated with dpd objects
 *
 */
public interface ObjectOwnerHostMap {

   /**
    * Records or replaces the owner host of a dpd object.
    */
   public void storeOwnerHost(String dpdObjectId, String hostId);

   public void removeOwnerHost(String dpdObjectId);

   public String getHostOwner(String dpdObjectId);

   public Set<String> getHostOwners();

   /**
    * Returns the ids of all objects currently mapped to the given host.
    */
   public Set<String> getObjectsForHost(String hostId);

   public void removeObjectsForHost(String hostId);

} // ObjectOwnerHostMap
