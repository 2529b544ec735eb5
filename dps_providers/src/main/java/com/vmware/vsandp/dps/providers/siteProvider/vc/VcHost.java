package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.providers.siteProvider.Host;

import org.springframework.util.Assert;

/**
 * VC host information.
 */
public class VcHost extends Host {
   /**
    * Host MoRef.
    */
   private final ManagedObjectReference hostRef;

   /**
    * Host connection state.
    */
   private final HostSystem.ConnectionState connectionState;

   /**
    * Is this host in maintenance mode.
    */
   private final boolean maintenanceMode;

   /**
    * Fault domain.
    */
   private final String faultDomain;


   /**
    * hostRef is dereferenced for the parent before the asserts run, so a null hostRef throws
    * NullPointerException instead of the assertion message.
    */
   public VcHost(String name,
      final ManagedObjectReference hostRef,
      final HostSystem.ConnectionState connectionState,
      boolean maintenanceMode,
      String faultDomain) {

      super(hostRef.getValue(), name);

      // hasLength rejects both a null and an empty name.
      Assert.hasLength(name, "Valid host name must be specified");
      Assert.notNull(hostRef, "Valid hostRef must be specified");
      Assert.notNull(hostRef.getType(), "Valid host type must be specified");
      Assert.notNull(hostRef.getValue(), "Valid host MoId must be specified");
      Assert.notNull(connectionState, "Valid connectionState must be specified");
      // An empty fault domain passes; only null is rejected.
      Assert.notNull(faultDomain, "Valid faultDomain must be specified");

      this.hostRef = hostRef;
      this.connectionState = connectionState;
      this.maintenanceMode = maintenanceMode;
      this.faultDomain = faultDomain;
   }

   /**
    * Get the MOR of the VC host.
    *
    * @return the MOR
    */
   public ManagedObjectReference getHost() {
      return hostRef;
   }

   /**
    * Check if this host is available.
    *
    * In other words, is the host connected and not in maintenance mode.
    * @return True if the host is available; otherwise false.
    */
   public boolean isAvailable() {
      // A host counts as available only when connected and out of maintenance mode; for example, a
      // connected host in maintenance mode is unavailable.
      return connectionState == HostSystem.ConnectionState.connected && !maintenanceMode;
   }

   /**
    * Get fault domain string of the host.
    * @return fault domain string.
    */
   public String getFaultDomain() {
      return faultDomain;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("Host MoRef=");
      info.append(hostRef);
      info.append(", ");
      info.append(super.toString());
      info.append(", conn state=");
      info.append(connectionState);
      info.append(", maint mode=");
      info.append(maintenanceMode);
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
      // Uses the ID passed to the parent, which is the MoRef value, consistent with equals on the
      // full MoRef.
      return this.getId().hashCode();
   }

   /**
    * Override equals().
    *
    * Two host objects are equal if their MoRs are equal.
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

       if (!(obj instanceof VcHost)) {
           return false;
       }

       VcHost other = (VcHost)obj;
       // Name, state, maintenance flag and fault domain are ignored when comparing hosts.
       return hostRef.equals(other.hostRef);
   }
}
