/*
 * Serves lookup-service domain URIs that were fixed at construction, without any lookup calls.
 * Each asynchronous getter wraps its stored URI in an already-completed future, so callers written
 * against LsDomain can use it unchanged.
 */
package com.vmware.vsandp.dps.rm.psc;

import akka.dispatch.Futures;

import java.net.URI;

import scala.concurrent.Future;

public class LsDomainCachedImpl implements LsDomain {
    private final URI lsUri;
    private final URI vcUri;
    private final URI ssoStsUri;
    private final URI ssoAdminUri;
    private final URI pbmUri;


    public LsDomainCachedImpl(
            URI lsUri, URI vcUri, URI ssoStsUri, URI ssoAdminUri, URI pbmUri) {
        this.lsUri = lsUri;
        this.vcUri = vcUri;
        this.ssoStsUri = ssoStsUri;
        this.ssoAdminUri = ssoAdminUri;
        this.pbmUri = pbmUri;
    }

    @Override
    public URI getLsUri() {
        return lsUri;
    }

    /**
     * Completes at once with whatever URI was passed in, including null.
     */
    @Override
    public Future<URI> getLocalVcUri() {
        return Futures.successful(vcUri);
    }

    @Override
    public Future<URI> getSsoStsServiceUri() {
        return Futures.successful(ssoStsUri);
    }

    @Override
    public Future<URI> getSsoAdminServiceUri() {
        return Futures.successful(ssoAdminUri);
    }

    @Override
    public Future<URI> getLocalPbmServiceUri() {
        return Futures.successful(pbmUri);
    }
}
