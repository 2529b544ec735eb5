/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Same four properties, in the same order, as ReconfigureRestoredVmBegin. Only the class and its
 * wsdlName distinguish the two.
 */
@versionClass(version11.class)
@wsdlName("ReconfigureRestoredVmEnd")
@data
@propertyOrder({"cgId", "instanceId", "tempVmName", "vmName"})
public class ReconfigureRestoredVmEnd extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String instanceId;
   public String tempVmName;
   public String vmName;

   public ReconfigureRestoredVmEnd() {
   }

   // Assigns cgId, instanceId, tempVmName and vmName in that order. For example, ("a", "b", "c",
   // "d") gives tempVmName "c".
   public ReconfigureRestoredVmEnd(String cgId, String instanceId, String tempVmName, String vmName) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.tempVmName = tempVmName;
      this.vmName = vmName;
   }
}
