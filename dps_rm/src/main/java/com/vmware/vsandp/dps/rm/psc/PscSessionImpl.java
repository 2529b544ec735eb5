/*
 * Lookup service session: it builds the ServiceRegistration stub, then an LsDomain from either the
 * resolver or LsDomainImpl. It plugs into SessionBase's login and error hooks. Login is a no-op,
 * NotAuthenticated triggers a login, HTTP 503 counts as server down, and any other login error is
 * rethrown.
 */
package com.vmware.vsandp.dps.rm.psc;

import akka.dispatch.Futures;

import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.LsDomainResolver;
import com.vmware.vsandp.dps.rm.NoAuthentication;
import com.vmware.vsandp.dps.rm.SessionBase;
import com.vmware.vsandp.dps.rm.TaskMonitor;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

public class PscSessionImpl extends SessionBase implements PscSession {
   private static final Logger logger = LoggerFactory.getLogger(PscSessionImpl.class);
   private static final String PSC_SERVICE_REGISTRATION_MO_ID = "ServiceRegistration";
   private final ServiceRegistration serviceRegistration;
   private final LsDomain lsDomain;

   PscSessionImpl(Authentication authentication,
                  PscClient pscClient,
                  LsDomainResolver lsDomainResolver,
                  ExecContext execContext) {
      super(authentication, pscClient, execContext);

      logger.info("Creating PSC server registration object ...");
      // The stub is created before the domain, so a domain built from this session already finds a
      // registration stub in place.
      serviceRegistration =
              super.createStub(ServiceRegistration.class, PSC_SERVICE_REGISTRATION_MO_ID);
      logger.info("Created PSC server registration object {}", serviceRegistration);

      try {
         ExecContext context = getExecContext();
         logger.info("Got execution context: {}", context);
         // A client built with a known LS URI has no resolver.
         if (lsDomainResolver == null) {
            // Handle the case of a client that was created with a known LS URI
            lsDomain = new LsDomainImpl(this, context);
         } else {
            lsDomain = lsDomainResolver.getLsDomain(this, context);
         }
         logger.info("Created PSC session using authentication [{}], client [{}], session [{}]",
                 authentication, pscClient, this);
      } catch (Throwable t) {
         logger.error("Got an exception while creating LsDomain", t);
         throw t;
      }
   }

   /**
    * Task monitoring is not supported on lookup service sessions; any call throws.
    */
   @Override
   protected TaskMonitor getTaskMonitor() {
      throw new NotImplementedException();
   }

   @Override
   public PscClient getClient() {
      return (PscClient)super.getClient();
   }

   @Override
   public LsDomain getLsDomain() {
      return lsDomain;
   }

   /**
    * Requires NoAuthentication; for any other authentication type the Spring assertion throws
    * IllegalArgumentException instead of returning a future.
    */
   @Override
   protected Future<Void> logoutVmomiSession() {
      Assert.isInstanceOf(NoAuthentication.class, getAuthentication());
      // Unauthenticated session has nothing to log out
      return Futures.successful(null);
   }

   @Override
   public ServiceRegistration getServiceRegistration() {
      return serviceRegistration;
   }

   /**
    * Only NotAuthenticated faults ask SessionBase for a login; other errors are not treated as
    * login problems.
    */
   @Override
   protected boolean isLoginNeeded(Throwable error) {
      return (error instanceof NotAuthenticated);
   }

   /**
    * There is nothing to log in to, so this returns an already-completed future.
    */
   @Override
   protected Future<Void> performLogin() {
      return Futures.successful(null);
   }

   /**
    * No login error is treated as recoverable; the assertion fails and the error does not reach
    * normal handling.
    */
   @Override
   protected boolean recoverFromLoginError(Throwable error) throws Throwable {
      logger.error("Unexpected PSC VMOMI session login error, session [{}]", this, error);
      Assert.isTrue(false, "Unexpected PSC login error");
      throw error;
   }

   /**
    * Only HTTP 503 (Service Unavailable) from the VMOMI client counts as the server being down.
    */
   @Override
   protected boolean isServerDownError(Throwable error) {
      return (error instanceof UnexpectedStatusCodeException)
              && (((UnexpectedStatusCodeException) error).getStatusCode() == 503);
   }

   /**
    * Prefixes the base description with the client URI's host, for example "host [psc01] ...".
    */
   @Override
   public String toString() {
      return String.format("host [%s] %s", getClient().getUri().getHost(), super.toString());
   }
}
