package com.vmware.vsandp.dps.rm;

import com.vmware.vsandp.dps.config.Config;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

/**
 * Auth provider resolver
 */
@Component
public class AuthenticationProviderResolver {

   @Autowired
   @Qualifier("tokenBasedAuthenticationProvider")
   private Authentication tokenBasedAuthnProvider;

   private Authentication credentialBasedAuthnProvider;

   private static final Logger logger = LoggerFactory.getLogger(AuthenticationProviderResolver.class);

   /**
    * Create the provider resolver
    */
   @Autowired
   public AuthenticationProviderResolver(Config config) {
      //If VC URI, username and password are provided, use these credentials for VC sessions.
      if (config.getVcUri() != null && StringUtils.isNotBlank(config.getVcUsername())
            && StringUtils.isNotBlank(config.getVcPassword())) {
         // Credentials win only when the URI is set and both username and password are non-blank;
         // otherwise the injected token-based provider is used.
         logger.warn("*** NOTE: Using credentials based authentication. This mode should not be used in production");
         credentialBasedAuthnProvider = Authentication.create(config.getVcUsername(), config.getVcPassword());
      }
   }

   /**
    * Get the auth provider for the provider resolver.
    * If vcUri, vcUsername and vcPassword are provided, use these credentials for VC sessions.
    *
    * @return Origin auth provider.
    */
   public Authentication getAuthProvider() {
      // Resolved on every call, but the credentials provider is fixed at construction, so the
      // choice never changes at runtime.
      return (credentialBasedAuthnProvider == null) ? tokenBasedAuthnProvider : credentialBasedAuthnProvider;
   }
}
