/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm.device;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.dvs.PortConnection;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The card has no properties of its own here, unlike the vSphere VirtualEthernetCard, which has
 * macAddress and addressType. NetworkBackingInfo declares deviceName and useAutoDetect itself,
 * while vSphere inherits them from its device backing base.
 */
@versionClass(version12.class)
@wsdlName("VirtualEthernetCard")
@data
public class VirtualEthernetCard extends VirtualDevice {
   private static final long serialVersionUID = 1L;

   @versionClass(version12.class)
   @wsdlName("VirtualEthernetCardDistributedVirtualPortBackingInfo")
   @data
   @propertyOrder({"port"})
   public static class DistributedVirtualPortBackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public PortConnection port;

      public DistributedVirtualPortBackingInfo() {
      }

      public DistributedVirtualPortBackingInfo(PortConnection port) {
         this.port = port;
      }
   }

   @versionClass(version12.class)
   @wsdlName("VirtualEthernetCardNetworkBackingInfo")
   @data
   @propertyOrder({"deviceName", "useAutoDetect", "network", "inPassthroughMode"})
   public static class NetworkBackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public String deviceName;
      public Boolean useAutoDetect;
      public ManagedObjectReference network;
      public Boolean inPassthroughMode;

      public NetworkBackingInfo() {
      }

      public NetworkBackingInfo(String deviceName, Boolean useAutoDetect, ManagedObjectReference network,
            Boolean inPassthroughMode) {
         this.deviceName = deviceName;
         this.useAutoDetect = useAutoDetect;
         this.network = network;
         this.inPassthroughMode = inPassthroughMode;
      }
   }

   @versionClass(version12.class)
   @wsdlName("VirtualEthernetCardOpaqueNetworkBackingInfo")
   @data
   @propertyOrder({"opaqueNetworkId", "opaqueNetworkType"})
   public static class OpaqueNetworkBackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public String opaqueNetworkId;
      public String opaqueNetworkType;

      public OpaqueNetworkBackingInfo() {
      }

      public OpaqueNetworkBackingInfo(String opaqueNetworkId, String opaqueNetworkType) {
         this.opaqueNetworkId = opaqueNetworkId;
         this.opaqueNetworkType = opaqueNetworkType;
      }
   }
}
