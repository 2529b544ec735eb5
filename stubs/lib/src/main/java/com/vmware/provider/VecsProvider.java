/* Replacement for the outside local certificate-store client library, which no registry serves: written from its callers. */
package com.vmware.provider;

import java.security.Provider;

/** JCA provider of the key store type "VKS"; register it with {@code Security.addProvider(new VecsProvider())}. */
public class VecsProvider extends Provider {
   private static final long serialVersionUID = 1L;

   public VecsProvider() {
      super("VKS", "1.0", "local certificate stores as key store type VKS");
      put("KeyStore.VKS", VecsKeyStoreSpi.class.getName());
   }
}
