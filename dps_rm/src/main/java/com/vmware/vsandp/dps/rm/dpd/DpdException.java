/*
 * Unchecked exception with a message and optional cause, so throwers need not declare it.
 */
package com.vmware.vsandp.dps.rm.dpd;

public class DpdException extends RuntimeException {

   private static final long serialVersionUID = 1L;

   public DpdException(String message) {
      super(message);
   }

   public DpdException(String message, Throwable cause) {
      super(message, cause);
   }
}
