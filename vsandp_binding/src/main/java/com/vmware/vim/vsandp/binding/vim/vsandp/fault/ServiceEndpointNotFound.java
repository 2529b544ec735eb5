/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

@versionClass(version11.class)
@wsdlName("ServiceEndpointNotFound")
@propertyOrder({"product", "serviceType", "protocol", "endpointType", "nodeId"})
public class ServiceEndpointNotFound extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private String product;
   private String serviceType;
   private String protocol;
   private String endpointType;
   private String nodeId;

   // All five getters return null for a fault built this way.
   public ServiceEndpointNotFound() {
   }

   // Five string arguments bind by position in the @propertyOrder order, and a null in any
   // position is stored as is. Passing serviceType and protocol in each other's place still
   // compiles, so callers must keep this order.
   public ServiceEndpointNotFound(String product, String serviceType, String protocol,
         String endpointType, String nodeId) {
      this.product = product;
      this.serviceType = serviceType;
      this.protocol = protocol;
      this.endpointType = endpointType;
      this.nodeId = nodeId;
   }

   public String getProduct() {
      return product;
   }

   public String getServiceType() {
      return serviceType;
   }

   public String getProtocol() {
      return protocol;
   }

   public String getEndpointType() {
      return endpointType;
   }

   public String getNodeId() {
      return nodeId;
   }
}
