/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.query;

import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** Raised by waitForUpdatesEx when the given version is not one the collector knows. */
@versionClass(version2.class)
@wsdlName("InvalidCollectorVersion")
public class InvalidCollectorVersion extends MethodFault {
   private static final long serialVersionUID = 1L;

   public InvalidCollectorVersion() {
   }
}
