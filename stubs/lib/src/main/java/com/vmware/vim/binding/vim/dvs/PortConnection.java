/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.dvs;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@versionClass(version12.class)
@wsdlName("DistributedVirtualSwitchPortConnection")
@data
@propertyOrder({"switchUuid", "portgroupKey", "portKey", "connectionCookie"})
public class PortConnection extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String switchUuid;
   public String portgroupKey;
   public String portKey;
   public Integer connectionCookie;

   public PortConnection() {
   }

   public PortConnection(String switchUuid, String portgroupKey, String portKey, Integer connectionCookie) {
      this.switchUuid = switchUuid;
      this.portgroupKey = portgroupKey;
      this.portKey = portKey;
      this.connectionCookie = connectionCookie;
   }
}
