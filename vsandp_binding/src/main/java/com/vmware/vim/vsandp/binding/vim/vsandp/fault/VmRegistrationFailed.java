/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

@versionClass(version11.class)
@wsdlName("VmRegistrationFailed")
@propertyOrder({"vmxPath"})
public class VmRegistrationFailed extends RecoveryFailed {
   private static final long serialVersionUID = 1L;

   private String vmxPath;

   // Implicitly calls RecoveryFailed's no-argument constructor, so vmxPath and the inherited
   // values start null.
   public VmRegistrationFailed() {
   }

   // Passes its first four arguments to RecoveryFailed in that class's order, then stores vmxPath
   // as given.
   public VmRegistrationFailed(String cgId, String instanceId, String imageKey, String vmId, String vmxPath) {
      super(cgId, instanceId, imageKey, vmId);
      this.vmxPath = vmxPath;
   }

   public String getVmxPath() {
      return vmxPath;
   }
}
