/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server;

/** A check run on each call before invocation; the call goes on after setValid(), or is answered with the fault. */
public interface ActivationValidator {
   void validate(Activation activation, Future future);

   interface Future {
      void setValid();

      void setFault(Exception fault);
   }
}
