/* Stand-in for the storage-policy server (PBM): a plain in-memory server for DPS's calls, not a rebuild of it. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.pbm.AboutInfo;
import com.vmware.vim.binding.pbm.ServiceInstance;
import com.vmware.vim.binding.pbm.ServiceInstanceContent;
import com.vmware.vim.binding.pbm.auth.SessionManager;
import com.vmware.vim.binding.pbm.fault.InvalidLogin;
import com.vmware.vim.binding.pbm.profile.IofilterInfo;
import com.vmware.vim.binding.pbm.profile.Profile;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.ProfileManager;
import com.vmware.vim.binding.pbm.profile.ProfileToIofilterMap;
import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.server.ServerFuture;
import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The policy server at /pbm/sdk: service content, login by token and logout, and the profile manager's queries
 * answered from the inventory's policies. A call other than content and login needs a login, or a request context
 * entry "vcSessionCookie" naming a logged-in management-server session; otherwise it fails with NotAuthenticated.
 */
public final class PbmStandIn {
   public static final String PATH = "/pbm/sdk";

   private final StandIns standIns;
   private final Map<String, JsonNode> policies = new LinkedHashMap<>();

   public PbmStandIn(StandIns standIns) {
      this.standIns = standIns;
      standIns.inventory().path("policies").forEach(p -> policies.put(p.path("id").asText(), p));

      ObjectModel model = new ObjectModel();
      ServiceInstanceContent content = new ServiceInstanceContent();
      // The about info carries a fixed product name and the version "1.0", where a real policy
      // server reports its own name and version; only the instance uuid comes from the inventory.
      content.aboutInfo = new AboutInfo("Storage policy server stand-in", "1.0",
            standIns.inventory().path("about").path("instanceUuid").asText());
      content.sessionManager = ServedObject.ref(SessionManager.class, "SessionManager");
      content.profileManager = ServedObject.ref(ProfileManager.class, "ProfileManager");
      ServedObject.Operation getContent = (args, f) -> f.set(content);

      new ServedObject(model, ServedObject.ref(ServiceInstance.class, "ServiceInstance"), f -> { })
            .on("getContent", getContent)
            .on("retrieveContent", getContent)
            .serve(standIns.server(), PATH, ServiceInstance.class);
      new ServedObject(model, content.sessionManager, f -> { })
            .on("loginByToken", (args, f) -> {
               loginByToken(f);
               f.set(null);
            })
            .on("logout", (args, f) -> {
               requireLogin(f);
               f.getActivation().getSession().closeSession();
               f.set(null);
            })
            .serve(standIns.server(), PATH, SessionManager.class);
      new ServedObject(model, content.profileManager, this::requireLogin)
            .on("retrieveContent", (args, f) -> f.set(retrieveContent((ProfileId[]) args[0])))
            .on("retrieveContentAsString", (args, f) -> f.set(policy((ProfileId) args[0]).path("content").asText()))
            .on("queryIOFiltersFromProfileId", (args, f) -> f.set(ioFilters((ProfileId[]) args[0])))
            .serve(standIns.server(), PATH, ProfileManager.class);
   }

   private void loginByToken(ServerFuture<?> future) {
      SamlToken token;
      try {
         token = future.getActivation().findSamlToken(List.of(standIns.sts().signingCertificate()));
      } catch (Exception e) {
         throw VcStandIn.fault(new InvalidLogin(), "The token is not accepted: " + e.getMessage());
      }
      if (token == null || token.getExpirationTime().before(new Date())) {
         throw VcStandIn.fault(new InvalidLogin(),
               token == null ? "The call carries no token" : "The token has expired");
      }
      String user = token.getSubjectNameId().getValue();
      future.getActivation().getSession().setAuthData(new SessionAuthData() {
         @Override
         public String getUser() {
            return user;
         }

         @Override
         public void sessionClosed() {
         }
      });
   }

   private void requireLogin(ServerFuture<?> future) {
      Session session = future.getActivation().getSession();
      Object vcCookie = future.getActivation().getRequest().getRequestContext().get("vcSessionCookie");
      boolean liveVcSession = vcCookie instanceof String && standIns.vc().isLiveSession((String) vcCookie);
      if (session.getAuthData() == null && !liveVcSession) {
         throw VcStandIn.fault(new NotAuthenticated(), "The session is not authenticated");
      }
   }

   private JsonNode policy(ProfileId id) {
      JsonNode policy = id == null ? null : policies.get(id.uniqueId);
      if (policy == null) {
         throw VcStandIn.fault(new InvalidArgument("profileId"), "No policy " + (id == null ? null : id.uniqueId));
      }
      return policy;
   }

   private Profile[] retrieveContent(ProfileId[] ids) {
      Profile[] profiles = new Profile[ids.length];
      for (int i = 0; i < ids.length; i++) {
         JsonNode policy = policy(ids[i]);
         // Each profile here holds only its id and name, with no description, creation or update
         // details or rule constraints, which a real policy server's profiles also carry.
         profiles[i] = new Profile();
         profiles[i].profileId = ids[i];
         profiles[i].name = policy.path("name").asText();
      }
      return profiles;
   }

   private ProfileToIofilterMap[] ioFilters(ProfileId[] ids) {
      ProfileToIofilterMap[] maps = new ProfileToIofilterMap[ids.length];
      for (int i = 0; i < ids.length; i++) {
         maps[i] = new ProfileToIofilterMap(ids[i], null, null);
         try {
            // Only the inventory's "encrypted" flag yields a filter, always the same single
            // encryption entry, where a real policy server derives the I/O filters from the
            // profile's rules.
            maps[i].iofilters = policy(ids[i]).path("encrypted").asBoolean()
                  ? new IofilterInfo[] {new IofilterInfo("encryption", IofilterInfo.FilterType.ENCRYPTION.name())}
                  : new IofilterInfo[0];
         } catch (InvalidArgument e) {
            maps[i].fault = e;
         }
      }
      return maps;
   }
}
