/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying a cgId and an instanceId string, in that property order. Each has a getter and no
 * setter.
 */
@versionClass(version11.class)
@wsdlName("InstanceNotFound")
@propertyOrder({"cgId", "instanceId"})
public class InstanceNotFound extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private String cgId;
   private String instanceId;

   // Both getters return null for a fault built this way.
   public InstanceNotFound() {
   }

   // Both arguments are strings bound by position, cgId first. Swapping them compiles and stores
   // each value under the other name.
   public InstanceNotFound(String cgId, String instanceId) {
      this.cgId = cgId;
      this.instanceId = instanceId;
   }

   public String getCgId() {
      return cgId;
   }

   public String getInstanceId() {
      return instanceId;
   }
}
