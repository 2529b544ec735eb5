package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * VM location abstraction and details.
 */
public abstract class VirtualMachineLocation {
  /**
   * Protected so only concrete location types can be instantiated.
   */
  protected VirtualMachineLocation() {}
}
