package com.vmware.vsandp.dps.rm;

/**
 * Exception that is thrown when a failfast notification occurs to locally terminate an operation.
 */
public class FailFastException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so it can be thrown without being declared. The cause carries the original
     * failure.
     */
    public FailFastException(Throwable cause) {
        super(cause);
    }

}
