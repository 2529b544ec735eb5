/*
 * Base for consistency groups that holds only an immutable id set at construction.
 */
package com.vmware.vsandp.dps.providers.replicationProvider;

/**
 * Consistency group as defined by 3:1.
 */
public abstract class ConsistencyGroup {
  protected final String id;

  public ConsistencyGroup(String id) {
    this.id = id;
  }

  public String getId() {
    return id;
  }
}
