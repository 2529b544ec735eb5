/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.cluster;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Unlike the library class, this has no vm field.
 */
@versionClass(version12.class)
@wsdlName("ClusterAttemptedVmInfo")
@data
@propertyOrder({"task"})
public class AttemptedVmInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public ManagedObjectReference task;

   public AttemptedVmInfo() {
   }

   public ManagedObjectReference getTask() {
      return task;
   }
}
