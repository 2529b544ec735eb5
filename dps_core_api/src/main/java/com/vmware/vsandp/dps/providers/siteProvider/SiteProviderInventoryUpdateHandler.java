package com.vmware.vsandp.dps.providers.siteProvider;

import java.util.Map;
import java.util.Set;

/**
 * Inventory update handler will be invoked when any change in the inventory
 * occurs.
 */
public interface SiteProviderInventoryUpdateHandler {
  /**
   * Notifies about the given changes in the inventory of clusters.
   */
  void handleClustersInventoryUpdate(Map<Cluster, Set<Host>> clustersToHosts);

  /**
   * Notifies about the connection error with the service.
   */
  void handleError(Throwable error);
}
