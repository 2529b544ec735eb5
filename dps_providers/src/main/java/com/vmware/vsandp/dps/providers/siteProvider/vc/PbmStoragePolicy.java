/*
 * Storage policy backed by a PBM profile id; the inherited id is taken from the profile's unique
 * id, while the name is supplied separately.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vsandp.dps.providers.siteProvider.StoragePolicy;

/**
 * Storage policy on VC that uses PBM service.
 */
public class PbmStoragePolicy extends StoragePolicy {
   private ProfileId profile;

   public PbmStoragePolicy(final ProfileId profile, final String name) {
      this.profile = profile;
      // Dereferences profile, so a null profile fails here with a NullPointerException before name
      // is set.
      this.id = profile.getUniqueId();
      this.name = name;
   }

   public ProfileId getProfile() {
      return this.profile;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("ID=");
      info.append(id);
      info.append(", name=");
      info.append(name);
      info.append(", profile=");
      info.append(profile);
      info.append("]");
      return info.toString();
   }
}
