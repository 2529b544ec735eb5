/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

@wsdlName("RuntimeFault")
public class RuntimeFault extends MethodFault {
   private static final long serialVersionUID = 1L;
}
