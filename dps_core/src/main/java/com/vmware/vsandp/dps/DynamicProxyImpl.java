/*
 * Wraps a target object behind a JDK dynamic proxy so that each interface call can be delayed
 * before it reaches the target. newInstance builds the proxy with this handler. invoke reads the
 * delay records from DebugProxyConfig, takes the delay of the first record whose method name and
 * optional operation ID prefix match, sleeps for that long, then calls the target reflectively.
 * With no records, or no match, the call goes straight through.
 */
package com.vmware.vsandp.dps;

import com.vmware.vim.vmomi.server.util.DiagnosticContextUtils;
import com.vmware.vsandp.dps.tlsWrapper.ThreadLocalStorage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DynamicProxyImpl implements InvocationHandler {
    protected Object obj;
    private static final Logger log = LoggerFactory.getLogger(DynamicProxyImpl.class);

    public DynamicProxyImpl(Object obj) {
        this.obj = obj;
        log.info("Creating a dynamic proxy handler for: '{}'.",
                obj.getClass().getSimpleName());
    }

    /**
     * Unwraps InvocationTargetException so the proxy's caller sees the target's own exception
     * rather than the reflective wrapper.
     */
    private Object doNormalInvoke(Method m, Object[] args) throws Throwable {
        try {
            return m.invoke(obj, args);
        } catch (InvocationTargetException e) {
            log.debug("Normal call method '{}' threw exception.", m.getName(), e.getCause());
            throw e.getCause();
        } catch (IllegalAccessException e) {
            log.debug("Normal call method '{}' encounters illegal access exception.", m.getName(), e);
            throw e;
        } catch (IllegalArgumentException e) {
            log.debug("Normal call method '{}' encounters illegal argument exception.", m.getName(), e);
            throw e;
        }
    }

    /**
     * The loop recomputes the remaining time from the wall clock and sleeps again until the full
     * delay has passed. For example, timeMs 500 with 480 already elapsed leaves 20 more. An
     * interrupt throws out of the loop.
     */
    private void sleep(long timeMs) throws InterruptedException {
        final long startTimeMs = System.currentTimeMillis();
        long timeLeft = timeMs;
        while (timeLeft > 0) {
            Thread.sleep(timeLeft);
            timeLeft = timeMs - (System.currentTimeMillis() - startTimeMs);
        }
    }

    public Object invoke(Object proxy, Method m, Object[] args)
        throws Throwable {

        List<DebugProxyConfig.DelayRecord> delayList = DebugProxyConfig.getInstance().getDelays();

        if (delayList == null || delayList.isEmpty()) {     // no delay configured
            return doNormalInvoke(m, args);
        }

        int delayMs = getRequestedDelay(delayList, m);

        if (delayMs <= 0) {     // no delay required in this case
            return doNormalInvoke(m, args);
        }

        // A failed or interrupted sleep is only logged, so the delay may be shorter, but the
        // target is still invoked.
        try {
            sleep(delayMs);
        } catch (Exception e) {
            log.error("Exception while trying to delay execution", e);
        }

        return doNormalInvoke(m, args);
    }

    /**
     * The first matching record in list order wins, and later records for the same method are
     * ignored. Returns 0 when nothing matches, which invoke treats as no delay.
     */
    private int getRequestedDelay(List<DebugProxyConfig.DelayRecord> delayList, Method m) {
        String invokedMethodName = getLongMethodName(m);

        for (DebugProxyConfig.DelayRecord delay : delayList) {
            if (isMatchingMethod(delay, invokedMethodName, m.getName())) {
                log.debug("Delaying call to {} by {} ms", invokedMethodName, delay.getDelayMs());
                return delay.getDelayMs();
            }
        }

        return 0;
    }

    /**
     * For example, method get declared on interface Foo gives "Foo#get". A record may name either
     * this form or the bare method name.
     */
    private String getLongMethodName(Method m) {
        return String.format("%s#%s", m.getDeclaringClass().getSimpleName(), m.getName());
    }

    private boolean isMatchingMethod(DebugProxyConfig.DelayRecord delayRecord, String longMethodName, String methodName) {
        log.debug("Comparing delay record method {} and current method {}", delayRecord.getMethod(), methodName);
        return (delayRecord.getMethod().equals(methodName) || delayRecord.getMethod().equals(longMethodName))
            && isMatchingOpId(delayRecord);
    }

    /**
     * A record with a null or empty root opId matches any call. Otherwise the current request's
     * operation ID must start with the record's value, and a missing ID never matches.
     */
    private boolean isMatchingOpId(DebugProxyConfig.DelayRecord delayRecord) {
        if (delayRecord.getRootOpId() == null || delayRecord.getRootOpId().isEmpty()) {
            return true;
        }

        String operationId = DiagnosticContextUtils.getOperationId(ThreadLocalStorage.getRequestContext());
        log.debug("Comparing delayRecord opId {} and current opId {}", delayRecord.getRootOpId(), operationId);

        return operationId == null ? false : operationId.startsWith(delayRecord.getRootOpId());
    }

    public static Object newInstance(Object obj, @SuppressWarnings("rawtypes") Class[] interfaces) {
        log.info("Creating a proxy service for: '{}'.",
                obj.getClass().getSimpleName());
        // The proxy uses the target's class loader, so the given interfaces must be visible to
        // that loader.
        return Proxy.newProxyInstance(obj.getClass().getClassLoader(),
                interfaces, new DynamicProxyImpl(obj));
    }

    public static Object newInstance(Object obj,
        @SuppressWarnings("rawtypes") Class interfac) {
        return newInstance(obj, new Class[] { interfac });
    }
}
