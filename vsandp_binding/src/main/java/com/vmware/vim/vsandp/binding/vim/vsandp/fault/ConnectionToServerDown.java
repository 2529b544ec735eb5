/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault holding a single server URI string. The field is private and has no setter, so only the
 * constructors here set it.
 */
@versionClass(version11.class)
@wsdlName("ConnectionToServerDown")
@propertyOrder({"serverUri"})
public class ConnectionToServerDown extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private String serverUri;

   // Leaves serverUri null, so getServerUri returns null for a fault built this way.
   public ConnectionToServerDown() {
   }

   // Stores the string as given, with no null or format check.
   public ConnectionToServerDown(String serverUri) {
      this.serverUri = serverUri;
   }

   public String getServerUri() {
      return serverUri;
   }
}
