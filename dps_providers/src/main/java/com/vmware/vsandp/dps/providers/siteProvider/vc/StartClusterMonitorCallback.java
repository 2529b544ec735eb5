package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.tlsWrapper.RunnableWithTLS;

import java.util.concurrent.TimeUnit;

/**
 * On failure, the error is reported to the registered handlers, and then, after the request retry
 * delay, handleError restarts the whole stop-and-start cycle again, with no limit on retries.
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
            // The next stop-and-start cycle waits the request retry delay, so a start that fails at
            // once does not spin.
            VcSiteProviderImpl siteProvider = this.restartCallback.clusterUpdateHandler.siteProvider;
            siteProvider.execContext.getScheduler().schedule(new RunnableWithTLS(() ->
                    this.restartCallback.clusterUpdateHandler.handleError(this.restartCallback.subscriptionId, monitorStartError)),
                    siteProvider.config.getRequestRetryDelayMs(), TimeUnit.MILLISECONDS);
            return;
        }
        VcSiteProviderImpl.logger.info("Cluster monitoring restarted successfully");
    }
}
