package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * VM network abstraction and details.
 */
public abstract class VirtualMachineNetwork {
  /**
   * Protected so only concrete network types can be instantiated.
   */
  protected VirtualMachineNetwork() {}
}
