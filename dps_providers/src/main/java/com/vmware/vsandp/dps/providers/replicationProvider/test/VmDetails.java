/*
 * VM details type that the test replication provider accepts.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.test;

import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderVmDetails;

public class VmDetails extends ReplicationProviderVmDetails {
}
