/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Event data with four String properties in wire order cgId, instanceId, initiatorId,
 * restoredVmName. Among the event classes here, only the CreateRestoredImage ones carry
 * initiatorId.
 */
@versionClass(version11.class)
@wsdlName("CreateRestoredImageBegin")
@data
@propertyOrder({"cgId", "instanceId", "initiatorId", "restoredVmName"})
public class CreateRestoredImageBegin extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String instanceId;
   public String initiatorId;
   public String restoredVmName;

   public CreateRestoredImageBegin() {
   }

   // All four arguments are positional Strings. For example, new CreateRestoredImageBegin("a",
   // "b", "c", "d") sets initiatorId to "c" and restoredVmName to "d".
   public CreateRestoredImageBegin(String cgId, String instanceId, String initiatorId, String restoredVmName) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.initiatorId = initiatorId;
      this.restoredVmName = restoredVmName;
   }
}
