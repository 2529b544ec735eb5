/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.host;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** The service objects of one host. */
@versionClass(version12.class)
@wsdlName("HostConfigManager")
@data
@propertyOrder({"vsanSystem"})
public class ConfigManager extends DynamicDataImpl {
   // The real type holds many more service references than vsanSystem.
   private static final long serialVersionUID = 1L;

   /** A VsanSystem. */
   public ManagedObjectReference vsanSystem;

   public ConfigManager() {
   }

   public ManagedObjectReference getVsanSystem() {
      return vsanSystem;
   }
}
