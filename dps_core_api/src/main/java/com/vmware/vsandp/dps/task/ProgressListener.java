/*
 * Callback contract that receives progress updates as an integer percentage.
 */
package com.vmware.vsandp.dps.task;

public interface ProgressListener {
   public void onProgressUpdated(int percentage);
}
