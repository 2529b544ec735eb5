package com.vmware.vsandp.dps.rm.sso;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.psc.LsDomain;

import java.net.URI;

/**
 * Defines SSO STS client interface. SSO STS client  connects to the SSO STS endpoint
 * in the lookup service domain
 */
public interface SsoStsClient extends Client {

   /**
    * Factory that keeps callers off the implementation class; the lookup service domain and exec
    * context go to every session this client creates.
    */
   static SsoStsClient create(
      final URI uri,
      final ClientSpec spec,
      final LsDomain lsDomain,
      final ExecContext execContext) {
      return new SsoStsClientImpl(uri, spec, lsDomain, execContext);
   }  

   /**
    * Creates specified session to SSO STS service.
    *
    * @param authentication Authentication credentials
    * @return SsoStsSession object
    */
   SsoStsSession createSession(Authentication authentication);

   /**
    * Creates unauthenticated session.
    *
    * @return SsoStsSession object
    */
   SsoStsSession getUnauthenticatedSession();
}
