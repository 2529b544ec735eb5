/*
 * Session over the SSO STS client with no real login or logout: token work goes through the
 * SsoStsDomainImpl built at construction. The SessionBase hooks report NotAuthenticated as needing
 * login and HTTP 503 as server down, and they treat any login error as unexpected.
 */
package com.vmware.vsandp.dps.rm.sso;

import akka.dispatch.Futures;

import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.NoAuthentication;
import com.vmware.vsandp.dps.rm.SessionBase;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.psc.LsDomain;

import org.apache.commons.lang.NotImplementedException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

public class SsoStsSessionImpl extends SessionBase implements SsoStsSession {

   private final static Logger logger = LoggerFactory.getLogger(SsoStsSessionImpl.class);
   private final SsoStsDomain ssoStsDomain;

   SsoStsSessionImpl(final Authentication authentication,
      final Client client,
      final LsDomain lsDomain,
      final ExecContext execContext) {
      super(authentication, client, execContext);
      // The domain's token lifetime comes from the client spec's SAML token lifetime in seconds,
      // read once here.
      ssoStsDomain = new SsoStsDomainImpl(lsDomain, getExecContext(),
         getClient().getClientSpec().getSamlTokenLifetimeSec());
   }

   @Override
   protected boolean isLoginNeeded(final Throwable error) {
      // Only NotAuthenticated errors are reported as needing login; any other error type returns
      // false.
      return error instanceof NotAuthenticated;
   }

   @Override
   protected Future<Void> performLogin() {
      // No login step exists, so an already-completed future holding null is returned.
      return Futures.successful(null);
   }

   @Override
   protected boolean recoverFromLoginError(final Throwable loginError) throws Throwable {
      logger.error("Unexpected Lookup Service VMOMI session login error, session [{}]",
         this, loginError);
      // Assert.isTrue(false, ...) always throws IllegalArgumentException after the error is
      // logged, so this method never returns a value.
      Assert.isTrue(false, "Unexpected Lookup Service login error");
      throw loginError;
   }

   @Override
   protected boolean isServerDownError(final Throwable error) {
      // True only for an UnexpectedStatusCodeException with status 503; status 500 or any other
      // exception type gives false.
      return error instanceof UnexpectedStatusCodeException &&
         ((UnexpectedStatusCodeException)error).getStatusCode() == 503;
  }

   @Override
   protected Future<Void> logoutVmomiSession() {
      // Throws IllegalArgumentException unless the session's authentication is a NoAuthentication,
      // before returning a completed future.
      Assert.isInstanceOf(NoAuthentication.class, getAuthentication());
      // Nothing to log out from: the session is unauthenticated
      return Futures.successful(null);
   }

   @Override
   protected TaskMonitor getTaskMonitor() {
      throw new NotImplementedException();
   }

   @Override
   public SsoStsDomain getSsoStsDomain() {
      return ssoStsDomain;
   }

   @Override
   public String toString() {
      // Puts the client URI's host in front of SessionBase's string.
      return String.format("host [%s] %s", getClient().getUri().getHost(), super.toString());
   }

}
