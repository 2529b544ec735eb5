/*
 * Unchecked exception for vCenter failures, carrying a message and an optional cause.
 */
package com.vmware.vsandp.dps.rm.vc;

public class VcException extends RuntimeException {
   private static final long serialVersionUID = 1L;

   public VcException(String message) {
      super(message);
   }

   public VcException(String message, Throwable cause) {
      super(message, cause);
   }
}
