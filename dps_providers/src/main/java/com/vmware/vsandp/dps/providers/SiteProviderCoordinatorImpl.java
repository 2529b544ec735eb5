/*
 * Holds the single vCenter site provider injected by qualifier, wrapped in a DynamicProxyImpl
 * proxy when debugProxy is set at construction. getProvider returns it only if it accepts the
 * given details; otherwise it logs and throws InvalidProviderTypeException. getDefaultProvider and
 * getVcProvider return it unconditionally.
 */
package com.vmware.vsandp.dps.providers;

import com.vmware.vsandp.dps.DynamicProxyImpl;
import com.vmware.vsandp.dps.providers.exceptions.InvalidProviderTypeException;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderDetails;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * A Registry class for Site Providers
 */
@Component
public class SiteProviderCoordinatorImpl implements SiteProviderCoordinator {
   private static final Logger logger =
         LoggerFactory.getLogger(SiteProviderCoordinatorImpl.class);

   // Site providers
   private SiteProvider vcProvider;

   /**
    * Fixed in the constructor, so its value is known when Spring later calls setVcProvider.
    */
   private final boolean debugProxy;

   public SiteProviderCoordinatorImpl() {
      this(false);
   }

   public SiteProviderCoordinatorImpl(final boolean debugProxy) {
      this.debugProxy = debugProxy;

   }

   @Autowired
   @Qualifier(ProviderConfig.VC_SITE_PROVIDER_QUALIFIER)
   public void setVcProvider(final SiteProvider vcProvider) {
      // When wrapping, the proxy replaces the injected bean, so every getter here returns the
      // proxy.
      this.vcProvider = debugProxy ?
            (SiteProvider) DynamicProxyImpl.newInstance(vcProvider, SiteProvider.class) :
            vcProvider;
   }

   public SiteProvider getVcProvider() {
      return vcProvider;
   }

   /**
    * {@inheritDoc}
    * Returns the vCenter provider if it can process the details.
    */
   @Override
   public SiteProvider getProvider(final SiteProviderDetails providerDetails)
         throws InvalidProviderTypeException {

      // Asking the individual providers if they can process the Details
      if (vcProvider.canProcessDetails(providerDetails)) {
         return vcProvider;
      }

      // The message names the runtime class of the rejected details so the unsupported type shows
      // in the log and the exception.
      final String msg =
            "No matching Site Provider service for SiteProviderDetails type " +
                  providerDetails.getClass().getName();
      logger.error(msg);
      throw new InvalidProviderTypeException(msg);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<SiteProvider> listProviders() {
      // A one-element fixed-size list is built fresh on each call.
      return Arrays.asList(new SiteProvider[] { vcProvider });
   }

   @Override
   public SiteProvider getDefaultProvider() {
      return this.getVcProvider();
   }
}
