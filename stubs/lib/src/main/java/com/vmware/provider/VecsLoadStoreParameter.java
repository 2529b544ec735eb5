/* Replacement for the outside local certificate-store client library, which no registry serves: written from its callers. */
package com.vmware.provider;

import java.security.KeyStore;

/** Names the local store to load into a "VKS" key store. */
public class VecsLoadStoreParameter implements KeyStore.LoadStoreParameter {
   private final String storeName;

   public VecsLoadStoreParameter(String storeName) {
      this.storeName = storeName;
   }

   public String getStoreName() {
      return storeName;
   }

   @Override
   public KeyStore.ProtectionParameter getProtectionParameter() {
      return null;
   }
}
