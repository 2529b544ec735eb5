/*
 * Maps the admin VC session to a new cluster monitoring subscription, registering the update
 * handler returned by the site provider's createClusterUpdateHandler.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import akka.dispatch.Mapper;

import com.vmware.vsandp.dps.rm.vc.VcSession;

import scala.concurrent.Future;

class StartClusterMonitorMapper extends Mapper<VcSession, Future<String>> {
    final RestartClusterMonitorCallback restartCallback;

    StartClusterMonitorMapper(RestartClusterMonitorCallback restartCallback) {
        this.restartCallback = restartCallback;
    }

    @Override
    public Future<String> apply(VcSession adminVcSession) {
        return adminVcSession.getServerInventoryProvider().startClusterMonitor(this.restartCallback.clusterUpdateHandler.siteProvider.createClusterUpdateHandler());
    }
}
