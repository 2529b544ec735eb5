/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The real type also has profileData and replicationSpec.
 */
@versionClass(version12.class)
@wsdlName("VirtualMachineDefinedProfileSpec")
@data
@propertyOrder({"profileId"})
public class DefinedProfileSpec extends ProfileSpec {
   private static final long serialVersionUID = 1L;

   public String profileId;

   public DefinedProfileSpec() {
   }

   public void setProfileId(String profileId) {
      this.profileId = profileId;
   }
}
