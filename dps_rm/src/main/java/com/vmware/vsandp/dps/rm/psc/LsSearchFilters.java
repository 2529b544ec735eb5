/*
 * Builds the lookup service search filters used to find SSO, PBM, DPS and local VC endpoints. Each
 * method takes the filter from LookupUtil.typeFilter for a service type and then sets the endpoint
 * type. The local PBM and VC filters also set a node ID. The nested classes pair product IDs with
 * service type IDs, and protocols with endpoint types.
 */
package com.vmware.vsandp.dps.rm.psc;

import com.vmware.vim.binding.lookup.ServiceRegistration.EndpointType;
import com.vmware.vim.binding.lookup.ServiceRegistration.Filter;
import com.vmware.vim.binding.lookup.ServiceRegistration.ServiceType;
import com.vmware.vim.lookup.client.LookupUtil;
import com.vmware.vim.lookup.client.constants.EndpointTypes;
import com.vmware.vim.lookup.client.constants.ServiceTypes;

public class LsSearchFilters {
   private static final String DPS_SERVICE_PRODUCT_ID = "com.vmware.vsandp.dps";
   private static final String SMS_SERVICE_PRODUCT_ID = "com.vmware.vim.sms";
   private static final String DPS_SERVICE_TYPE_ID = "vsan-dps";
   private static final String VC_SERVICE_TYPE_ID = "vcenterserver";
   private static final String SMS_SERVICE_TYPE_ID = "sms";
   private static final String ENDPOINT_PROTOCOL_HTTPS = "https";
   private static final String DPS_ENDPOINT_PROTOCOL_TYPE = "com.vmware.vsandp.dps";
   private static final String PBM_ENDPOINT_PROTOCOL_TYPE = "com.vmware.vim.pbm";
   private static final String VPXD_ENDPOINT_PROTOCOL_TYPE = "com.vmware.vim";
   /**
    * Endpoint attribute key whose value LsDomainImpl prefers over the endpoint URL for node-local
    * lookups, matched without regard to case.
    */
   private static final String LOCAL_ENDPOINT_ATTRIBUTE_KEY = "cis.common.ep.localurl";

   /**
    * Each ServiceType pairs a product ID with a service type ID; the registry is searched by both.
    */
   public static class ServiceTypesForDpsLookup {
      public static final ServiceType DPS =
              new ServiceType(DPS_SERVICE_PRODUCT_ID, DPS_SERVICE_TYPE_ID);
      public static final ServiceType SMS =
              new ServiceType(SMS_SERVICE_PRODUCT_ID, SMS_SERVICE_TYPE_ID);
      public static final ServiceType VPXD =
              new ServiceType("com.vmware.cis", VC_SERVICE_TYPE_ID);
   }

   /**
    * Each EndpointType pairs a protocol with an endpoint type. The SMS entry uses the https
    * protocol with the PBM type, while DPS and VPXD use vmomi.
    */
   public static class EndpointTypesForDpsLookup {
      public static final EndpointType DPS =
              new EndpointType("vmomi", DPS_ENDPOINT_PROTOCOL_TYPE);
      public static final EndpointType SMS =
              new EndpointType(ENDPOINT_PROTOCOL_HTTPS, PBM_ENDPOINT_PROTOCOL_TYPE);
      public static final EndpointType VPXD_SDK =
              new EndpointType("vmomi", VPXD_ENDPOINT_PROTOCOL_TYPE);
   }

   public static Filter getStsFilter() {
      Filter filter = LookupUtil.typeFilter(ServiceTypes.SSO);
      filter.setEndpointType(EndpointTypes.SSO_STS);
      return filter;
   }

   public static Filter getSsoFilter() {
      Filter filter = LookupUtil.typeFilter(ServiceTypes.SSO);
      filter.setEndpointType(EndpointTypes.SSO_ADMIN);
      return filter;
   }

   /**
    * Combines the SMS service type, the https PBM endpoint type and a node ID, so only the PBM
    * endpoint registered on that node can match.
    */
   public static Filter getLocalPbmFilter(String nodeId) {
      Filter filter =  LookupUtil.typeFilter(LsSearchFilters.ServiceTypesForDpsLookup.SMS);
      filter.setEndpointType(EndpointTypesForDpsLookup.SMS);
      filter.setNodeId(nodeId);
      return filter;
   }

   public static Filter getDpsFilter() {
      Filter filter =  LookupUtil.typeFilter(LsSearchFilters.ServiceTypesForDpsLookup.DPS);
      filter.setEndpointType(EndpointTypesForDpsLookup.DPS);
      return filter;
   }

   /**
    * Protected so that package classes such as LsDomainImpl can build it; the node ID limits
    * matches to the vCenter on that node.
    */
   protected static Filter getLocalVcFilter(String nodeId) {
      Filter filter =  LookupUtil.typeFilter(LsSearchFilters.ServiceTypesForDpsLookup.VPXD);
      filter.setEndpointType(EndpointTypesForDpsLookup.VPXD_SDK);
      filter.setNodeId(nodeId);
      return filter;
   }

   public static String getLocalEndpointAttributeKey() {
      return LOCAL_ENDPOINT_ATTRIBUTE_KEY;
   }
}
