/*
 * Provides cluster inventory monitoring by delegating to a PcClusterMonitor built once from the
 * given session and execution context. The start call yields a subscription id, which must be
 * passed to stop to unsubscribe.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vsandp.dps.config.ExecContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class ServerInventoryProviderImpl implements ServerInventoryProvider {

   private static final Logger logger = LoggerFactory.getLogger(ServerInventoryProviderImpl.class);

   private final ClusterMonitor clusterMonitor;

   public ServerInventoryProviderImpl(VcSession vcSession, ExecContext execContext) {
      this.clusterMonitor = new PcClusterMonitor(vcSession, execContext);
      logger.info("Created cluster monitor [{}]", this);
   }

   @Override
   public Future<String> startClusterMonitor(ClusterUpdateHandler clusterUpdateHandler) {
      return this.clusterMonitor.start(clusterUpdateHandler);
   }

   @Override
   public Future<String> stopClusterMonitor(String subscriptionId) {
      return this.clusterMonitor.stop(subscriptionId);
   }

}
