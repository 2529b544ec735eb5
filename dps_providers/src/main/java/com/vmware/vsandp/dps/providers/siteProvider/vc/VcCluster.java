package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;

import org.springframework.util.Assert;

/**
 * VC cluster information.
 */
public class VcCluster extends Cluster {
   /**
    * Cluster MoRef.
    */
   private final ManagedObjectReference clusterRef;

   /**
    * Clusters built this way are reported as not vSAN enabled.
    */
   public VcCluster(final ManagedObjectReference clusterRef) {
      this(clusterRef, false);
   }

   public VcCluster(final ManagedObjectReference clusterRef, boolean vsanEnabled) {
      // These checks run before any field is set, so a bad MoRef never produces a half-built
      // object.
      Assert.notNull(clusterRef, "Valid clusterRef must be specified");
      Assert.notNull(clusterRef.getType(), "Valid cluster type must be specified");
      Assert.notNull(clusterRef.getValue(), "Valid cluster MoId must be specified");

      this.clusterRef = clusterRef;
      // The ID is the MoRef value alone, without its type; hashCode depends on this.
      this.id = clusterRef.getValue();
      this.vsanEnabled = vsanEnabled;
   }

   @Override
   public void throwNotFound() throws Exception {
      // Always throws, using the cluster's MoId as the fault argument.
      throw new VsanClusterNotFound(this.clusterRef.getValue());
   }

   /**
    * Get the MOR of the cluster.
    *
    * @return the MOR
    */
   public ManagedObjectReference getCluster() {
      return clusterRef;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("Cluster MoRef=");
      info.append(clusterRef);
      info.append("]");
      return info.toString();
   }

   /**
    * Override hashCode().
    *
    * @return hash code
    */
   @Override
   public int hashCode() {
      // Hashes only the MoId while equals compares the whole MoRef. This stays consistent because
      // equal MoRefs have equal values.
      return this.getId().hashCode();
   }

   /**
    * Override equals().
    *
    * Two cluster objects are equal if their MoRs are equal.
    *
    * @param obj the object to be compared to the current object
    * @return true if the objects are equal otherwise false.
    */
   @Override
   public boolean equals(Object obj) {
       if (this == obj) {
           return true;
       }

       if (obj == null) {
           return false;
       }

       if (!(obj instanceof VcCluster)) {
           return false;
       }

       VcCluster other = (VcCluster)obj;
       // vsanEnabled is ignored, so a cluster from a newer update replaces an older map key with
       // the same MoRef.
       return clusterRef.equals(other.clusterRef);
   }
}
