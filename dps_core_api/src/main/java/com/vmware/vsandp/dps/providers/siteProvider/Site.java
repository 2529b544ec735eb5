/*
 * Plain inventory site record with public mutable fields, and a toString giving a one-line
 * summary.
 */
package com.vmware.vsandp.dps.providers.siteProvider;

/**
 * Inventory site.
 */
public class Site {
  public String id;
  public String name;
  public String description;
  public SiteType siteType;
  public SiteProviderDetails siteProviderDetails;

  @Override
  public String toString() {
    // Yields, for example, "Site [ID=s1, Name=main (Type=VC), Description=null]";
    // siteProviderDetails is left out, and null fields print as null.
    StringBuilder info = new StringBuilder();
    info.append(this.getClass().getSimpleName());
    info = info.append(" [ID=");
    info = info.append(id);
    info = info.append(", Name=");
    info = info.append(name);
    info = info.append(" (Type=");
    info = info.append(siteType);
    info = info.append("), Description=");
    info = info.append(description);
    info.append("]");
    return info.toString();
  }
}
