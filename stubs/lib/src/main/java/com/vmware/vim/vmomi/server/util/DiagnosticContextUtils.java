/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.util;

import com.vmware.vim.vmomi.core.RequestContext;

public final class DiagnosticContextUtils {
   private DiagnosticContextUtils() {
   }

   /** The "operationID" entry of the context, or null (also for a null context). */
   public static String getOperationId(RequestContext context) {
      return context == null ? null : (String) context.get("operationID");
   }
}
