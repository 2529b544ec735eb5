/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Replaces tempVmName with registeredVmName, which sits before vmName, and ends with
 * errorClassName as a String class name.
 */
@versionClass(version11.class)
@wsdlName("ReconfigureRestoredVmFailed")
@data
@propertyOrder({"cgId", "instanceId", "registeredVmName", "vmName", "errorClassName"})
public class ReconfigureRestoredVmFailed extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String instanceId;
   public String registeredVmName;
   public String vmName;
   public String errorClassName;

   public ReconfigureRestoredVmFailed() {
   }

   // Five positional Strings in propertyOrder sequence. For example, ("a", "b", "c", "d", "e")
   // sets registeredVmName "c", vmName "d" and errorClassName "e".
   public ReconfigureRestoredVmFailed(String cgId, String instanceId, String registeredVmName,
         String vmName, String errorClassName) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.registeredVmName = registeredVmName;
      this.vmName = vmName;
      this.errorClassName = errorClassName;
   }
}
