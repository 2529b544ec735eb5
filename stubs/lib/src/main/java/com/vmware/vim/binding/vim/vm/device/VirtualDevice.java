/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm.device;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Keeps only key, backing and connectable, while the vSphere VirtualDevice also has deviceInfo,
 * controllerKey and unitNumber.
 */
@versionClass(version12.class)
@wsdlName("VirtualDevice")
@data
@propertyOrder({"key", "backing", "connectable"})
public class VirtualDevice extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public int key;
   public VirtualDeviceBackingInfo backing;
   public VirtualDeviceConnectInfo connectable;

   public VirtualDevice() {
   }

   public int getKey() {
      return key;
   }

   public VirtualDeviceBackingInfo getBacking() {
      return backing;
   }

   public void setBacking(VirtualDeviceBackingInfo backing) {
      this.backing = backing;
   }

   public VirtualDeviceConnectInfo getConnectable() {
      return connectable;
   }
}
