/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("InvalidArgument")
@propertyOrder({"invalidProperty"})
public class InvalidArgument extends RuntimeFault {
   private static final long serialVersionUID = 1L;

   private String invalidProperty;

   public InvalidArgument() {
   }

   public InvalidArgument(String invalidProperty) {
      this.invalidProperty = invalidProperty;
   }

   public String getInvalidProperty() {
      return invalidProperty;
   }

   @Override
   public String toString() {
      return super.toString() + " invalidProperty = " + invalidProperty;
   }
}
