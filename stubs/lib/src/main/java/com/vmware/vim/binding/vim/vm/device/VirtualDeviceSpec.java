/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm.device;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vim.vm.ProfileSpec;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@versionClass(version12.class)
@wsdlName("VirtualDeviceSpec")
@data
@propertyOrder({"operation", "device", "profile"})
public class VirtualDeviceSpec extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public Operation operation;
   public VirtualDevice device;
   public ProfileSpec[] profile;

   public VirtualDeviceSpec() {
   }

   public void setOperation(Operation operation) {
      this.operation = operation;
   }

   public void setDevice(VirtualDevice device) {
      this.device = device;
   }

   public void setProfile(ProfileSpec[] profile) {
      this.profile = profile;
   }

   @versionClass(version12.class)
   @wsdlName("VirtualDeviceSpecOperation")
   public enum Operation {
      /**
       * Only edit is defined here, while the vSphere operation enum also has add and remove.
       */
      edit
   }
}
