package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * Information about the image we want to restore/recall.
 * Note: currently supports only full VMX restore.
 */
public class ReplicationProviderImageDetails {
  /**
   * Path to the VMX file of the image; only full VMX restore is supported.
   */
  public String vmxPath;

  public ReplicationProviderImageDetails(String vmxPath) {
    this.vmxPath = vmxPath;
  }
}
