/*
 * Measures how long each VMOMI call takes. startTimer stamps the activation with the wall-clock
 * time under a shared key, and stopTimer, run later on the same activation, reads it back and logs
 * the elapsed milliseconds. Slow calls are logged as warnings and the rest at debug, each tagged
 * with operation id, method and client address.
 */
package com.vmware.vsandp.dpsServer.impl;

import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.common.BindingInfo;
import com.vmware.vim.vmomi.server.common.TcpBindingInfo;
import com.vmware.vim.vmomi.server.util.DiagnosticContextUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VmomiCallTimer
{
    private static final String TIME_KEY = "time";

    private static final Logger logger = LoggerFactory
            .getLogger(VmomiCallTimer.class);

    /**
     * Milliseconds; a call started at 10000 and stopped at 12500 takes 2500 ms and is warned
     * about, while one taking exactly 2000 ms is logged at debug.
     */
    private static final long TIME_THRESHOLD = 2000;

    public static void startTimer(Activation item)
    {
        logger.debug("vmomiOp-start {}", getOperationInfo(item));
        item.putActivationObject(TIME_KEY, new Long(System.currentTimeMillis()));
    }

    public static void stopTimer(Activation item)
    {
        Object t = null;
        try
        {
            t = item.getActivationObject(TIME_KEY);
        }
        catch (IllegalStateException e)
        {
           logger.warn("Unable to get activation object '{}' while looking for operation timestamp", TIME_KEY);
           return;
        }

        // A missing or non-Long stamp leaves no start time to subtract from, so an error is logged
        // and no duration is reported.
        if (t == null || !(t instanceof Long))
        {
            logger.error("Unable to find the timestamp for " + getOperationInfo(item));
            return;
        }

        long startTime = 0;
        try
        {
            startTime = (Long) t;
        }
        catch (Exception e)
        {
            logger.error("Unexpected exception", e);
        }
        long callTime = System.currentTimeMillis() - startTime;

        if (callTime > TIME_THRESHOLD)
        {
            logger.warn("vmomiOp-end {}; time: {} ms", getOperationInfo(item), callTime);
        }
        else
        {
            logger.debug("vmomiOp-end {}; time: {} ms", getOperationInfo(item), callTime);
        }

    }

    private static String getOperationInfo(Activation activation)
    {
        String caller = "";
        String operationId = "";
        String methodName = "";

        // Each part sits in its own try that ignores any Throwable, so a failure leaves just that
        // part empty and the summary is still built.
        try
        {
            methodName = activation.getMethod()
                    .getManagedObjectType()
                    .getWsdlName()
                    + "."
                    + activation.getMethod().getWsdlName();
        }
        catch (Throwable e)
        {
        }
        try
        {
            BindingInfo bindingInfo = activation.getRequest()
                    .getBindingInfo();
            if (bindingInfo instanceof TcpBindingInfo)
            {
                TcpBindingInfo bi = (TcpBindingInfo) bindingInfo;
                caller = "" + bi.getPeerAddress() + ":" + bi.getPeerPort();
            }
        }
        catch (Throwable e)
        {
        }
        try
        {
            operationId = DiagnosticContextUtils
                    .getOperationId(activation.getRequest()
                            .getRequestContext());
        }
        catch (Throwable e)
        {
        }

        return String.format("opId: %s; method: %s; client: %s", operationId,
                methodName, caller);
    }

}
