/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** The session a login opens. */
@versionClass(version12.class)
@wsdlName("UserSession")
@data
@propertyOrder({"key", "userName"})
public class UserSession extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // No getters, unlike the library class, which offers getKey and getUserName.
   public String key;
   public String userName;

   public UserSession() {
   }
}
