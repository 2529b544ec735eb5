/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.http;

import java.security.KeyStore;

/** Connection settings of a client: timeouts and the server trust (verifier, then trust store, else the JVM's). */
public class HttpConfiguration {
   private ThumbprintVerifier thumbprintVerifier;
   private KeyStore trustStore;
   private int connectTimeoutMs;
   private int timeoutMs;

   public ThumbprintVerifier getThumbprintVerifier() {
      return thumbprintVerifier;
   }

   public void setThumbprintVerifier(ThumbprintVerifier thumbprintVerifier) {
      this.thumbprintVerifier = thumbprintVerifier;
   }

   public KeyStore getTrustStore() {
      return trustStore;
   }

   public void setTrustStore(KeyStore trustStore) {
      this.trustStore = trustStore;
   }

   public int getConnectTimeoutMs() {
      return connectTimeoutMs;
   }

   /** 0 or less: no connect timeout. */
   public void setConnectTimeoutMs(int connectTimeoutMs) {
      this.connectTimeoutMs = connectTimeoutMs;
   }

   public int getTimeoutMs() {
      return timeoutMs;
   }

   /** Time limit of a whole call; 0 or less: none. */
   public void setTimeoutMs(int timeoutMs) {
      this.timeoutMs = timeoutMs;
   }

   /** Accepted for compatibility: the transport always uses non-blocking I/O. */
   public void setNonBlockingIo(boolean nonBlockingIo) {
   }

   /** Accepted for compatibility: the HTTP client sizes its own threads. */
   public void setNioThreadPoolSize(int size) {
   }

   public static class Factory {
      public static HttpConfiguration newInstance() {
         return new HttpConfiguration();
      }
   }
}
