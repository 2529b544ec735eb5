/*
 * Client for the SSO STS endpoint at a given URI that hands out sessions; each session it creates
 * receives this client, the lookup service domain and the client's execution context.
 */
package com.vmware.vsandp.dps.rm.sso;

import com.vmware.vim.binding.vim.version.version1;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientBase;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.psc.LsDomain;

import java.net.URI;

public class SsoStsClientImpl extends ClientBase implements SsoStsClient {

   /**
    * VMODL version class handed to ClientBase by every instance.
    */
   private final static Class<?> SSO_VMODL_CLIENT_VERSION = version1.class;

   private final LsDomain lsDomain;

   SsoStsClientImpl(
      final URI uri,
      final ClientSpec clientSpec, 
      final LsDomain lsDomain,
      final ExecContext execContext) {
      
      super(uri, clientSpec, SSO_VMODL_CLIENT_VERSION, execContext); 
      this.lsDomain = lsDomain;
   }


   @Override
   public SsoStsSession createSession(final Authentication authentication) {
      return new SsoStsSessionImpl(authentication, this, lsDomain, getExecContext());
   }

   /**
    * Creates unauthenticated session
    */
   @Override
   public SsoStsSession getUnauthenticatedSession() {
      // Builds the unauthenticated session through createSession with the credential object from
      // Authentication.create(), so it gets the same session type and domain.
      return createSession(Authentication.create());
   }
}
