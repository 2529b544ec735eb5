/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("NotSupported")
public class NotSupported extends RuntimeFault {
   private static final long serialVersionUID = 1L;
}
