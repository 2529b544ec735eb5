/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.host;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** The host's storage-cluster service (ConfigManager.vsanSystem). */
@versionClass(version12.class)
@wsdlName("HostVsanSystem")
@managed
public interface VsanSystem extends ManagedObject {
   /** The secret the host's data-protection daemon accepts at login. */
   void fetchVsanSharedSecret(Future<String> _completionFuture);

   String fetchVsanSharedSecret();
}
