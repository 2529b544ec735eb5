/* Stand-in for the lookup service (LS): a plain in-memory service registry for DPS's calls, not a rebuild of it. */
package dps.standins;

import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vim.binding.lookup.ServiceRegistration.Attribute;
import com.vmware.vim.binding.lookup.ServiceRegistration.Endpoint;
import com.vmware.vim.binding.lookup.ServiceRegistration.EndpointType;
import com.vmware.vim.binding.lookup.ServiceRegistration.Filter;
import com.vmware.vim.binding.lookup.ServiceRegistration.Info;
import com.vmware.vim.binding.lookup.ServiceRegistration.ServiceType;
import com.vmware.vim.lookup.client.constants.EndpointTypes;
import com.vmware.vim.lookup.client.constants.ServiceTypes;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

/**
 * The lookup service at /lookupservice/sdk: one registration, on this node, for each of the token service, its admin
 * endpoint, the management server and the policy server, with the stand-ins' URLs; no login.
 */
public final class LookupStandIn {
   public static final String PATH = "/lookupservice/sdk";
   private static final String NODE_ID = "stand-in-node";

   private final List<Registration> registrations = new ArrayList<>();

   private record Registration(ServiceType service, EndpointType endpoint, Info info) {
   }

   public LookupStandIn(StandIns standIns) {
      add(ServiceTypes.SSO, EndpointTypes.SSO_STS, standIns.url(TokenServiceStandIn.PATH));
      add(ServiceTypes.SSO, EndpointTypes.SSO_ADMIN, standIns.url(TokenServiceStandIn.ADMIN_PATH));
      add(new ServiceType("com.vmware.cis", "vcenterserver"), new EndpointType("vmomi", "com.vmware.vim"),
            standIns.url(VcStandIn.PATH));
      add(new ServiceType("com.vmware.vim.sms", "sms"), new EndpointType("https", "com.vmware.vim.pbm"),
            standIns.url(PbmStandIn.PATH));
      new ServedObject(new ObjectModel(), ServedObject.ref(ServiceRegistration.class, "ServiceRegistration"), f -> { })
            .on("list", (args, f) -> f.set(list((Filter) args[0])))
            .serve(standIns.server(), PATH, ServiceRegistration.class);
   }

   /** The id of this node, as the AFD answer gives it. */
   public String nodeId() {
      return NODE_ID;
   }

   private void add(ServiceType service, EndpointType endpointType, String url) {
      Endpoint endpoint = new Endpoint();
      endpoint.url = URI.create(url);
      endpoint.endpointAttributes = new Attribute[0];
      Info info = new Info();
      info.serviceEndpoints = new Endpoint[] {endpoint};
      registrations.add(new Registration(service, endpointType, info));
   }

   /** The registrations matching every field the filter sets. */
   private Info[] list(Filter filter) {
      List<Info> found = new ArrayList<>();
      for (Registration r : registrations) {
         ServiceType s = filter == null ? null : filter.serviceType;
         EndpointType e = filter == null ? null : filter.endpointType;
         if ((s == null || (r.service.product.equals(s.product) && r.service.type.equals(s.type)))
               && (e == null || (r.endpoint.protocol.equals(e.protocol) && r.endpoint.type.equals(e.type)))
               && (filter == null || filter.nodeId == null || filter.nodeId.equals(NODE_ID))) {
            found.add(r.info);
         }
      }
      return found.toArray(new Info[0]);
   }
}
