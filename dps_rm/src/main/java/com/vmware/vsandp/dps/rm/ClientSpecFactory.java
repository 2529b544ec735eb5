package com.vmware.vsandp.dps.rm;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provide interface for loading client spec with common values
 */
public class ClientSpecFactory {

    /**
     * Define the logger object for this class.
     */
    private static final Logger logger = LoggerFactory.getLogger(ClientSpecFactory.class);

    /**
     * Set as a JVM-wide system property, so it affects every client in the process, not just this
     * spec.
     */
    private static final String VLSI_CLIENT_VECS_TRUST_STORE =
            "vlsi.client.vecs.truststore";

    /**
     * This method returns a ClientSpec configured with common values.
     *
     * @param noSsl whether or not ssl checks should be disabled.
     * @param execContext The execution context used to create the ClientSpec.
     *
     * @return ClientSpec the configured client spec object.
     */
    public static ClientSpec createClientSpec(Boolean noSsl, ExecContext execContext) {

        // noSsl is unboxed in the if below, so a null value throws NullPointerException.
        ClientSpec clientSpec = new ClientSpec();

        /*
         * Set Thumbprint Verifier is based on noSslFlag that skip the SSL check.
         */
        if (noSsl) {
            // Skip certificate verification.
            clientSpec.setVerifier(ThumbprintVerifier.Factory.createAllowAllThumbprintVerifier());
            logger.warn("SSL CHECKS DISABLED, THIS SHOULD NOT BE USED IN PRODUCTION CODE");
        } else {
            // No verifier is set in this branch, so getVerifier returns null. The system property
            // is never cleared afterwards.
            logger.info("Enabling SSL checks using VECS support");
            // define this for VECS support
            System.setProperty(VLSI_CLIENT_VECS_TRUST_STORE, Boolean.TRUE.toString());
        }

        /*
         * The scheduler of the execution context is used as the connection threadpool.
         */
        clientSpec.setConnThreadPool(execContext.getScheduler());

        return clientSpec;
    }

    /**
     *
     * @param config The config object to use for initialization
     * @param execContext the execContext object.
     * @return the created ClientSpec object.
     */
    public static ClientSpec createClientSpec(Config config, ExecContext execContext) {
        // Each setter checks only its own range. Cross-field timeout rules are enforced when the
        // getters are read, so the order of these calls does not matter.
        ClientSpec clientSpec = createClientSpec(config.getDebugNoSsl(), execContext);

        clientSpec.setPropertyCollectorPollFrequencyMs(config.getPropertyCollectorPollFreqMs());

        clientSpec
            .setPropertyCollectorWaitTimeoutSec(config.getPropertyCollectorWaitTimeoutSec());

        clientSpec
                .setPropertyCollectorMaxSavedUpdateAgeSec(config.
                    getPropertyCollectorSavedUpdateMaxAgeSec());
        clientSpec
                .setPropertyCollectorMaxLogLines(config.getPropertyCollectorMaxLogLines());

        clientSpec.setMaximumRequestRetries(config.getMaxRequestRetries());

        clientSpec.setRequestRetryDelayMs(config.getRequestRetryDelayMs());

        clientSpec.setSyncReqThrottleLimit(config.getMaxSyncRequests());

        clientSpec.setAsyncReqThrottleLimit(config.getMaxAsyncRequests());

        clientSpec.setPromoteReqThrottleLimit(config.getPromoteOpsThrottleLimit());

        clientSpec.setMaxAuthenticationRequestRetries(config.
            getMaximumAuthenticationRequestRetries());

        clientSpec.setConnectTimeoutMs(config.getConnectTimeoutMs());

        clientSpec.setRequestTimeoutMs(config.getRequestTimeoutMs());

        clientSpec.setRequestGuaranteeTimeoutMs(config.getRequestGuaranteeTimeoutMs());

        // The retry timeout getter requires this value to exceed the request timeout set just
        // above.
        clientSpec.setRequestRetryTimeoutMs(config.getRequestRetryTimeoutMs());

        clientSpec.setToleranceToSkipLoginMs(config.toleranceToSkipLoginMs());

        clientSpec.setLoginDeadlockTimeoutMs(config.getLoginDeadlockTimeoutMs());

        clientSpec.setSamlTokenLifetimeSec(config.getSamlTokenLifetimeSec());

        clientSpec.setLoginWaitsForOutstandingRequests(config.getLoginWaitsForOutstandingRequests());

        return clientSpec;
    }

     /**
     *
     * @param config The config object to use for initialization
     * @param execContext the execContext object.
     * @return the created ClientSpec object.
     */
    public static ClientSpec createVcAuthorizationClientSpec(Config config, ExecContext execContext) {
        ClientSpec clientSpec = createClientSpec(config, execContext);

        clientSpec.setRequestTimeoutMs(config.getAuthorizationRequestTimeoutMs());

        // Derived so the wait timeout stays under the new request timeout: 30000 ms / 1000 - 1 =
        // 29 s, and 29000 < 30000. Integer division truncates, so 30500 also gives 29. Below 1000
        // ms the result is -1 and the setter rejects it.
        clientSpec.setPropertyCollectorWaitTimeoutSec(config.getAuthorizationRequestTimeoutMs()/1000 - 1);

        // The retry timeout is still the general one, and its getter needs it to exceed the
        // authorization request timeout.
        clientSpec.setMaximumRequestRetries(config.getAuthorizationMaxRequestRetries());

        return clientSpec;
    }

    /**
     *
     * @param config The config object to use for initialization
     * @param execContext the execContext object.
     * @return the created ClientSpec object.
     */
    public static ClientSpec createDpdClientSpec(Config config, ExecContext execContext) {
        ClientSpec clientSpec = createClientSpec(config, execContext);

        // The property collector wait timeout is not overridden. Its getter checks it against this
        // DPD request timeout.
        clientSpec.setRequestTimeoutMs(config.getDpdRequestTimeoutMs());

        clientSpec.setRequestGuaranteeTimeoutMs(config.getDpdRequestGuaranteeTimeoutMs());

        clientSpec.setSyncReqThrottleLimit(config.getDpdMaxSyncRequests());

        clientSpec.setAsyncReqThrottleLimit(config.getDpdMaxAsyncRequests());

        clientSpec.setMaximumRequestRetries(config.getDpdMaxRequestRetries());

        clientSpec.setMaxAuthenticationRequestRetries(config.
                getDpdMaxAuthenticationRequestRetries());

        clientSpec.setRequestRetryDelayMs(config.getDpdRequestRetryDelayMs());

        clientSpec.setRequestRetryTimeoutMs(config.getDpdRequestRetryTimeoutMs());

        // For DPD, we always want a notification on connect and disconnect
        clientSpec.setFailFastNotification(true);

        // For DPD, we always want a fresh login
        clientSpec.setToleranceToSkipLoginMs(0);

        return clientSpec;
    }
}
