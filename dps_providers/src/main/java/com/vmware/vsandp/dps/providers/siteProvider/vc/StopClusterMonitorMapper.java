/*
 * First step of restarting cluster monitoring: given the admin VC session, asks its inventory
 * provider to stop the subscription with the stored id. VcClusterUpdateHandler attaches
 * RestartClusterMonitorCallback to the resulting future.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import akka.dispatch.Mapper;

import com.vmware.vsandp.dps.rm.vc.VcSession;

import scala.concurrent.Future;

class StopClusterMonitorMapper extends Mapper<VcSession, Future<String>> {
    final String subscriptionId;
    final VcClusterUpdateHandler clusterUpdateHandler;

    StopClusterMonitorMapper(VcClusterUpdateHandler clusterUpdateHandler, String subscriptionId) {
        this.clusterUpdateHandler = clusterUpdateHandler;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public Future<String> apply(VcSession adminVcSession) {
        return adminVcSession.getServerInventoryProvider().stopClusterMonitor(subscriptionId);
    }
}
