package com.vmware.vsandp.dps.providers;

import com.vmware.vsandp.dps.providers.exceptions.InvalidProviderTypeException;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderDetails;

import java.util.List;

/**
 * Holds a collection of providers and provides a lookup method to get access to the provider that best
 * fits (as determined by its capabilities) the details given as input.
 */
public interface SiteProviderCoordinator {
  /**
   * Throws InvalidProviderTypeException when no registered provider can process the given details.
   */
  SiteProvider getProvider(SiteProviderDetails details) throws InvalidProviderTypeException;

  List<SiteProvider> listProviders();

  /**
   * Provider used when no site details are available for matching.
   */
  SiteProvider getDefaultProvider();
}
