/*
 * Rewrites a failed call's fault into a VMODL one before completion continues, then stops the call
 * timer. Faults that are already MethodFault or RuntimeFault pass through unchanged; connection
 * errors become ConnectionDown, and any other exception is wrapped with its class name and
 * message.
 */
package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.http.impl.CompletionContinuerStep;
import com.vmware.vim.vmomi.server.impl.ActivationImpl;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ConnectionDown;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpWrapperFault;

import java.net.ConnectException;

/**
 * A step to handle vsanDp exceptions
 */
public class VmomiCompletionContinuerStep extends CompletionContinuerStep {

    @Override
    public void process(Activation item)
    {
        // Activations of other implementations skip both the fault conversion and the timer stop.
        if (!(item instanceof ActivationImpl))
        {
            super.process(item);
            return;
        }

        Exception ex = item.getFault();
        if (ex != null && !(ex instanceof MethodFault) && !(ex instanceof RuntimeFault))
        {
            if ((ex instanceof ConnectException) || (ex instanceof ConnectionException))
            {
                item.setFault(new ConnectionDown());
            }
            else
            {
                // any non VMODL exceptions will be converted to VsanDpWrapperFault
                String faultType = ex.getClass().getCanonicalName();
                String faultMessage = ex.getMessage();

                // Exceptions without a message reuse the class name, so a bare
                // IllegalStateException is wrapped with type and message both equal to
                // java.lang.IllegalStateException.
                if (faultMessage == null)
                {
                    faultMessage = faultType;
                }

                item.setFault(new VsanDpWrapperFault(faultType, faultMessage));
            }
        }

        super.process(item);
        VmomiCallTimer.stopTimer(item);
    }
}
