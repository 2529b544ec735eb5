/*
 * Mutable connection facts for a VC site: lookup service URI, VC UUID and hostname, set directly
 * by callers with no checks; toString prints all three, showing null for any not yet set.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderDetails;

import java.net.URI;

/**
 * VC site provider details.
 */
public class VcSiteProviderDetails extends SiteProviderDetails {
   /**
    * Lookup service URI.
    */
   public URI lsUri;

   /**
    * VC UUID.
    */
   public String vcUuid;

   /**
    * VC hostname.
    */
   public String vcHostname;

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("Lookup service URI=");
      info.append(lsUri);
      info.append(", VC UUID=");
      info.append(vcUuid);
      info.append(", VC hostname=");
      info.append(vcHostname);
      info.append("]");
      return info.toString();
   }
}
