/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.cluster;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@versionClass(version12.class)
@wsdlName("ClusterPowerOnVmResult")
@data
@propertyOrder({"attempted", "notAttempted", "recommendations"})
public class PowerOnVmResult extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public AttemptedVmInfo[] attempted;
   public NotAttemptedVmInfo[] notAttempted;
   public Recommendation[] recommendations;

   public PowerOnVmResult() {
   }

   public AttemptedVmInfo[] getAttempted() {
      return attempted;
   }

   public NotAttemptedVmInfo[] getNotAttempted() {
      return notAttempted;
   }

   public Recommendation[] getRecommendations() {
      return recommendations;
   }
}
