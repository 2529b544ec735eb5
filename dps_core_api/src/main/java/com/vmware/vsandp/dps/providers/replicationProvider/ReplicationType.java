package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * Supported data-protection storage replication types.
 */
public enum ReplicationType {
  /**
   * Real storage replication; TEST is used in test scenarios.
   */
  VSANDP,
  TEST
}
