/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

/** Base of every fault a remote call may raise; unchecked, and sent back to the caller as its own class. */
@wsdlName("MethodFault")
@propertyOrder({"faultCause", "faultMessage"})
public class MethodFault extends RuntimeException implements DataObject {
   private static final long serialVersionUID = 1L;

   private Exception faultCause;
   private LocalizableMessage[] faultMessage;
   private String message;

   public MethodFault() {
   }

   public Exception getFaultCause() {
      return faultCause;
   }

   public void setFaultCause(Exception faultCause) {
      this.faultCause = faultCause;
   }

   public LocalizableMessage[] getFaultMessage() {
      return faultMessage;
   }

   public void setFaultMessage(LocalizableMessage[] faultMessage) {
      this.faultMessage = faultMessage;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   @Override
   public String getMessage() {
      return message;
   }

   @Override
   public String toString() {
      return getClass().getName() + (message == null ? "" : ": " + message)
            + (faultCause == null ? "" : " (cause: " + faultCause + ")");
   }
}
