/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.util;

public final class StringUtil {
   private StringUtil() {
   }

   /** Indents the continuation lines of a nested multi-line text: 6 spaces for array elements, 3 otherwise. */
   public static String indent(String text, boolean arrayElement) {
      if (text == null) {
         return null;
      }
      return text.replace("\n", arrayElement ? "\n      " : "\n   ");
   }
}
