/*
 * A VsanDpFault whose message comes from the constructor argument. The two-argument form also
 * records an underlying exception as its fault cause, so the original failure stays attached when
 * this fault is raised.
 */
package com.vmware.vsandp.dps.rm.exceptions;

import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpFault;

/**
 *  TokenAcquisitionFailedException - Exception for failed token acquisition attempt.
 */
public class TokenAcquisitionFailedException extends VsanDpFault {
   public TokenAcquisitionFailedException(String msg) {
      super();
      this.setMessage(msg);
   }

   public TokenAcquisitionFailedException(String message, Exception cause) {
      super();
      this.setMessage(message);
      this.setFaultCause(cause);
   }
}
