/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying a VM reference, a VM name and a snapshot name. Each is private and read only
 * through its getter.
 */
@versionClass(version11.class)
@wsdlName("ManagedSnapshotNotFound")
@propertyOrder({"vm", "vmName", "snapshotName"})
public class ManagedSnapshotNotFound extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private ManagedObjectReference vm;
   private String vmName;
   private String snapshotName;

   // All three getters return null for a fault built this way.
   public ManagedSnapshotNotFound() {
   }

   // vm and vmName are stored independently, and nothing checks that the name belongs to the
   // referenced VM. The two strings bind by position, vmName before snapshotName, so swapping them
   // compiles.
   public ManagedSnapshotNotFound(ManagedObjectReference vm, String vmName, String snapshotName) {
      this.vm = vm;
      this.vmName = vmName;
      this.snapshotName = snapshotName;
   }

   public ManagedObjectReference getVm() {
      return vm;
   }

   public String getVmName() {
      return vmName;
   }

   public String getSnapshotName() {
      return snapshotName;
   }
}
