/*
 * Lookup service client whose URI comes either from an LsDomainResolver or directly from the
 * caller. It creates PscSessionImpl sessions that share its exec context, and it keeps one lazily
 * created unauthenticated session for reuse.
 */
package com.vmware.vsandp.dps.rm.psc;

import com.vmware.vim.binding.lookup.version.version2;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientBase;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.LsDomainResolver;

import java.net.URI;

/**
 * Creates sessions for PSC server and manages meta-structures common
 * to all PSC-related activities: version map
 * PSC here is actually PSC LookupServiceExtension
 */
public class PscClientImpl extends ClientBase implements PscClient {
   /**
    * Volatile so that a session assigned by one thread is seen by others reading it later.
    */
   private volatile PscSession unauthenticatedSession = null;
   private static final Class<?> VMODL_VERSION = version2.class;
   private LsDomainResolver lsDomainResolver;

   /**
    * The lookup service URI is taken from the resolver once, at construction, and passed to
    * ClientBase.
    */
   PscClientImpl(ClientSpec clientSpec,
                 LsDomainResolver lsDomainResolver,
                 ExecContext execContext) {
      super(lsDomainResolver.getLookupServiceUri(), clientSpec, VMODL_VERSION, execContext);
      this.lsDomainResolver = lsDomainResolver;
   }

   PscClientImpl(URI lsUri, ClientSpec clientSpec, ExecContext execContext) {
      super(lsUri, clientSpec, VMODL_VERSION, execContext);
      // A null resolver makes each session build an LsDomainImpl directly instead of asking a
      // resolver.
      lsDomainResolver = null;
   }

   @Override
   public PscSession createSession(Authentication authentication) {
      return new PscSessionImpl(authentication, this, lsDomainResolver, getExecContext());
   }

   /**
    * The first call creates the session with empty credentials; later calls return that stored
    * instance.
    */
   @Override
   public PscSession getUnauthenticatedSession() {
      if (unauthenticatedSession == null) {
         unauthenticatedSession = createSession(Authentication.create());
      }
      return unauthenticatedSession;
   }
}
