/*
 * Fetches a host's shared secret by delegating to a site provider, for one site and host fixed at
 * construction. The constructor rejects any null argument, so fetchSharedSecret passes the stored
 * site and host on without further checks. toString gives each instance a label for logs.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.springframework.util.Assert;

import scala.concurrent.Future;

public class SiteProviderSharedSecretAuthentication implements SharedSecretAuthentication {

   SiteProviderSharedSecretAuthentication(ExecContext execContext,
                                          SiteProvider siteProvider,
                                          Site site,
                                          Host host) {
      // Every argument is checked before any field is assigned, so a null throws
      // IllegalArgumentException and no partly built object is created.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(siteProvider, "Site provider must be specified");
      Assert.notNull(site, "Site must be specified");
      Assert.notNull(host, "Host reference must be specified");

      this.execContext = execContext;
      this.siteProvider = siteProvider;
      this.site = site;
      this.host = host;
   }

   @Override
   public Future<String> fetchSharedSecret(CancellationHandler cancellationHandler) {
      // The future comes straight from the site provider, and the cancellation handler is passed
      // through unchanged.
      return siteProvider.getHostAuthentication(this.site, this.host, cancellationHandler);
   }

   @Override
   public final String toString() {
      StringBuilder info = new StringBuilder();

      // Construct a unique string for this object to be displayed in the logs
      info = info.append(this.getClass().getName());
      info = info.append("@");
      // identityHashCode ignores any overridden hashCode, so the label follows object identity
      // rather than the site or host values.
      info = info.append(System.identityHashCode(this));

      return info.toString();
   }

   private final ExecContext execContext;
   private final SiteProvider siteProvider;
   private final Site site;
   private final Host host;

}
