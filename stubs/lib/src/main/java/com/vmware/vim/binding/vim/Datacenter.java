/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * The real datacenter also has a datastoreFolder property, which this stub does not declare.
 */
@versionClass(version12.class)
@wsdlName("Datacenter")
@managed
public interface Datacenter extends ManagedEntity {
   @name("datastore")
   void getDatastore(Future<ManagedObjectReference[]> _completionFuture);

   @name("datastore")
   ManagedObjectReference[] getDatastore();

   @name("network")
   void getNetwork(Future<ManagedObjectReference[]> _completionFuture);

   @name("network")
   ManagedObjectReference[] getNetwork();

   @name("vmFolder")
   void getVmFolder(Future<ManagedObjectReference> _completionFuture);

   @name("vmFolder")
   ManagedObjectReference getVmFolder();

   @name("hostFolder")
   void getHostFolder(Future<ManagedObjectReference> _completionFuture);

   @name("hostFolder")
   ManagedObjectReference getHostFolder();

   @name("networkFolder")
   void getNetworkFolder(Future<ManagedObjectReference> _completionFuture);

   @name("networkFolder")
   ManagedObjectReference getNetworkFolder();

   /** Answers the MoRef of a Task whose result is a cluster.PowerOnVmResult; callers pass no options (null). */
   void powerOnVm(@name("vm") ManagedObjectReference[] vm, @name("option") KeyValue[] option,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference powerOnVm(ManagedObjectReference[] vm, KeyValue[] option);
}
