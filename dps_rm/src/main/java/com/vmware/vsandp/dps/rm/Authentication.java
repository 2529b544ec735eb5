package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.rm.sso.SsoStsDomain;
import com.vmware.vsandp.dps.rm.vc.HostDomain;

/**
 * The interface for authentication providers
 */
public interface Authentication {

   /**
    * Create the {@link NoAuthentication} object
    *
    * @return No auth object
    */
   static Authentication create() {
      // Each factory returns a new instance per call; nothing is cached or shared between callers.
      return new NoAuthentication();
   }

   /**
    * Create the {@link CredentialsAuthentication} using username and password
    *
    * @param userName VC username.
    * @param password VC password.
    * @param locale   Locale
    * @return Auth object.
    */
   static Authentication create(String userName, String password, String locale) {
      return new CredentialsAuthentication(userName, password, locale);
   }

   /**
    * Create the {@link TokenBasedAuthenticationProvider} object
    *
    * @param ssoStsDomain SSO STS Domain
    * @param execContext  Execution context
    * @return Provider object
    */
   static Authentication create(SsoStsDomain ssoStsDomain, ExecContext execContext) {
      // Builds a provider that gets tokens through the SSO STS domain and runs its work on the
      // given execution context.
      return new TokenBasedAuthenticationProvider(ssoStsDomain, execContext);
   }

   /**
    * Create the {@link CredentialsAuthentication} using username and password
    *
    * @param userName VC username
    * @param password VC password
    * @return Auth object
    */
   static Authentication create(String userName, String password) {
      return new CredentialsAuthentication(userName, password);
   }

   /**
    * Create the {@link VcSharedSecretAuthentication} object
    *
    * @param hostDomain Host domain
    * @param hostRef    Host MoRef
    * @return Auth object
    */
   static Authentication create(HostDomain hostDomain, ManagedObjectReference hostRef) {
      // Shared-secret authentication here is looked up through the host domain for the given host
      // MoRef.
      return new VcSharedSecretAuthentication(hostDomain, hostRef);
   }

   /**
    * Create the {@link SiteProviderSharedSecretAuthentication} object
    *
    * @param execContext Execution context
    * @param sp          Site provider
    * @param site        Site
    * @param host        Host
    * @return Auth object
    */
   static Authentication create(ExecContext execContext, SiteProvider sp, Site site, Host host) {
      // Site-provider variant; the site provider, site and host together pick the shared secret.
      return new SiteProviderSharedSecretAuthentication(execContext, sp, site, host);
   }
}
