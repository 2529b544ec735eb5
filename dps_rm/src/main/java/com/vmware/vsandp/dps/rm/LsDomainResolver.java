package com.vmware.vsandp.dps.rm;

import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.psc.LsDomain;
import com.vmware.vsandp.dps.rm.psc.LsDomainCachedImpl;
import com.vmware.vsandp.dps.rm.psc.LsDomainImpl;
import com.vmware.vsandp.dps.rm.psc.PscSession;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Resolves the management relations that carried by the LS domain. For example, to get the relevant
 * VC and SSO information managed by a certain LS.
 */
@Component
@Qualifier("lsDomainResolver")
public class LsDomainResolver {

    /**
     * Create logger for this class
     */
    private static final Logger logger = LoggerFactory.getLogger(LsDomainResolver.class);

    private static final String HTTPS_PROTOCOL = "https://";

    private static final String LS_URI_PATH = "/lookupservice/sdk";

    private static final String PBM_URI_PATH = "/pbm/sdk";

    private static final String SSO_STS_URI_PATH = "/sts/STSService/vsphere.local";

    private static final String SSO_ADMIN_URI_PATH = "/sso-adminserver/sdk/vsphere.local";

    /**
     * Null means no VC URI was configured. Both public methods branch on this to choose
     * preconfigured or discovered endpoints.
     */
    private final LsDomainCachedImpl lsDomainCachedImpl;

    @Autowired
    public LsDomainResolver(Config config) {
        URI vcUri = config.getVcUri();
        // A configured VC URI switches to preconfigured mode. Any endpoint left unset is derived
        // from the VC host.
        if (vcUri != null) {
            logger.info("LsDomainResolver initialized by config file, VC URI: '{}'.", vcUri);

            URI lsUri = config.getLookupServiceUri();
            if (lsUri == null) {
                // default to the VC host
                lsUri = URI.create(HTTPS_PROTOCOL + vcUri.getHost() + LS_URI_PATH);
            }

            URI pbmUri = config.getPbmUri();
            if (pbmUri == null) {
                // default to the VC host
                pbmUri = URI.create(HTTPS_PROTOCOL + vcUri.getHost() + PBM_URI_PATH);
            }

            URI ssoStsUri = config.getSsoStsUri();
            if (ssoStsUri == null) {
                // default to the VC host
                ssoStsUri = URI.create(HTTPS_PROTOCOL + vcUri.getHost() + SSO_STS_URI_PATH);
            }

            URI ssoAdminUri = config.getSsoAdminUri();
            if (ssoAdminUri == null) {
                // default to the VC host
                ssoAdminUri = URI.create(HTTPS_PROTOCOL + vcUri.getHost() + SSO_ADMIN_URI_PATH);
            }

            this.lsDomainCachedImpl =
                new LsDomainCachedImpl(lsUri, vcUri, ssoStsUri, ssoAdminUri, pbmUri);
        } else {
            this.lsDomainCachedImpl = null;
            logger.info("LsDomainResolver initialized");
        }
    }

    /*
     * Uses the preconfigured LS domain if there is one, otherwise
     * resolves it through the PSC session.
     */
    public LsDomain getLsDomain(PscSession pscSession, ExecContext execContext) {
        if (this.lsDomainCachedImpl == null) {
            // A new instance is built on every call and nothing here caches it.
            return new LsDomainImpl(pscSession, execContext);
        }
        // Every caller shares one instance, and pscSession and execContext are ignored in this
        // branch.
        return this.lsDomainCachedImpl;
    }

    public URI getLookupServiceUri() {
        if (this.lsDomainCachedImpl != null) {
            logger.info("Preconfigured LS URI: {}", this.lsDomainCachedImpl.getLsUri());
            return this.lsDomainCachedImpl.getLsUri();
        }

        // Without preconfiguration, the URI comes from the static lookup on LsDomainImpl.
        URI lsUri = LsDomainImpl.getLookupServiceUri();
        logger.info("Got LS URI from AFD: {}", lsUri);
        return lsUri;
    }

}
