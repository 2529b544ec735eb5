/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("DistributedVirtualSwitch")
@managed
public interface DistributedVirtualSwitch extends ManagedEntity {
   @name("uuid")
   void getUuid(Future<String> _completionFuture);

   @name("uuid")
   String getUuid();
}
