package com.vmware.vim.binding.pbm.version;

import java.util.ArrayList;

/**
 * {@code versions} lists versioned interfaces for the current pbm API.
 */
public class versions {
   /**
    * The newest, stable, public and dotted aliases all point to version14 and must move together
    * when a newer version is added.
    */
   public static final Class<?> PBM_VERSION_NEWEST = version14.class;
   public static final Class<?> PBM_VERSION_STABLE = version14.class;
   public static final Class<?> PBM_VERSION_PUBLIC = version14.class;
   public static final Class<?> PBM_VERSION_DOTTED = version14.class;
   public static final Class<?> PBM_VERSION_OLDEST = version1.class;

   /**
    * List of all supported binding versions starting with the latest
    */
   public static final ArrayList<Class<?>> PBM_VERSIONS_LIST = new ArrayList<>();

   static {
      // Order runs newest to oldest, so the first entry equals PBM_VERSION_NEWEST and the last
      // equals PBM_VERSION_OLDEST.
      PBM_VERSIONS_LIST.add(version14.class);
      PBM_VERSIONS_LIST.add(version13.class);
      PBM_VERSIONS_LIST.add(version12.class);
      PBM_VERSIONS_LIST.add(version11.class);
      PBM_VERSIONS_LIST.add(version2.class);
      PBM_VERSIONS_LIST.add(version1.class);
   }
}
