/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.http.util;

import com.vmware.provider.VecsLoadStoreParameter;
import com.vmware.provider.VecsProvider;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Security;

public final class VecsUtils {
   private VecsUtils() {
   }

   /**
    * The local store TRUSTED_ROOTS as a key store, when the system property vlsi.client.vecs.truststore is
    * "true"; otherwise null.
    */
   public static KeyStore getVecsTrustStore() {
      if (!Boolean.getBoolean("vlsi.client.vecs.truststore")) {
         return null;
      }
      try {
         if (Security.getProvider(new VecsProvider().getName()) == null) {
            Security.addProvider(new VecsProvider());
         }
         KeyStore store = KeyStore.getInstance("VKS");
         store.load(new VecsLoadStoreParameter("TRUSTED_ROOTS"));
         return store;
      } catch (GeneralSecurityException | java.io.IOException e) {
         throw new IllegalStateException("Cannot load the TRUSTED_ROOTS store", e);
      }
   }
}
