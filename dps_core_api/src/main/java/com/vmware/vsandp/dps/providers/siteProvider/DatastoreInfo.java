/*
 * Base exposing a datastore name and URL read-only; subclasses fill the protected fields.
 */
package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Datastore info basics.
 */
public abstract class DatastoreInfo {
  protected String dsName;
  protected String dsUrl;

  public String getDatastoreName() {
    return dsName;
  }

  public String getDatastoreUrl() {
    return dsUrl;
  }
}
