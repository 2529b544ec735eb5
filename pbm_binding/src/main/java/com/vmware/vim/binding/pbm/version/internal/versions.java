/*
 * Gathers the internal pbm version markers into class constants. Four aliases all point to
 * version14 and the oldest points to version1, while a list built once in the static initializer
 * holds all six numbered markers.
 */
package com.vmware.vim.binding.pbm.version.internal;

public class versions {
   public final static Class<?> PBM_VERSION_NEWEST             = version14.class;
   public final static Class<?> PBM_VERSION_STABLE             = version14.class;
   public final static Class<?> PBM_VERSION_PUBLIC             = version14.class;
   public final static Class<?> PBM_VERSION_DOTTED             = version14.class;
   public final static Class<?> PBM_VERSION_OLDEST             = version1.class;

   /**
    * Ordered newest to oldest, so index 0 holds version14 and index 5, the last of six entries,
    * holds version1, matching PBM_VERSION_OLDEST.
    */
   public final static java.util.ArrayList<Class<?>> PBM_VERSIONS_LIST = new java.util.ArrayList<Class<?>>();

   static {
                        PBM_VERSIONS_LIST.add(version14.class);
                        PBM_VERSIONS_LIST.add(version13.class);
                        PBM_VERSIONS_LIST.add(version12.class);
                        PBM_VERSIONS_LIST.add(version11.class);
                        PBM_VERSIONS_LIST.add(version2.class);
                        PBM_VERSIONS_LIST.add(version1.class);

   }
}
