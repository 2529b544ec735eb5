/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying a policyName and a vmName string. Both are private with getters and no setters.
 */
@versionClass(version11.class)
@wsdlName("PolicyNotEncrypted")
@propertyOrder({"policyName", "vmName"})
public class PolicyNotEncrypted extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private String policyName;
   private String vmName;

   // Both names stay null here.
   public PolicyNotEncrypted() {
   }

   // Both arguments are strings bound by position, policyName first. Swapping them compiles and
   // stores each value in the other's field.
   public PolicyNotEncrypted(String policyName, String vmName) {
      this.policyName = policyName;
      this.vmName = vmName;
   }

   public String getPolicyName() {
      return policyName;
   }

   public String getVmName() {
      return vmName;
   }
}
