/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;

/**
 * The public class also has arg, the message arguments; this stub does not.
 */
@wsdlName("LocalizableMessage")
@data
@propertyOrder({"key", "message"})
public class LocalizableMessage extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String key;
   public String message;

   public String getKey() {
      return key;
   }

   public String getMessage() {
      return message;
   }

   @Override
   public String toString() {
      return "(vmodl.LocalizableMessage) {key = " + key + ", message = " + message + "}";
   }
}
