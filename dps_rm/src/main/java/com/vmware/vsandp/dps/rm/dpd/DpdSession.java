/*
 * Session contract exposing the property collector domain and manager, the task monitor,
 * references to the fixed service objects and an asynchronous login.
 */
package com.vmware.vsandp.dps.rm.dpd;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.PcDomain;
import com.vmware.vsandp.dps.rm.Session;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.pcm.PropertyCollectorManager;

import scala.concurrent.Future;

public interface DpdSession extends Session {
   PcDomain getPcDomain();
   PropertyCollectorManager getPcManager();
   ManagedObjectReference getInventoryServiceRef();
   ManagedObjectReference getProtectionServiceRef();
   ManagedObjectReference getImageServiceRef();
   ManagedObjectReference getReplicaSeriesManagerRef();
   ManagedObjectReference getOptionManagerRef();
   ManagedObjectReference getSessionManagerRef();
   TaskMonitor getTaskMonitor();
   /**
    * In the implementation the future completes with no value when login succeeds, or fails with
    * the fetch or login error.
    */
   Future<Void> login();
}
