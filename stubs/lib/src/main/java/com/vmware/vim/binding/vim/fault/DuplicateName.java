/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** An object of that name already exists. */
@versionClass(version12.class)
@wsdlName("DuplicateName")
public class DuplicateName extends MethodFault {
   /**
    * The real DuplicateName extends VimFault, not MethodFault.
    */
   private static final long serialVersionUID = 1L;

   public DuplicateName() {
   }
}
