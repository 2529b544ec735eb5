/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vsan.host;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@versionClass(version12.class)
@wsdlName("VsanHostFaultDomainInfo")
@data
@propertyOrder({"name"})
public class FaultDomainInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String name;

   public FaultDomainInfo() {
   }

   public String getName() {
      return name;
   }
}
