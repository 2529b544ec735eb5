/*
 * Holds the fixed managed object ids of the session manager, the cluster services, the option
 * manager and the property collector; DpdSessionImpl pairs each id with its binding type to build
 * references.
 */
package com.vmware.vsandp.dps.rm.dpd;

public final class DpdMoIds {
   private static final String SESSION_MANAGER = "vsan-dp-session-manager";
   private static final String INVENTORY_SERVICE = "vsan-dp-inventory-service";
   private static final String PROTECTION_SERVICE = "vsan-dp-protection-service";
   private static final String IMAGE_SERVICE = "vsan-dp-image-service";
   private static final String OPTION_MANAGER = "vsan-dp-option-manager";
   private static final String PROPERTY_COLLECTOR = "vsan-dp-property-collector";
   private static final String REPLICA_SERIES_MANAGER = "vsan-dp-replica-series-manager";

   /**
    * Plain getters over constants, so every call returns the same string and every session targets
    * the same ids.
    */
   public static String getSessionManagerId() { return SESSION_MANAGER; }
   public static String getInventoryServiceId() { return INVENTORY_SERVICE; }
   public static String getProtectionServiceId() { return PROTECTION_SERVICE; }
   public static String getImageServiceId() { return IMAGE_SERVICE; }
   public static String getReplicaSeriesManagerId() { return REPLICA_SERIES_MANAGER; }
   public static String getOptionManagerId() { return OPTION_MANAGER; }
   public static String getPropertyCollectorId() { return PROPERTY_COLLECTOR; }
}
