/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("RequestCanceled")
public class RequestCanceled extends RuntimeFault {
   private static final long serialVersionUID = 1L;
}
