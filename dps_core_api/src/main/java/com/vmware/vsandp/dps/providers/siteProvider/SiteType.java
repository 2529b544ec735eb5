package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Supported site types.
 */
public enum SiteType {
  /*
   * VC site type would represent cluster(s) managed by VC server.
   */
  VC
}
