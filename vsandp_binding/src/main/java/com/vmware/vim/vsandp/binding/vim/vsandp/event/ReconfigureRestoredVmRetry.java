/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Shares cgId, instanceId and registeredVmName with ReconfigureRestoredVmFailed, then ends with
 * duplicateName and newVmName. It has no errorClassName or message field.
 */
@versionClass(version11.class)
@wsdlName("ReconfigureRestoredVmRetry")
@data
@propertyOrder({"cgId", "instanceId", "registeredVmName", "duplicateName", "newVmName"})
public class ReconfigureRestoredVmRetry extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String instanceId;
   public String registeredVmName;
   public String duplicateName;
   public String newVmName;

   public ReconfigureRestoredVmRetry() {
   }

   // Five Strings in propertyOrder sequence. Since duplicateName and newVmName are adjacent
   // Strings, swapping them compiles and stores each name in the other's field.
   public ReconfigureRestoredVmRetry(String cgId, String instanceId, String registeredVmName,
         String duplicateName, String newVmName) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.registeredVmName = registeredVmName;
      this.duplicateName = duplicateName;
      this.newVmName = newVmName;
   }
}
