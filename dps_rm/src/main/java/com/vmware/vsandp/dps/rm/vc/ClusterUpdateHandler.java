package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.Map;
import java.util.Set;

/**
 * Cluster update handler interface.
 * Provides methods to be invoked when updates occur to the cluster inventory.
 */
public interface ClusterUpdateHandler {

    /**
     * Callback to be invoked when updates to cluster inventory have been received.
     *
     * @param monitorId: Monitor id for which cluster inventory was received.
     * @param clusters:  Set of clusters which have been part of the updated cluster inventory.
     */
    void handleInventoryUpdate(String monitorId, Set<ClusterDetails> clusters);

    /**
     * Callback to be invoked when there is an error in an inventory update.
     *
     * @param monitorId: Id of the monitor for which the inventory update errored.
     * @param e:         Exception thrown during the update.
     */
    void handleError(String monitorId, Throwable e);

    /**
     * Host Details contains all the data present in the host.
     */
    class HostDetails {
        /**
         * Fixed at construction and used as the identity of the host details. The other fields are
         * filled in later through setters and stay null or false until they are set.
         */
        private final ManagedObjectReference hostRef; // Host ref of the host
        private String name;                          // Name of the host
        private HostSystem.ConnectionState connectionState; // Connection state of the host
        private boolean maintenanceMode;              // Maintenance mode
        /**
         * Faults domain name as a string; it is null until it is set.
         */
        private String faultDomain;

        public HostDetails(final ManagedObjectReference hostRef) {
            this.hostRef = hostRef;
        }

        public ManagedObjectReference getHostRef() {
            return hostRef;
        }

        public String getName() {
            return name;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public HostSystem.ConnectionState getConnectionState() {
            return connectionState;
        }

        public void setConnectionState(final HostSystem.ConnectionState connectionState) {
            this.connectionState = connectionState;
        }

        public boolean getMaintenanceMode() {
            return this.maintenanceMode;
        }

        public void setMaintenanceMode(final boolean inMaintenanceMode) {
            this.maintenanceMode = inMaintenanceMode;
        }

        public String getFaultDomain() {
            return this.faultDomain;
        }

        public void setFaultDomain(final String faultDomain) {
            this.faultDomain = faultDomain;
        }

        /**
         * Prints every field, including nulls, for use in logs.
         */
        @Override
        public String toString () {
            StringBuilder info = new StringBuilder();
            info.append(this.getClass().getSimpleName());
            info = info.append("[hostRef=");
            info = info.append(hostRef);

            info = info.append(", name=");
            info = info.append(name);

            info = info.append(", conn state=");
            info = info.append(connectionState);

            info = info.append(", maint mode=");
            info = info.append(maintenanceMode);

            info = info.append(", fault domain=");
            info = info.append(faultDomain);

            info.append("]");
            return info.toString();
        }
    }

    /**
     * Cluster details contains all the data present in the cluster.
     */
    class ClusterDetails {
        /**
         * The cluster reference is final. The vSAN flag and the host map can be replaced after
         * construction.
         */
        private final ManagedObjectReference clusterRef;                  // Cluster ref of the cluster.
        private boolean vsanEnabled;                                      // VSAN enabled
        /**
         * Maps each host reference to its details. The map passed in is stored as is, not copied,
         * so changes made by the caller are visible here.
         */
        private Map<ManagedObjectReference, HostDetails> hostsDetails;    // Hosts details in cluster

        public ClusterDetails(final ManagedObjectReference clusterRef,
                              final boolean vsanEnabled,
                              Map<ManagedObjectReference, HostDetails> hostsDetails) {
            this.clusterRef = clusterRef;
            this.vsanEnabled = vsanEnabled;
            // A null map is accepted here, but toString will then throw NullPointerException.
            this.hostsDetails = hostsDetails;
        }

        public ManagedObjectReference getClusterRef() {
            return this.clusterRef;
        }

        public void setVsanEnabled(final boolean vsanEnabled) {
            this.vsanEnabled = vsanEnabled;
        }

        public boolean getVsanEnabled() {
            return this.vsanEnabled;
        }

        public void setClusterHostsDetails(Map<ManagedObjectReference, HostDetails> hostDetails) {
            this.hostsDetails = hostDetails;
        }

        public Map<ManagedObjectReference, HostDetails> getClusterHostsDetails() {
            return this.hostsDetails;
        }

        @Override
        public String toString () {
            StringBuilder info = new StringBuilder();
            info.append(this.getClass().getSimpleName());
            info = info.append("[clusterRef=");
            info = info.append(clusterRef);

            info = info.append(", hosts=(");
            // Lists only the host details, not the keys. The output leaves a trailing ", " after
            // the last host.
            for (Map.Entry<ManagedObjectReference, HostDetails> entry : hostsDetails.entrySet()) {
                info = info.append(entry.getValue());

                info = info.append(", ");
            }
            info.append(")]");
            return info.toString();
        }
    }
}
