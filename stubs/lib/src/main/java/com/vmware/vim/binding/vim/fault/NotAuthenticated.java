/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** The call needs a logged-in session. */
@versionClass(version12.class)
@wsdlName("NotAuthenticated")
public class NotAuthenticated extends RuntimeFault {
   /**
    * The real NotAuthenticated extends NoPermission.
    */
   private static final long serialVersionUID = 1L;

   public NotAuthenticated() {
   }
}
