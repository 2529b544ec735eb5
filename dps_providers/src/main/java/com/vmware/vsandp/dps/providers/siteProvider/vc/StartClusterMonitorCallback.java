package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vsandp.dps.async.OnCompleteWithCheck;

/**
 * On failure, the error is reported to the registered handlers, and then handleError restarts the
 * whole stop-and-start cycle again, with no limit on retries.
 */
class StartClusterMonitorCallback extends OnCompleteWithCheck<String> {
    final RestartClusterMonitorCallback restartCallback;

    StartClusterMonitorCallback(RestartClusterMonitorCallback restartCallback) {
        this.restartCallback = restartCallback;
    }

    @Override
    public void onCompleteWithCheck(Throwable monitorStartError, String startId) throws Throwable {
        if (monitorStartError != null) {
            VcSiteProviderImpl.logger.error("Unable to restart cluster monitoring, retrying", monitorStartError);
            // Listeners get the original monitoring error, not the start failure.
            this.restartCallback.clusterUpdateHandler.siteProvider.updateHandlers.forEach(handler -> handler.handleError(this.restartCallback.error));
            this.restartCallback.clusterUpdateHandler.handleError(this.restartCallback.subscriptionId, monitorStartError);
            return;
        }
        VcSiteProviderImpl.logger.info("Cluster monitoring restarted successfully");
    }
}
