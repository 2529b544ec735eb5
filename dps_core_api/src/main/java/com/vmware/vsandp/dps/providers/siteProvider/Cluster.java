/*
 * Base for inventory clusters; subclasses set the protected id and vSAN flag and implement
 * throwNotFound to throw.
 */
package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Inventory cluster abstraction and details.
 */
public abstract class Cluster {
  protected String id;
  protected boolean vsanEnabled;

  public String getId() {
    return id;
  }

  public boolean getVsanEnabled() {
    return vsanEnabled;
  }

  public abstract void throwNotFound() throws Exception;
}
