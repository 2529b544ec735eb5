/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

@versionClass(version11.class)
@wsdlName("VsanDpWrapperFault")
@propertyOrder({"faultType", "wrappedMessage"})
public class VsanDpWrapperFault extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   // The wrapped fault's type is kept as plain text, not as a class.
   private String faultType;
   private String wrappedMessage;

   public VsanDpWrapperFault() {
   }

   // Besides storing both values, this copies wrappedMessage into the base fault's message through
   // setMessage, so the wrapped text also serves as the fault's own message. The no-argument
   // constructor leaves all three unset.
   public VsanDpWrapperFault(String faultType, String wrappedMessage) {
      this.faultType = faultType;
      this.wrappedMessage = wrappedMessage;
      setMessage(wrappedMessage);
   }

   public String getFaultType() {
      return faultType;
   }

   public String getWrappedMessage() {
      return wrappedMessage;
   }
}
