/*
 * Second step of restarting cluster monitoring: runs when stopping the old subscription finishes,
 * then starts a new one. Its fields carry the update handler, the original monitoring error and
 * the old subscription id on to StartClusterMonitorMapper and StartClusterMonitorCallback, which
 * read them through this object.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vsandp.dps.async.OnCompleteWithCheck;

import scala.concurrent.Future;

class RestartClusterMonitorCallback extends OnCompleteWithCheck<String> {
    final Throwable error;
    final String subscriptionId;
    final VcClusterUpdateHandler clusterUpdateHandler;

    RestartClusterMonitorCallback(VcClusterUpdateHandler clusterUpdateHandler, Throwable error, String subscriptionId) {
        this.clusterUpdateHandler = clusterUpdateHandler;
        this.error = error;
        this.subscriptionId = subscriptionId;
    }

    @Override
    public void onCompleteWithCheck(Throwable monitorStopError, String stopId) throws Throwable {
        // A failed stop is only logged at debug level; the start is attempted either way.
        if (monitorStopError != null) {
            VcSiteProviderImpl.logger.debug("Unable to stop cluster monitoring as part of restart, ignoring", monitorStopError);
        }
        // Waits for the admin VC session future, then starts monitoring on it; both the mapping
        // and the completion callback run on the provider's dispatcher.
        Future<String> startOp = this.clusterUpdateHandler.siteProvider.adminVcSessionOp.flatMap(new StartClusterMonitorMapper(this), this.clusterUpdateHandler.siteProvider.execContext.getDispatcher());
        startOp.onComplete(new StartClusterMonitorCallback(this), this.clusterUpdateHandler.siteProvider.execContext.getDispatcher());
    }
}
