/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

@versionClass(version11.class)
@wsdlName("RevertManagedSnapshotBegin")
@data
@propertyOrder({"cgId", "imageId", "snapshotName", "restoredVmName"})
public class RevertManagedSnapshotBegin extends DpEvent {
   private static final long serialVersionUID = 1L;

   public String cgId;
   public String imageId;
   public String snapshotName;
   public String restoredVmName;

   // All four fields stay null until a caller assigns them.
   public RevertManagedSnapshotBegin() {
   }

   // The four string arguments bind by position. Swapping snapshotName and restoredVmName compiles
   // without error and puts each value in the other's field.
   public RevertManagedSnapshotBegin(String cgId, String imageId, String snapshotName, String restoredVmName) {
      this.cgId = cgId;
      this.imageId = imageId;
      this.snapshotName = snapshotName;
      this.restoredVmName = restoredVmName;
   }
}
