package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Inventory virtual machine abstraction and details.
 */
public abstract class VirtualMachine {
  /**
   * Set by concrete subclasses.
   */
  protected String id;
  protected String name;

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  /**
   * Only the name can be changed here. The id has no setter.
   */
  public void setName(String name) {
    this.name = name;
  }
}
