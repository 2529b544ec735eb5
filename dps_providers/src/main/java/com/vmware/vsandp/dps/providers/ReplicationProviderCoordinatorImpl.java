/*
 * Holds the two replication providers injected by qualifier and picks one for a given set of
 * provider details. When debugProxy is set, each provider is wrapped in a DynamicProxyImpl proxy.
 * getProvider asks the providers in listProviders order and returns the first that accepts the
 * details, so the vsandp provider wins whenever both accept. getDefaultProvider returns the vsandp
 * provider without any check.
 */
package com.vmware.vsandp.dps.providers;

import com.vmware.vsandp.dps.DynamicProxyImpl;
import com.vmware.vsandp.dps.providers.exceptions.InvalidProviderTypeException;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderDetails;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * A Registry class for Replication Providers
 */
@Component
public class ReplicationProviderCoordinatorImpl implements ReplicationProviderCoordinator {
   // Replication providers
   private ReplicationProvider vsandpProvider;
   private ReplicationProvider testProvider;

   /**
    * Final and set in the constructor, so its value is fixed before Spring calls the setters
    * below, which read it to decide whether to wrap.
    */
   private final boolean debugProxy;
   private static final Logger logger =
         LoggerFactory.getLogger(ReplicationProviderCoordinatorImpl.class);

   /**
    * The no-argument constructor used for the component yields unwrapped providers.
    */
   public ReplicationProviderCoordinatorImpl() {
      this(false);
   }

   public ReplicationProviderCoordinatorImpl(boolean debugProxy) {
      this.debugProxy = debugProxy;
   }

   @Autowired
   @Qualifier(ProviderConfig.VSANDP_REPLICATION_PROVIDER_QUALIFIER)
   public void setVsandpProvider(final ReplicationProvider vsandpProvider) {
      // With debugProxy true the stored field is the proxy around the injected bean, not the bean
      // itself, and every later call goes through it.
      this.vsandpProvider = debugProxy ?
            (ReplicationProvider) DynamicProxyImpl.newInstance(vsandpProvider, ReplicationProvider.class) :
            vsandpProvider;
   }

   @Autowired
   @Qualifier(ProviderConfig.TEST_REPLICATION_PROVIDER_QUALIFIER)
   public void setTestProvider(final ReplicationProvider testProvider) {
      this.testProvider = debugProxy ?
            (ReplicationProvider) DynamicProxyImpl.newInstance(testProvider, ReplicationProvider.class) :
            testProvider;
   }

   /**
    * {@inheritDoc}
    * Sequentially asks each available provider whether it can process the
    * details and returns the first one that can.
    */
   @Override
   public ReplicationProvider getProvider(final ReplicationProviderDetails providerDetails)
         throws InvalidProviderTypeException {
      for (ReplicationProvider replicationProvider : listProviders()) {
         if (replicationProvider.canProcessDetails(providerDetails)) {
            return replicationProvider;
         }
      }

      // Reached only when no provider accepts the details; the message names the runtime class of
      // the details, and the error is both logged and thrown.
      final String msg =
            "No matching Replication Provider for ReplicationProviderDetails type " +
                  providerDetails.getClass().getName();
      logger.error(msg);
      throw new InvalidProviderTypeException(msg);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public List<ReplicationProvider> listProviders() {
      // A new fixed-size list is built on each call, vsandp first and test second; this order is
      // the priority getProvider uses.
      return Arrays
            .asList(new ReplicationProvider[] { vsandpProvider, testProvider });
   }

   @Override
   public ReplicationProvider getDefaultProvider() {
      return vsandpProvider;
   }
}
