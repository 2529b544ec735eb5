package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Details object reports general information required by the provider to match
 * provider instance with product instances.
 */
public class SiteProviderDetails {}
