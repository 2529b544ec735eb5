/* Replacement for the outside service-registry (LS) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.lookup;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.lookup.version.version2;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import java.net.URI;

/** The registry of services (moId "ServiceRegistration"). */
@versionClass(version2.class)
@wsdlName("ServiceRegistration")
@managed
public interface ServiceRegistration extends ManagedObject {
   /** Answers the registrations that match every field the filter sets. */
   void list(@name("filterCriteria") Filter filterCriteria, Future<Info[]> _completionFuture);

   Info[] list(Filter filterCriteria);

   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationFilter")
   @data
   @propertyOrder({"serviceType", "endpointType", "nodeId"})
   public static class Filter extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ServiceType serviceType;
      public EndpointType endpointType;
      public String nodeId;

      public Filter() {
      }

      public ServiceType getServiceType() {
         return serviceType;
      }

      public void setServiceType(ServiceType serviceType) {
         this.serviceType = serviceType;
      }

      public EndpointType getEndpointType() {
         return endpointType;
      }

      public void setEndpointType(EndpointType endpointType) {
         this.endpointType = endpointType;
      }

      public String getNodeId() {
         return nodeId;
      }

      public void setNodeId(String nodeId) {
         this.nodeId = nodeId;
      }
   }

   /**
    * From here on, the data classes have getters only in this stub; the real bindings give every
    * property a setter as well.
    */
   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationInfo")
   @data
   @propertyOrder({"serviceEndpoints"})
   public static class Info extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Endpoint[] serviceEndpoints;

      public Info() {
      }

      public Endpoint[] getServiceEndpoints() {
         return serviceEndpoints;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationEndpoint")
   @data
   @propertyOrder({"url", "endpointAttributes"})
   public static class Endpoint extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public URI url;
      /** Callers iterate it without a null check: an endpoint carries an array, maybe empty. */
      public Attribute[] endpointAttributes;

      public Endpoint() {
      }

      public URI getUrl() {
         return url;
      }

      public Attribute[] getEndpointAttributes() {
         return endpointAttributes;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationAttribute")
   @data
   @propertyOrder({"key", "value"})
   public static class Attribute extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String key;
      public String value;

      public Attribute() {
      }

      public String getKey() {
         return key;
      }

      public String getValue() {
         return value;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationServiceType")
   @data
   @propertyOrder({"product", "type"})
   public static class ServiceType extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String product;
      public String type;

      public ServiceType() {
      }

      public ServiceType(String product, String type) {
         this.product = product;
         this.type = type;
      }

      public String getProduct() {
         return product;
      }

      public String getType() {
         return type;
      }
   }

   @versionClass(version2.class)
   @wsdlName("ServiceRegistrationEndpointType")
   @data
   @propertyOrder({"protocol", "type"})
   public static class EndpointType extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String protocol;
      public String type;

      public EndpointType() {
      }

      public EndpointType(String protocol, String type) {
         this.protocol = protocol;
         this.type = type;
      }

      public String getProtocol() {
         return protocol;
      }

      public String getType() {
         return type;
      }
   }
}
