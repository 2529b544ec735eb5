/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * RestoreLimitExceeded, RestoredVmNameEmpty, RestoredVmNameTooLong and VmRegistrationFailed extend
 * this class. Each passes these four strings to it through super and declares any extra property
 * in its own class.
 */
@versionClass(version11.class)
@wsdlName("RecoveryFailed")
@propertyOrder({"cgId", "instanceId", "imageKey", "vmId"})
public class RecoveryFailed extends VsanDpFault {
   // Each subclass declares its own serialVersionUID; Java serialization checks each class's value
   // separately.
   private static final long serialVersionUID = 1L;

   private String cgId;
   private String instanceId;
   private String imageKey;
   private String vmId;

   // The subclasses' no-argument constructors call this one implicitly, so it must stay accessible
   // to them.
   public RecoveryFailed() {
   }

   // The order is cgId, instanceId, imageKey, vmId. The shown subclasses pass their first four
   // arguments here in that same order.
   public RecoveryFailed(String cgId, String instanceId, String imageKey, String vmId) {
      this.cgId = cgId;
      this.instanceId = instanceId;
      this.imageKey = imageKey;
      this.vmId = vmId;
   }

   public String getCgId() {
      return cgId;
   }

   public String getInstanceId() {
      return instanceId;
   }

   public String getImageKey() {
      return imageKey;
   }

   public String getVmId() {
      return vmId;
   }
}
