package com.vmware.vsandp.dps.rm.dpdcluster;

/**
 * VC DPD domains running on a VSAN cluster
 */
public interface DpdDomains {
   /**
    * Gets protection service domain
    *
    * @return the VC DPD protection service domain
    */
   ProtectionServiceDomain getProtectionServiceDomain();

   /**
    * Gets inventory domain
    *
    * @return the VC DPD inventory domain
    */
   InventoryServiceDomain getInventoryServiceDomain();

   /**
    * Gets image service domain
    *
    * @return the VC DPD image domain
    */
   ImageServiceDomain getImageServiceDomain();

   /**
    * Gets the DPD replica series manager domain
    *
    * @return the DPD replica series domain
    */
   ReplicaSeriesManagerDomain getReplicaSeriesManagerDomain();
}
