/* Replacement for the outside token-service admin client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.admin.client.vmomi;

import java.net.URI;
import java.security.KeyStore;

/** Where the admin endpoint is and how its TLS certificate is checked. */
public class VmomiClientConfiguration {
   private final URI uri;
   private final SslConfiguration sslConfiguration;

   private VmomiClientConfiguration(URI uri, SslConfiguration sslConfiguration) {
      this.uri = uri;
      this.sslConfiguration = sslConfiguration;
   }

   public URI getUri() {
      return uri;
   }

   public SslConfiguration getSslConfiguration() {
      return sslConfiguration;
   }

   public enum Version {
      Version2
   }

   public static class SslConfiguration {
      private final KeyStore trustStore;

      /** Trusts the server whose certificate chains to a certificate of the store. */
      public SslConfiguration(KeyStore trustStore) {
         this.trustStore = trustStore;
      }

      public KeyStore getTrustStore() {
         return trustStore;
      }
   }

   public static class Builder {
      private final URI uri;
      private SslConfiguration sslConfiguration;

      /** Version2 is the only version. */
      public Builder(URI uri, Version version) {
         this.uri = uri;
      }

      public Builder setSslConfiguration(SslConfiguration sslConfiguration) {
         this.sslConfiguration = sslConfiguration;
         return this;
      }

      public VmomiClientConfiguration createConfig() {
         return new VmomiClientConfiguration(uri, sslConfiguration);
      }
   }
}
