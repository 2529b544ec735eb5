/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("OpaqueNetwork")
@managed
public interface OpaqueNetwork extends Network {
   @name("summary")
   void getSummary(Future<Summary> _completionFuture);

   @name("summary")
   Summary getSummary();

   /**
    * This extends DynamicDataImpl directly, unlike the real summary, which extends the network
    * summary and so also carries name, accessible and network.
    */
   @versionClass(version12.class)
   @wsdlName("OpaqueNetworkSummary")
   @data
   @propertyOrder({"opaqueNetworkId", "opaqueNetworkType"})
   public static class Summary extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String opaqueNetworkId;
      public String opaqueNetworkType;

      public Summary() {
      }

      public String getOpaqueNetworkId() {
         return opaqueNetworkId;
      }

      public String getOpaqueNetworkType() {
         return opaqueNetworkType;
      }
   }
}
