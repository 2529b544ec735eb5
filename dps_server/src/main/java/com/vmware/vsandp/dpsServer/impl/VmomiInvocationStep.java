/*
 * Invocation step that starts the call timer before handing the activation on, and runs each
 * call's task wrapped in RunnableWithTLS; the completion step later stops that timer.
 */
package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.impl.InvocationStep;
import com.vmware.vim.vmomi.server.impl.InvocationTask;
import com.vmware.vsandp.dps.tlsWrapper.RunnableWithTLS;

public class VmomiInvocationStep extends InvocationStep
{
    public VmomiInvocationStep()
    {
        super(null);
   }

   @Override
   public void process(Activation item)
   {
       VmomiCallTimer.startTimer(item);
       super.process(item);
   }

   @Override
   public Runnable buildTask(Activation activation)
   {
       return new RunnableWithTLS(new InvocationTask(activation));
   }
}
