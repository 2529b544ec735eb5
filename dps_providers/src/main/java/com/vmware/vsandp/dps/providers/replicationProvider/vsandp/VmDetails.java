package com.vmware.vsandp.dps.providers.replicationProvider.vsandp;

import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderVmDetails;

/**
 * Replication provider VM details specific to VSANDP.
 */
public class VmDetails extends ReplicationProviderVmDetails {
}
