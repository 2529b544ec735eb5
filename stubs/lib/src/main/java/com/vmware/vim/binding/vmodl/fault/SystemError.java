/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("SystemError")
@propertyOrder({"reason"})
public class SystemError extends RuntimeFault {
   private static final long serialVersionUID = 1L;

   private String reason;

   public SystemError() {
   }

   public SystemError(String reason) {
      this.reason = reason;
   }

   public String getReason() {
      return reason;
   }

   @Override
   public String toString() {
      return super.toString() + " reason = " + reason;
   }
}
