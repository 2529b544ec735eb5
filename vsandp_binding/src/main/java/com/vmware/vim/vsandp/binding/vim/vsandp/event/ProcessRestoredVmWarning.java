/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Keyed by imageId and restoredVmName rather than cgId and instanceId, with free text in message,
 * the same shape as CleanupRestoredVmWarning.
 */
@versionClass(version11.class)
@wsdlName("ProcessRestoredVmWarning")
@data
@propertyOrder({"imageId", "restoredVmName", "message"})
public class ProcessRestoredVmWarning extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String imageId;
   public String restoredVmName;
   public String message;

   public ProcessRestoredVmWarning() {
   }

   // Stores imageId, restoredVmName and message unchanged in propertyOrder sequence.
   public ProcessRestoredVmWarning(String imageId, String restoredVmName, String message) {
      this.imageId = imageId;
      this.restoredVmName = restoredVmName;
      this.message = message;
   }
}
