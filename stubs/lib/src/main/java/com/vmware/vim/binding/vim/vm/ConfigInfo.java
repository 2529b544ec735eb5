/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.encryption.CryptoKeyId;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The real VirtualMachineConfigInfo holds far more, such as guestId, version, files and
 * extraConfig, while this stub keeps five properties.
 */
@versionClass(version12.class)
@wsdlName("VirtualMachineConfigInfo")
@data
@propertyOrder({"name", "uuid", "instanceUuid", "hardware", "keyId"})
public class ConfigInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String name;
   public String uuid;
   public String instanceUuid;
   public VirtualHardware hardware;
   public CryptoKeyId keyId;

   public ConfigInfo() {
   }

   public String getName() {
      return name;
   }

   public String getUuid() {
      return uuid;
   }

   public String getInstanceUuid() {
      return instanceUuid;
   }

   public VirtualHardware getHardware() {
      return hardware;
   }
}
