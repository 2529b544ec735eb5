/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.http;

import java.util.concurrent.Executor;

/** The settings of a client: its connection settings, and the executor that completes its futures. */
public class HttpClientConfiguration {
   private HttpConfiguration httpConfiguration = new HttpConfiguration();
   private Executor executor;

   public HttpConfiguration getHttpConfiguration() {
      return httpConfiguration;
   }

   public void setHttpConfiguration(HttpConfiguration httpConfiguration) {
      this.httpConfiguration = httpConfiguration;
   }

   public Executor getExecutor() {
      return executor;
   }

   public void setExecutor(Executor executor) {
      this.executor = executor;
   }

   public static class Factory {
      public static HttpClientConfiguration newInstance() {
         return new HttpClientConfiguration();
      }
   }
}
