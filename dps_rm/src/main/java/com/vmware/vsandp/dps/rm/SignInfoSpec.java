package com.vmware.vsandp.dps.rm;

import com.vmware.vim.sso.client.SamlToken;

import java.security.PrivateKey;

import org.springframework.util.Assert;

/**
 * Class Contains SAML token used for making VC login and the SAML token's corresponding private key
 */
public class SignInfoSpec {
   private final SamlToken samlToken;
   private final PrivateKey privateKey;

   /**
    * Both values are required. The private key must be the one matching the SAML token, since both
    * are used together for VC login.
    */
   public SignInfoSpec(SamlToken samlToken, PrivateKey privateKey) {
      Assert.notNull(samlToken, "SAML token cannot be null");
      Assert.notNull(privateKey, "Private key cannot be null");
      this.samlToken = samlToken;
      this.privateKey = privateKey;
   }

   public SamlToken getSamlToken() {
      return samlToken;
   }

   public PrivateKey getSignerPrivateKey() {
      return privateKey;
   }
}
