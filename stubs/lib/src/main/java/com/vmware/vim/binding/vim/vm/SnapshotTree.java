/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Keeps four of the vSphere snapshot tree's properties and leaves out others, such as vm,
 * createTime, state and quiesced.
 */
@versionClass(version12.class)
@wsdlName("VirtualMachineSnapshotTree")
@data
@propertyOrder({"snapshot", "name", "description", "childSnapshotList"})
public class SnapshotTree extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public ManagedObjectReference snapshot;
   public String name;
   public String description;
   public SnapshotTree[] childSnapshotList;

   public SnapshotTree() {
   }

   public ManagedObjectReference getSnapshot() {
      return snapshot;
   }

   public String getName() {
      return name;
   }

   public String getDescription() {
      return description;
   }

   public SnapshotTree[] getChildSnapshotList() {
      return childSnapshotList;
   }
}
