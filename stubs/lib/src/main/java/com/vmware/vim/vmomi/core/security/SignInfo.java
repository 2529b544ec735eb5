/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.security;

import com.vmware.vim.sso.client.SamlToken;
import java.security.PrivateKey;

/** A token to send with each call, and the key that signs each call (the holder-of-key proof). */
public interface SignInfo {
   PrivateKey getPrivateKey();

   SamlToken getSamlToken();
}
