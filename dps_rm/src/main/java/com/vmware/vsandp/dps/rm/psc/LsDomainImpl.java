/*
 * Resolves service URIs by querying the lookup service's ServiceRegistration asynchronously and
 * mapping the returned registrations to one endpoint URL. SSO lookups accept the first of several
 * registrations. Local VC and PBM lookups are scoped to the node ID from the shared VmAfClient,
 * require exactly one registration, and prefer the endpoint's local-URL attribute. Any lookup that
 * cannot settle on exactly one endpoint fails its future with ServiceEndpointNotFound.
 */
package com.vmware.vsandp.dps.rm.psc;

import akka.dispatch.Mapper;

import com.vmware.af.VmAfClient;
import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vim.binding.lookup.ServiceRegistration.Attribute;
import com.vmware.vim.binding.lookup.ServiceRegistration.Endpoint;
import com.vmware.vim.binding.lookup.ServiceRegistration.Filter;
import com.vmware.vim.binding.lookup.ServiceRegistration.Info;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ServiceEndpointNotFound;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class LsDomainImpl implements LsDomain {

   private static final Logger logger = LoggerFactory.getLogger(LsDomainImpl.class);
   protected final ExecContext execContext;
   protected final PscSession session;
   /**
    * Static and shared by every instance; it supplies both the lookup service location and the
    * node ID used to scope local lookups.
    */
   private static VmAfClient vmAfClient = new VmAfClient("localhost");

   public LsDomainImpl(PscSession pscSession, ExecContext execContext) {
      session = pscSession;
      this.execContext = execContext;
   }

   /**
    * The list call fills serviceInfoListOp asynchronously, and the mapping runs on the exec
    * context's dispatcher. An exception thrown inside the mapper fails the returned future with
    * that fault instead of throwing to the caller. Example: two registrations with
    * getFirstServiceInfoIfMany true continue with the first one; with false the future fails.
    */
   private Future<URI> getServiceUri(final Filter lookupFilter, final boolean getFirstServiceInfoIfMany,
                                     final String localAttributeKey)
   {
      final AkkaClientFuture<Info[]> serviceInfoListOp = new AkkaClientFutureImpl<>();
      final ServiceRegistration ls = session.getServiceRegistration();
      ls.list(lookupFilter, serviceInfoListOp);
      return serviceInfoListOp.getAkkaFuture().map(new Mapper<Info[],URI>() {
         @Override
         public URI apply(Info[] serviceInfoArray) {
            if ((serviceInfoArray == null) || (serviceInfoArray.length == 0)) {
               logger.error("Unable to find service registration information by filter {}", lookupFilter);
               throw createServiceEndpointNotFoundFault(lookupFilter);
            }
            // Multiple matches are always logged, even when the first one is accepted, so that
            // duplicates stay visible.
            if (serviceInfoArray.length > 1) {
               logger.warn("Found more than one service ({}) by filter {}",
                       serviceInfoArray.length, lookupFilter);
               for (Info serviceInfo : serviceInfoArray) {
                  logger.info("Service info: {}", serviceInfo);
               }
               if (!getFirstServiceInfoIfMany) {
                  throw createServiceEndpointNotFoundFault(lookupFilter);
               }
            }
            // Exactly one endpoint must remain. Zero or several endpoints on the chosen
            // registration fail the lookup rather than picking one.
            final Endpoint[] endpoints = serviceInfoArray[0].getServiceEndpoints();
            if ((endpoints == null) || (endpoints.length == 0)) {
               logger.error("Unable to find service endpoints by filter {}", lookupFilter);
               throw createServiceEndpointNotFoundFault(lookupFilter);
            }
            if (endpoints.length > 1) {
               logger.error("Found more than one service endpoint ({}) by the filter {}",
                       endpoints.length, lookupFilter);
               throw createServiceEndpointNotFoundFault(lookupFilter);
            }
            // Prefer the address from the local URL attribute, when one is requested and present
            if (localAttributeKey != null && !localAttributeKey.isEmpty()) {
               for (Attribute attribute : endpoints[0].getEndpointAttributes()) {
                  if (attribute.getKey().equalsIgnoreCase(localAttributeKey)) {
                     return URI.create(attribute.getValue());
                  }
               }
            }
            return endpoints[0].getUrl();
         }
      }, execContext.getDispatcher());
   }

   /**
    * Tolerates several registrations and takes the first; no local-URL attribute is consulted.
    */
   private Future<URI> getInfrastructureServiceUri(final Filter lookupFilter) {
      return getServiceUri(lookupFilter, true, null);
   }

   /**
    * Requires a single registration and prefers the URL stored under the local endpoint attribute
    * key.
    */
   private Future<URI> getManagementServiceUri(final Filter lookupFilter) {
      return getServiceUri(lookupFilter, false,
              LsSearchFilters.getLocalEndpointAttributeKey());
   }

   @Override
   public Future<URI> getSsoStsServiceUri() {
      return getInfrastructureServiceUri(LsSearchFilters.getStsFilter());
   }

   @Override
   public Future<URI> getSsoAdminServiceUri() {
      return getInfrastructureServiceUri(LsSearchFilters.getSsoFilter());
   }

   /**
    * Copies the filter's service type, endpoint type and node ID into the fault so that the
    * failure names exactly what was searched for.
    */
   protected static ServiceEndpointNotFound
   createServiceEndpointNotFoundFault(Filter filter) {
      return new ServiceEndpointNotFound(
              filter.getServiceType().getProduct(),
              filter.getServiceType().getType(),
              filter.getEndpointType().getProtocol(),
              filter.getEndpointType().getType(),
              filter.getNodeId());
   }

   @Override
   public URI getLsUri() {
      return getLookupServiceUri();
   }

   /**
    * Reads the location from VmAfClient on every call; nothing is cached here.
    */
   public static URI getLookupServiceUri() {
      return URI.create(vmAfClient.getLSLocation());
   }

   @Override
   public Future<URI> getLocalVcUri() {
      // The node ID is read on every call and restricts the search to registrations on that node.
      final String nodeId = vmAfClient.getLDU();
      return getManagementServiceUri(LsSearchFilters.getLocalVcFilter(nodeId));
   }

   @Override
   public Future<URI> getLocalPbmServiceUri() {
      final String nodeId = vmAfClient.getLDU();
      return getManagementServiceUri(LsSearchFilters.getLocalPbmFilter(nodeId));
   }
}
