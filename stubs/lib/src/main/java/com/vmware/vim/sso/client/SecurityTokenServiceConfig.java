/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

import java.net.URL;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.concurrent.Executor;

import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

/** Where the token service is, which certificates are trusted, and the holder-of-key credentials (or null). */
public class SecurityTokenServiceConfig {
   private final ConnectionConfig connection;
   private final X509Certificate[] trustedRootCerts;
   private final Executor executor;
   private final HolderOfKeyConfig holderOfKey;

   /**
    * @param trustedRootCerts the certificates an issued token must be signed with
    * @param executor where handlers are called; null for the transport's default
    */
   public SecurityTokenServiceConfig(ConnectionConfig connection, X509Certificate[] trustedRootCerts,
         Executor executor, HolderOfKeyConfig holderOfKey) {
      this.connection = connection;
      this.trustedRootCerts = trustedRootCerts;
      this.executor = executor;
      this.holderOfKey = holderOfKey;
   }

   public ConnectionConfig getConnection() {
      return connection;
   }

   public X509Certificate[] getTrustedRootCerts() {
      return trustedRootCerts;
   }

   public Executor getExecutor() {
      return executor;
   }

   public HolderOfKeyConfig getHolderOfKey() {
      return holderOfKey;
   }

   public static class ConnectionConfig {
      private final URL url;
      private final X509Certificate[] trustedRootCerts;
      private final ThumbprintVerifier thumbprintVerifier;

      /**
       * @param trustedRootCerts the TLS trust for the connection
       * @param thumbprintVerifier replaces that trust when not null
       */
      public ConnectionConfig(URL url, X509Certificate[] trustedRootCerts, ThumbprintVerifier thumbprintVerifier) {
         this.url = url;
         this.trustedRootCerts = trustedRootCerts;
         this.thumbprintVerifier = thumbprintVerifier;
      }

      public URL getUrl() {
         return url;
      }

      public X509Certificate[] getTrustedRootCerts() {
         return trustedRootCerts;
      }

      public ThumbprintVerifier getThumbprintVerifier() {
         return thumbprintVerifier;
      }
   }

   public static class HolderOfKeyConfig {
      private final PrivateKey privateKey;
      private final X509Certificate certificate;
      private final String signatureAlgorithm;

      /** @param signatureAlgorithm how requests are signed with the key; null for SHA256withRSA */
      public HolderOfKeyConfig(PrivateKey privateKey, X509Certificate certificate, String signatureAlgorithm) {
         this.privateKey = privateKey;
         this.certificate = certificate;
         this.signatureAlgorithm = signatureAlgorithm == null ? "SHA256withRSA" : signatureAlgorithm;
      }

      public PrivateKey getPrivateKey() {
         return privateKey;
      }

      public X509Certificate getCertificate() {
         return certificate;
      }

      public String getSignatureAlgorithm() {
         return signatureAlgorithm;
      }
   }
}
