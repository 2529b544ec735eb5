package com.vmware.vsandp.dps.rm.psc;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.LsDomainResolver;

import java.net.URI;

import org.springframework.util.Assert;

/**
 * Creates sessions for PSC Lookup service.
 * Manages meta-structures common to all PSC-related activities:
 *   version map
 */
public interface PscClient extends Client {
   /**
    * Creates PSC session with the supplied credentials.
    *
    * @param authentication Credentials for authenticating against PSC
    * @return PSC session
    */
   PscSession createSession(Authentication authentication);

   /**
    * Retrieves a session that has no credentials associated with it.
    * It can be useful for:
    *   - "is session alive?" check,
    *   - talking to products that do not require authentication but
    *     only require Lookup Service endpoints to locate them.
    *
    * @return PSC session
    */
   PscSession getUnauthenticatedSession();

   /**
    * Creates a new Client for PSC Lookup Server
    *
    * @param clientSpec PSC client specification
    * @param lsDomainResolver Lookup Service domain resolver
    * @param execContext Execution context
    * @return New PSC client
    */
   static PscClient create(ClientSpec clientSpec,
                           LsDomainResolver lsDomainResolver,
                           ExecContext execContext) {
      // Fails right away here, because the implementation constructor dereferences the resolver to
      // get the LS URI.
      Assert.notNull(lsDomainResolver);
      return new PscClientImpl(clientSpec, lsDomainResolver, execContext);
   }

   /**
    * Creates a new Client for PSC Lookup Server
    *
    * @param lsUri URI of PSC Lookup Server
    * @param clientSpec PSC client specification
    * @param execContext Execution context
    * @return New PSC client
    */
   static PscClient create(URI lsUri, ClientSpec clientSpec, ExecContext execContext) {
      // Builds a client that has no domain resolver. Its sessions then build a plain LsDomainImpl
      // instead of asking a resolver for the domain.
      return new PscClientImpl(lsUri, clientSpec, execContext);
   }
}
