/*
 * Describes a vCenter session as a set of accessors, one for each area of the API such as tasks,
 * events, VMs, hosts, datastores and extensions, plus property collector access and a task
 * monitor. The three future-returning methods do remote work: logging in, reading the server's
 * about info and fetching the root folder reference.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.PcDomain;
import com.vmware.vsandp.dps.rm.Session;
import com.vmware.vsandp.dps.rm.TaskManagerDomain;
import com.vmware.vsandp.dps.rm.TaskMonitor;
import com.vmware.vsandp.dps.rm.pcm.PropertyCollectorManager;

import scala.concurrent.Future;

public interface VcSession extends Session {
   public FolderDomain getFolderDomain();
   public ManagedEntityDomain getManagedEntityDomain();
   public TaskManagerDomain getTaskDomain();
   public EventDomain getEventDomain();
   public VmDomain getVmDomain();
   public DatacenterDomain getDcDomain();
   public DatastoreDomain getDsDomain();
   public ClusterComputeResourceDomain getClusterComputeResourceDomain();
   public ExtensionDomain getExtensionDomain();
   public HostDomain getHostDomain();
   public PcDomain getPcDomain();
   public AuthorizationManagerDomain getAuthorizationManagerDomain();
   public PropertyCollectorManager getPcManager();
   public TaskMonitor getTaskMonitor();
   public ServerInventoryProvider getServerInventoryProvider();
   public Future<UserSession> login();
   public Future<AboutInfo> getAboutInfo();
   public Future<ManagedObjectReference> getRootFolder();
}
