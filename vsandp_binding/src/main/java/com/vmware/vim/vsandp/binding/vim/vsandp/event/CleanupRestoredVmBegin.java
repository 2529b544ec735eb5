/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Event data extending DpEvent and bound to version11. It has three String properties whose wire
 * order is cgId, instanceId, vmName.
 */
@versionClass(version11.class)
@wsdlName("CleanupRestoredVmBegin")
@data
@propertyOrder({"cgId", "instanceId", "vmName"})
public class CleanupRestoredVmBegin extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String instanceId;
   public String vmName;

   public CleanupRestoredVmBegin() {
   }

   // Parameters are positional Strings in property order. Passing vmName second would still
   // compile and would put the name into instanceId.
   public CleanupRestoredVmBegin(String cgId, String instanceId, String vmName) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.vmName = vmName;
   }
}
