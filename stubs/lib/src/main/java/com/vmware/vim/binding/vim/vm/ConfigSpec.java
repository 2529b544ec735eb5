/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vim.vm.device.VirtualDeviceSpec;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Carries only name, deviceChange and vmProfile, while the vSphere VirtualMachineConfigSpec has
 * many more properties, such as numCPUs and memoryMB.
 */
@versionClass(version12.class)
@wsdlName("VirtualMachineConfigSpec")
@data
@propertyOrder({"name", "deviceChange", "vmProfile"})
public class ConfigSpec extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String name;
   public VirtualDeviceSpec[] deviceChange;
   public ProfileSpec[] vmProfile;

   public ConfigSpec() {
   }

   public void setName(String name) {
      this.name = name;
   }

   public void setDeviceChange(VirtualDeviceSpec[] deviceChange) {
      this.deviceChange = deviceChange;
   }

   public void setVmProfile(ProfileSpec[] vmProfile) {
      this.vmProfile = vmProfile;
   }
}
