package com.vmware.vsandp.dps.providers.exceptions;

/**
 * This exception represent an error that occurred due to requesting a provider by invalid details object.
 */
public class InvalidProviderTypeException extends Exception {
  /**
   * Thrown by coordinator lookups when the details object matches no provider.
   */
  public InvalidProviderTypeException(String msg) {
    super(msg);
  }

  public InvalidProviderTypeException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
