/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

import com.vmware.vim.vmomi.core.types.impl.VmodlTypeMapImpl;

/** The process-wide type map. Without initContext, the first getContext() registers the default packages. */
public class VmodlContext {
   private static final String[] DEFAULT_PACKAGES = {"com.vmware.vim.binding", "com.vmware.vim.vsandp.binding"};
   private static VmodlContext context;

   private final VmodlTypeMapImpl typeMap = new VmodlTypeMapImpl();

   private VmodlContext() {
   }

   /** Registers every annotated binding class of these packages (and their sub-packages). */
   public static synchronized VmodlContext initContext(String[] packages) {
      if (context == null) {
         context = new VmodlContext();
         context.typeMap.registerPackage("com.vmware.vim.binding.vmodl");
      }
      for (String name : packages) {
         context.typeMap.registerPackage(name);
      }
      return context;
   }

   public static synchronized VmodlContext getContext() {
      return context != null ? context : initContext(DEFAULT_PACKAGES);
   }

   public VmodlTypeMap getVmodlTypeMap() {
      return typeMap;
   }
}
