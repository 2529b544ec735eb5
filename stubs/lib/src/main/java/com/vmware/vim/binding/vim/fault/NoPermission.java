/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** The user lacks privilegeId on object. */
@versionClass(version12.class)
@wsdlName("NoPermission")
@propertyOrder({"object", "privilegeId"})
public class NoPermission extends RuntimeFault {
   // Extends RuntimeFault directly, where the real NoPermission extends SecurityError.
   private static final long serialVersionUID = 1L;

   private ManagedObjectReference object;
   private String privilegeId;

   public NoPermission() {
   }

   public NoPermission(ManagedObjectReference object, String privilegeId) {
      this.object = object;
      this.privilegeId = privilegeId;
   }

   public ManagedObjectReference getObject() {
      return object;
   }

   public String getPrivilegeId() {
      return privilegeId;
   }
}
