package com.vmware.vsandp.dps.rm.sso;

import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vsandp.dps.rm.Domain;

import java.security.PrivateKey;
import java.security.cert.X509Certificate;

import scala.concurrent.Future;

/**
* Interface to acquire security tokens
*/
public interface SsoStsDomain extends Domain {

   /**
    * Acquires SAML HOK token by client certificate/private key
    *
    * @param certificate certificate of the client
    * @param privateKey private key of the client
    *
    * @return SAML HOK token
    */
   Future<SamlToken> acquireTokenByCertificate(
      X509Certificate certificate,
      PrivateKey privateKey);

   /**
    * Acquires SAML bearer token by user credentials
    *
    * @param username username
    * @param password password
    *
    * @return SAML Bearer token
    */
   Future<SamlToken> acquireTokenByUserCredential(
      String username,
      String password);

   /**
    * Renews HOK SAML token
    *
    * @param certificate certificate of the client
    * @param privateKey private key of the client
    * @param tokenToRenew SAML HOK token to renew
    *
    * @return renewed SAML token
    */
   Future<SamlToken> renewToken(
      X509Certificate certificate,
      PrivateKey privateKey,
      SamlToken tokenToRenew);

   /**
    * Validates SAML token validity status
    *
    * @param samlToken token to validate
    *
    * @return true if SAML token is valid and false otherwise
    */
   Future<Boolean> validateToken(SamlToken samlToken);
}
