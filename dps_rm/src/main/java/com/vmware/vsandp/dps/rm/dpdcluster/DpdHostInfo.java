package com.vmware.vsandp.dps.rm.dpdcluster;

import com.google.common.net.InetAddresses;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.ClientSpecFactory;
import com.vmware.vsandp.dps.rm.dpd.DpdClient;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;

import java.net.Inet6Address;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * The class represents VSAN DPD REST client for a host
 */
public class DpdHostInfo {
   /**
    * The host name fills the authority; an IPv6 literal must be bracketed before it is put in.
    */
   private static final String DPD_HOST_URI_TEMPLATE = "https://%s/vsandp";

   private static final Logger logger = LoggerFactory.getLogger(DpdHostInfo.class);

   private final ExecContext execContext;
   private final SiteProvider siteProvider;
   private final Site site;
   /**
    * Held in an AtomicReference so setHost can swap the host while the getters read it.
    */
   private final AtomicReference<Host> host = new AtomicReference<>();
   private final ClientSpec clientSpec;
   private DpdClient dpdClient;
   private DpdSession dpdSession;

   /**
    * Constructs this DPD host info
    *
    * @param config DPS configuration
    * @param execContext execution context
    * @param siteProvider site provider
    * @param site host containing site
    * @param host VSAN cluster host
    */
   public DpdHostInfo(
         final Config config,
         final ExecContext execContext,
         final SiteProvider siteProvider,
         final Site site,
         final Host host) {
      Assert.notNull(config, "Config must be specified");
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(siteProvider, "Site provider must be specified");
      Assert.notNull(site, "Site must be specified");
      Assert.notNull(host, "Host must be specified");

      this.execContext = execContext;
      this.siteProvider = siteProvider;
      this.site = site;
      this.host.set(host);

      // One client spec is built per host and reused when the session is recreated.
      clientSpec = ClientSpecFactory.createDpdClientSpec(config, execContext);
      createDpdSession();
   }

   /**
    * Create DPD session using host name
    */
   private void createDpdSession() {
      URI dpdUri = null;
      try {
         // Brackets are added only to an IPv6 literal not already bracketed, e.g. fe80::1 becomes
         // [fe80::1]; names and IPv4 stay as is.
         String hostname = getHostname();
         // Create the host name in a URI form - this will enclose the host name in
         // square brackets if it's an IPv6 address (and the address is not already
         // enclosed in square brackets).
         if (InetAddresses.isInetAddress(hostname) &&
               InetAddresses.forString(hostname) instanceof Inet6Address &&
               hostname.charAt(0) != '[') {
            hostname = String.format("[%s]", hostname);
         }

         dpdUri = new URI(String.format(DPD_HOST_URI_TEMPLATE, hostname));
      } catch (URISyntaxException ex) {
         logger.error("Unable to create DPD URI for host {}:{}", getHostname(), host);
         // A host name that cannot form a URI fails construction or setHost with
         // IllegalArgumentException.
         throw new IllegalArgumentException(
               "Unable to generate URI using hostname: " + getHostname());
      }

      logger.info("Creating DPD client with URI = {} for host {}:{}",
            dpdUri, getHostname(), host);
      dpdClient = DpdClient.create(dpdUri, clientSpec, execContext);

      Authentication dpdCredentials = Authentication.create(
            execContext, siteProvider, site, host.get());
      logger.info("Creating DPD Session for host {}", getHostname());
      dpdSession = dpdClient.createSession(dpdCredentials);
   }

   /**
    * Gets the DPD session
    *
    * @return the DPD session to this host
    */
   public DpdSession getSession() {
      return dpdSession;
   }

   public boolean isAvailable() {
      return host.get().isAvailable();
   }

   public String getFaultDomain() {
      return host.get().getFaultDomain();
   }

   public String getHostname() {
      return host.get().getName();
   }

   /**
    * Sets the current host for this client. If host name changes, this client
    * becomes invalid and needs to be recreated for the new host.
    *
    * @param host new host definition
    */
   public void setHost(Host host) {
      Assert.notNull(host, "Host must be specified");
      // Only a name change rebuilds the client; other host changes just replace the stored host.
      boolean hostNameChanged = !host.getName().equals(getHostname());
      this.host.set(host);
      if (hostNameChanged) {
         // The old client is shut down before a new client and session take over.
         shutDown();
         createDpdSession();
      }
   }

   /**
    * Shuts this DPD host down
    */
   public void shutDown() {
      // Only the client is shut down; the session reference stays as it was.
      dpdClient.shutDown();
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info = info.append(" [Host ID=");
      info = info.append(host.get().getId());
      info = info.append(", ");
      info = info.append(" Name=");
      info = info.append(getHostname());
      info.append("]");
      return info.toString();
   }
}
