package com.vmware.vsandp.dps.providers;

import com.vmware.vsandp.dps.providers.exceptions.InvalidProviderTypeException;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderDetails;

import java.util.List;

/**
 * Holds a collection of providers and provides a lookup method to get access to the provider that best
 * fits (as determined by its capabilities) the details given as input.
 */
public interface ReplicationProviderCoordinator {
  /**
   * Throws InvalidProviderTypeException when no registered provider accepts the details' type.
   */
  ReplicationProvider getProvider(ReplicationProviderDetails details) throws InvalidProviderTypeException;

  List<ReplicationProvider> listProviders();

  /**
   * Provider used when a caller has no details to match against.
   */
  ReplicationProvider getDefaultProvider();
}
