/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.cluster.ConfigInfoEx;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * This extends ManagedEntity directly, unlike the real type, which extends ComputeResource, where
 * resourcePool, host and datastore are declared.
 */
@versionClass(version12.class)
@wsdlName("ClusterComputeResource")
@managed
public interface ClusterComputeResource extends ManagedEntity {
   @name("resourcePool")
   void getResourcePool(Future<ManagedObjectReference> _completionFuture);

   @name("resourcePool")
   ManagedObjectReference getResourcePool();

   @name("host")
   void getHost(Future<ManagedObjectReference[]> _completionFuture);

   @name("host")
   ManagedObjectReference[] getHost();

   @name("datastore")
   void getDatastore(Future<ManagedObjectReference[]> _completionFuture);

   @name("datastore")
   ManagedObjectReference[] getDatastore();

   @name("configurationEx")
   void getConfigurationEx(Future<ConfigInfoEx> _completionFuture);

   @name("configurationEx")
   ConfigInfoEx getConfigurationEx();
}
