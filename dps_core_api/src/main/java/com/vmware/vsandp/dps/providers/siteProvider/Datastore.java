package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Inventory datastore abstraction and details.
 */
public abstract class Datastore {}
