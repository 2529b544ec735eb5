package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Inventory host abstraction and details.
 */
public abstract class Host {
  protected final String id;
  protected final String name;

  /**
   * Neither argument is checked for null. Both values are fixed for the object's lifetime.
   */
  protected Host(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /**
   * A host is available when requests may be sent to it.
   */
  public abstract boolean isAvailable();

  public abstract String getFaultDomain();

  @Override
  public String toString() {
    // This output leaves out availability and fault domain.
    return "ID=" + id + ", name=" + name;
  }
}
