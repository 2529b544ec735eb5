package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * Consistency group details from the provider for properties specific to the active consistency group.
 */
public class ReplicationProviderCgDetails extends ReplicationProviderDetails {
  private String cgId;

  /**
   * The group id is the only value this details object carries, and it is what provider matching
   * relies on.
   */
  public ReplicationProviderCgDetails(String cgId) {
    this.cgId = cgId;
  }

  public String getCgId() {
    return cgId;
  }

  @Override
  public String toString() {
    StringBuilder info = new StringBuilder();
    info.append(this.getClass().getSimpleName());
    info = info.append(" [CgId=");
    info = info.append(cgId);
    info.append("]");
    return info.toString();
  }
}
