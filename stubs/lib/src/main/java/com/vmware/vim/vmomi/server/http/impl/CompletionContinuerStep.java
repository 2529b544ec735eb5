/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.http.impl;

import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.impl.ActivationImpl;

/** The last step of a call: sends its result or fault (read now); a fault that is not a MethodFault goes as SystemError. */
public class CompletionContinuerStep {
   public CompletionContinuerStep() {
   }

   public void process(Activation activation) {
      ((ActivationImpl) activation).sendAnswer();
   }
}
