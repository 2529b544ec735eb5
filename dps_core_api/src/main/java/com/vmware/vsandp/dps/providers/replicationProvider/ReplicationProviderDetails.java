package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * Details object that reports general information required by the provider to
 * facilitate matching provider instance with product instance.
 */
public class ReplicationProviderDetails {}
