package com.vmware.vsandp.dps.providers;

/**
 * Qualifier names for the available service providers
 */
public class ProviderConfig {

   // We have an explicit notion of a default/primary/vsandp provider
   public static final String VSANDP_REPLICATION_PROVIDER_QUALIFIER = "vsandpReplicationProvider";
   /**
    * Each qualifier must match the bean name of one provider implementation, or autowiring by
    * qualifier fails at startup.
    */
   public static final String TEST_REPLICATION_PROVIDER_QUALIFIER = "testReplicationProvider";
   public static final String VC_SITE_PROVIDER_QUALIFIER = "vcSiteProvider";
}
