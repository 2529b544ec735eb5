package com.vmware.vsandp.dps.providers.exceptions;

/**
 * An exception that reports that some site entity is not found.
 */
public class SiteNotFoundException extends Exception {
  /**
   * Checked exception, so callers must handle a missing site explicitly.
   */
  public SiteNotFoundException(String msg) {
    super(msg);
  }

  public SiteNotFoundException(String msg, Throwable cause) {
    super(msg, cause);
  }

}
