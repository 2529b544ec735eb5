/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.host.ConfigManager;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** The name (the host's address) is the inherited property "name". */
@versionClass(version12.class)
@wsdlName("HostSystem")
@managed
public interface HostSystem extends ManagedEntity {
   @name("configManager")
   void getConfigManager(Future<ConfigManager> _completionFuture);

   @name("configManager")
   ConfigManager getConfigManager();

   @versionClass(version12.class)
   @wsdlName("HostSystemConnectionState")
   public enum ConnectionState {
      connected, disconnected, notResponding
   }
}
