/*
 * Receives cluster inventory updates and monitoring errors for a VcSiteProviderImpl. Each update
 * rebuilds the whole cluster-to-hosts map from the supplied details, replaces the provider's
 * shared clusterHostsMap in one set call, and hands that same map to every registered update
 * handler. An error starts an asynchronous restart chain: stop the current subscription, then
 * start a new one in RestartClusterMonitorCallback; if the start fails,
 * StartClusterMonitorCallback reports the original error and schedules handleError again.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.rm.vc.ClusterUpdateHandler;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import scala.concurrent.Future;

class VcClusterUpdateHandler implements ClusterUpdateHandler {

   final VcSiteProviderImpl siteProvider;

   VcClusterUpdateHandler(VcSiteProviderImpl siteProvider) {
      this.siteProvider = siteProvider;
   }

   @Override
   public void handleInventoryUpdate(String subscriptionId, Set<ClusterDetails> clusterDetails) {
      VcSiteProviderImpl.logger.info("Cluster inventory update: [{}] clusters",
                  clusterDetails.size());

      // Keys are VcCluster objects that hash and compare by cluster reference, so two details with
      // the same reference keep only the host set put last.
      Map<Cluster, Set<Host>> updatedClusters = new HashMap<>();

      clusterDetails.stream().forEach(details -> {
         // VcHost compares by host reference, so repeated host entries collapse into one.
         Set<Host> vcHosts = new HashSet<>();
         details.getClusterHostsDetails().values().stream()
                  .forEach(hostDetails -> vcHosts.add(new VcHost(hostDetails.getName(),
                  hostDetails.getHostRef(),
                  hostDetails.getConnectionState(),
                  hostDetails.getMaintenanceMode(),
                  hostDetails.getFaultDomain())));

         // The VcCluster and VcHost constructors assert their references, so a malformed entry
         // throws out of the lambda and aborts the update before the map is stored or handlers are
         // told.
         VcCluster vcCluster = new VcCluster(details.getClusterRef(),
                                             details.getVsanEnabled());
         updatedClusters.put(vcCluster, vcHosts);
         VcSiteProviderImpl.logger.info("Added cluster [{}], vSAN enabled [{}]," +
                     " [{}] hosts",
                     details.getClusterRef(),
                     details.getVsanEnabled(),
                     vcHosts.size());
      });

      // Update cluster host mapping.
      siteProvider.clusterHostsMap.set(updatedClusters);

      // Notify all the registered update handlers of the inventory update.
      siteProvider.updateHandlers.forEach(handler -> handler.handleClustersInventoryUpdate(updatedClusters));
   }

   @Override
   public void handleError(String subscriptionId, Throwable error) {
      VcSiteProviderImpl.logger.error("Error monitoring clusters, cluster inventory may not be correct", error);

      // Restart monitoring: stop the current subscription, then start a new one.
      Future<String> stopOp = siteProvider.adminVcSessionOp.flatMap(new StopClusterMonitorMapper(this, subscriptionId), siteProvider.execContext.getDispatcher());
      // Every monitoring error triggers a restart; the original error travels with the callback so
      // a failed start can report it to the handlers.
      stopOp.onComplete(new RestartClusterMonitorCallback(this, error, subscriptionId), siteProvider.execContext.getDispatcher());
   }
}
