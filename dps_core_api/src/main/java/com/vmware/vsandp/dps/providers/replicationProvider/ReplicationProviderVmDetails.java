package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * VM details from the provider for properties specific to the active VM.
 */
public class ReplicationProviderVmDetails extends ReplicationProviderDetails {
}
