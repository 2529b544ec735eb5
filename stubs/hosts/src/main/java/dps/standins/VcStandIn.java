/* Stand-in for the management server (VC): a plain in-memory server for DPS's calls, not a rebuild of it. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vim.Datacenter;
import com.vmware.vim.binding.vim.Datastore;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.Network;
import com.vmware.vim.binding.vim.OpaqueNetwork;
import com.vmware.vim.binding.vim.ResourcePool;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.TaskManager;
import com.vmware.vim.binding.vim.UserSession;
import com.vmware.vim.binding.vim.cluster.ConfigInfoEx;
import com.vmware.vim.binding.vim.cluster.VsanConfigInfo;
import com.vmware.vim.binding.vim.dvs.DistributedVirtualPortgroup;
import com.vmware.vim.binding.vim.dvs.VmwareDistributedVirtualSwitch;
import com.vmware.vim.binding.vim.event.Event;
import com.vmware.vim.binding.vim.event.EventManager;
import com.vmware.vim.binding.vim.fault.NotAuthenticated;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vim.host.ConfigManager;
import com.vmware.vim.binding.vim.host.VsanSystem;
import com.vmware.vim.binding.vim.vsan.host.ConfigInfo;
import com.vmware.vim.binding.vim.vsan.host.FaultDomainInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.server.ServerFuture;
import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidLogin;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The management server at /sdk of the stand-ins' server: the inventory of the file (datacenters with their host,
 * VM and network folders, clusters, hosts, datastores, networks, resource pools), sessions, the property collector,
 * tasks, events, extensions and authorization. Only ServiceInstance content and the logins work before login;
 * any other call fails with NotAuthenticated. Tests change the inventory with the public methods below.
 * <p>Inventory keys read here: "about" {name, fullName, instanceUuid}; "users" [{name, password, privileges ("*" =
 * all)}]; "datacenters" [{id, name, vmFolders [{id, name}], networks [{id, name}], switches [{id, name, uuid}],
 * portgroups [{id, name, switch (its id), key (default: id)}], opaqueNetworks [{id, name, opaqueNetworkId,
 * opaqueNetworkType}], clusters [{id, name, vsanEnabled, resourcePool {id, name}, datastores [{id, name, url}],
 * hosts [{id, name, secret, faultDomain, connectionState (default connected), inMaintenanceMode}]}]}].
 */
public final class VcStandIn {
   public static final String PATH = "/sdk";

   private final StandIns standIns;
   private final ObjectModel model = new ObjectModel();
   private final PropertyCollectorStandIn propertyCollector;
   private final Tasks tasks;
   private final VcVirtualMachines vms;
   private final ManagedObjectReference rootFolder = ServedObject.ref(Folder.class, "group-d1");
   private final ManagedObjectReference authorizationManager =
         ServedObject.ref(AuthorizationManager.class, "AuthorizationManager");
   private final ManagedObjectReference eventManager = ServedObject.ref(EventManager.class, "EventManager");
   private final Map<String, String> secrets = new ConcurrentHashMap<>();
   private final Map<String, Extension> extensions = new LinkedHashMap<>();
   private final Set<String> loggedIn = ConcurrentHashMap.newKeySet();
   private final List<Event> events = new ArrayList<>();

   public VcStandIn(StandIns standIns) {
      this.standIns = standIns;
      propertyCollector = new PropertyCollectorStandIn(model, standIns.server(), PATH, "propertyCollector",
            this::requireLogin);
      tasks = new Tasks(model, standIns.server(), PATH, this::requireLogin);
      vms = new VcVirtualMachines(this);
      entity(Folder.class, rootFolder.getValue(), "Datacenters", null, "childEntity", new ManagedObjectReference[0]);
      for (JsonNode dc : standIns.inventory().path("datacenters")) {
         addDatacenter(dc);
      }
      serveManagers();
   }

   // ---- for tests: read and change the inventory while it runs (the property collector reports the changes)

   public ObjectModel model() {
      return model;
   }

   /** The reference of the object with that id. */
   public ManagedObjectReference ref(String moId) {
      return model.refs().stream().filter(r -> r.getValue().equals(moId)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("No object " + moId));
   }

   /** A new connected host in the cluster, not in maintenance mode; a null fault domain leaves out its fault domain info. */
   public ManagedObjectReference addHost(String clusterId, String hostId, String name, String secret,
         String faultDomain) {
      ManagedObjectReference[] result = new ManagedObjectReference[1];
      model.edit(() -> {
         ManagedObjectReference cluster = ref(clusterId);
         FaultDomainInfo domain = new FaultDomainInfo();
         domain.name = faultDomain;
         ConfigInfo vsanConfig = new ConfigInfo();
         vsanConfig.faultDomainInfo = faultDomain == null ? null : domain;
         ConfigManager configManager = new ConfigManager();
         configManager.vsanSystem = ServedObject.ref(VsanSystem.class, "vsanSystem-" + hostId);
         ManagedObjectReference host = entity(HostSystem.class, hostId, name, cluster).ref();
         model.set(host, "configManager", configManager);
         model.set(host, "config.vsanHostConfig", vsanConfig);
         model.set(host, "runtime.connectionState", HostSystem.ConnectionState.connected);
         model.set(host, "runtime.inMaintenanceMode", false);
         add(cluster, "host", host);
         secrets.put(hostId, secret);
         model.add(configManager.vsanSystem, VsanSystem.class);
         serve(VsanSystem.class, configManager.vsanSystem)
               .on("fetchVsanSharedSecret", (args, f) -> f.set(secrets.get(hostId)));
         result[0] = host;
      });
      return result[0];
   }

   public void removeHost(String hostId) {
      model.edit(() -> {
         ManagedObjectReference host = ref(hostId);
         ManagedObjectReference vsanSystem = ((ConfigManager) model.get(host, "configManager")).vsanSystem;
         remove((ManagedObjectReference) model.get(host, "parent"), "host", host);
         removeEntity(host);
         removeEntity(vsanSystem);
      });
   }

   public void setConnectionState(String hostId, HostSystem.ConnectionState state) {
      model.set(ref(hostId), "runtime.connectionState", state);
   }

   public void setInMaintenanceMode(String hostId, boolean inMaintenanceMode) {
      model.set(ref(hostId), "runtime.inMaintenanceMode", inMaintenanceMode);
   }

   /** Sets the cluster's configurationEx.vsanConfigInfo.enabled. */
   public void setVsanEnabled(String clusterId, boolean enabled) {
      model.set(ref(clusterId), "configurationEx", configurationEx(enabled));
   }

   /** A VM file ("[datastore] folder/vm.vmx") whose VM, once registered, has these snapshots (a chain). */
   public void addVmFile(String path, String... snapshotNames) {
      vms.addFile(path, snapshotNames);
   }

   /** The events posted so far. */
   public List<Event> events() {
      synchronized (events) {
         return new ArrayList<>(events);
      }
   }

   /** Ends every logged-in session, as a restart of the server would: their next calls fail with NotAuthenticated. */
   public void endSessions() {
      for (String sessionId : new ArrayList<>(loggedIn)) {
         Session session = standIns.server().findSession(PATH, sessionId);
         if (session != null) {
            session.closeSession();
         }
      }
   }

   /** Whether a session of that id is logged in (the policy server accepts its calls). */
   public boolean isLiveSession(String sessionId) {
      Session session = standIns.server().findSession(PATH, sessionId);
      return session != null && session.getAuthData() != null;
   }

   // ---- shared with VcVirtualMachines

   StandIns standIns() {
      return standIns;
   }

   Tasks tasks() {
      return tasks;
   }

   void requireLogin(ServerFuture<?> future) {
      if (future.getActivation().getSession().getAuthData() == null) {
         NotAuthenticated fault = new NotAuthenticated();
         fault.setMessage("The session is not authenticated");
         throw fault;
      }
   }

   /** Adds an entity to the model and serves it; a folder parent lists it as a child. */
   ServedObject entity(Class<?> type, String id, String name, ManagedObjectReference parent, Object... props) {
      ManagedObjectReference ref = ServedObject.ref(type, id);
      model.edit(() -> {
         model.add(ref, type, props);
         model.set(ref, "name", name);
         model.set(ref, "parent", parent);
         if (parent != null && model.typeOf(parent) == Folder.class) {
            add(parent, "childEntity", ref);
         }
      });
      return serve(type, ref);
   }

   void removeEntity(ManagedObjectReference ref) {
      model.edit(() -> {
         Object parent = model.get(ref, "parent");
         if (parent != null && model.typeOf((ManagedObjectReference) parent) == Folder.class) {
            remove((ManagedObjectReference) parent, "childEntity", ref);
         }
         model.remove(ref);
      });
      standIns.server().removeManagedObject(PATH, ref.getValue());
   }

   ServedObject serve(Class<?> type, ManagedObjectReference ref) {
      ServedObject served = new ServedObject(model, ref, this::requireLogin);
      served.serve(standIns.server(), PATH, type);
      return served;
   }

   /** Adds a reference to an array property. */
   void add(ManagedObjectReference obj, String property, ManagedObjectReference item) {
      model.edit(() -> {
         Set<ManagedObjectReference> items = items(obj, property);
         items.add(item);
         model.set(obj, property, items.toArray(new ManagedObjectReference[0]));
      });
   }

   void remove(ManagedObjectReference obj, String property, ManagedObjectReference item) {
      model.edit(() -> {
         Set<ManagedObjectReference> items = items(obj, property);
         items.remove(item);
         model.set(obj, property, items.toArray(new ManagedObjectReference[0]));
      });
   }

   private Set<ManagedObjectReference> items(ManagedObjectReference obj, String property) {
      Object value = model.get(obj, property);
      return value == null ? new LinkedHashSet<>()
            : new LinkedHashSet<>(Arrays.asList((ManagedObjectReference[]) value));
   }

   static <T extends MethodFault> T fault(T fault, String message) {
      fault.setMessage(message);
      return fault;
   }

   // ---- the inventory of the file

   private void addDatacenter(JsonNode json) {
      String id = json.path("id").asText();
      ServedObject datacenter = entity(Datacenter.class, id, json.path("name").asText(), rootFolder);
      ManagedObjectReference dc = datacenter.ref();
      ManagedObjectReference hostFolder = folder("group-h-" + id, "host", dc).ref();
      ServedObject vmFolder = folder("group-v-" + id, "vm", dc);
      ManagedObjectReference networkFolder = folder("group-n-" + id, "network", dc).ref();
      model.set(dc, "hostFolder", hostFolder);
      model.set(dc, "vmFolder", vmFolder.ref());
      model.set(dc, "networkFolder", networkFolder);
      model.set(dc, "datastore", new ManagedObjectReference[0]);
      model.set(dc, "network", new ManagedObjectReference[0]);
      vms.serveDatacenter(datacenter);
      vms.serveFolder(vmFolder);
      for (JsonNode f : json.path("vmFolders")) {
         vms.serveFolder(folder(f.path("id").asText(), f.path("name").asText(), vmFolder.ref()));
      }
      for (JsonNode n : json.path("networks")) {
         add(dc, "network", entity(Network.class, n.path("id").asText(), n.path("name").asText(), networkFolder).ref());
      }
      for (JsonNode s : json.path("switches")) {
         entity(VmwareDistributedVirtualSwitch.class, s.path("id").asText(), s.path("name").asText(), networkFolder,
               "uuid", s.path("uuid").asText());
      }
      for (JsonNode p : json.path("portgroups")) {
         String pgId = p.path("id").asText();
         add(dc, "network", entity(DistributedVirtualPortgroup.class, pgId, p.path("name").asText(), networkFolder,
               "key", p.path("key").asText(pgId),
               "config.distributedVirtualSwitch", ref(p.path("switch").asText())).ref());
      }
      for (JsonNode o : json.path("opaqueNetworks")) {
         OpaqueNetwork.Summary summary = new OpaqueNetwork.Summary();
         summary.opaqueNetworkId = o.path("opaqueNetworkId").asText();
         summary.opaqueNetworkType = o.path("opaqueNetworkType").asText();
         add(dc, "network", entity(OpaqueNetwork.class, o.path("id").asText(), o.path("name").asText(),
               networkFolder, "summary", summary).ref());
      }
      for (JsonNode c : json.path("clusters")) {
         addCluster(c, dc, hostFolder);
      }
   }

   private ServedObject folder(String id, String name, ManagedObjectReference parent) {
      return entity(Folder.class, id, name, parent, "childEntity", new ManagedObjectReference[0]);
   }

   private void addCluster(JsonNode json, ManagedObjectReference dc, ManagedObjectReference hostFolder) {
      String id = json.path("id").asText();
      ManagedObjectReference cluster = entity(ClusterComputeResource.class, id, json.path("name").asText(),
            hostFolder, "host", new ManagedObjectReference[0], "datastore", new ManagedObjectReference[0],
            "configurationEx", configurationEx(json.has("vsanEnabled") ? json.path("vsanEnabled").asBoolean() : null)).ref();
      JsonNode pool = json.path("resourcePool");
      if (!pool.isMissingNode()) {
         model.set(cluster, "resourcePool",
               entity(ResourcePool.class, pool.path("id").asText(), pool.path("name").asText(), cluster).ref());
      }
      for (JsonNode d : json.path("datastores")) {
         Datastore.Info info = new Datastore.Info();
         info.name = d.path("name").asText();
         info.url = d.path("url").asText();
         // A datastore's parent here is the datacenter, and the datacenter gets no
         // datastoreFolder, whereas vCenter keeps datastores in the datacenter's datastore folder.
         ManagedObjectReference ds = entity(Datastore.class, d.path("id").asText(), info.name, dc, "info", info).ref();
         add(cluster, "datastore", ds);
         add(dc, "datastore", ds);
      }
      for (JsonNode h : json.path("hosts")) {
         String hostId = h.path("id").asText();
         addHost(id, hostId, h.path("name").asText(), h.path("secret").asText(), h.path("faultDomain").asText(""));
         if (h.has("connectionState")) {
            setConnectionState(hostId, HostSystem.ConnectionState.valueOf(h.path("connectionState").asText()));
         }
         setInMaintenanceMode(hostId, h.path("inMaintenanceMode").asBoolean(false));
      }
   }

   /** A cluster's configurationEx; without vsanEnabled (vSAN never configured) it has no vsanConfigInfo. */
   private static ConfigInfoEx configurationEx(Boolean vsanEnabled) {
      ConfigInfoEx config = new ConfigInfoEx();
      if (vsanEnabled != null) {
         config.vsanConfigInfo = new VsanConfigInfo();
         config.vsanConfigInfo.enabled = vsanEnabled;
      }
      return config;
   }

   // ---- service instance, sessions, tasks, events, extensions, authorization

   private void serveManagers() {
      JsonNode aboutJson = standIns.inventory().path("about");
      AboutInfo about = new AboutInfo();
      about.name = aboutJson.path("name").asText();
      about.fullName = aboutJson.path("fullName").asText();
      about.instanceUuid = aboutJson.path("instanceUuid").asText();
      // Only the managers set below are filled in; other content fields such as viewManager,
      // searchIndex or customFieldsManager stay null, unlike vCenter, which fills them.
      ServiceInstanceContent content = new ServiceInstanceContent();
      content.about = about;
      content.rootFolder = rootFolder;
      content.propertyCollector = propertyCollector.ref();
      content.sessionManager = ServedObject.ref(SessionManager.class, "SessionManager");
      content.authorizationManager = authorizationManager;
      content.eventManager = eventManager;
      content.extensionManager = ServedObject.ref(ExtensionManager.class, "ExtensionManager");
      content.taskManager = ServedObject.ref(TaskManager.class, "TaskManager");
      ManagedObjectReference serviceInstance = ServedObject.ref(ServiceInstance.class, "ServiceInstance");
      model.add(serviceInstance, ServiceInstance.class, "content", content);
      new ServedObject(model, serviceInstance, f -> { }).serve(standIns.server(), PATH, ServiceInstance.class);

      model.add(content.sessionManager, SessionManager.class);
      // login reads only the user name and password and ignores the locale argument; a wrong pair
      // throws the vsandp InvalidLogin, where vCenter throws vim.fault.InvalidLogin. loginByToken
      // also ignores its locale.
      new ServedObject(model, content.sessionManager, f -> { })
            .on("login", (args, f) -> f.set(login(f, (String) args[0], (String) args[1])))
            .on("loginByToken", (args, f) -> f.set(loginByToken(f)))
            .on("logout", (args, f) -> {
               requireLogin(f);
               f.getActivation().getSession().closeSession();
               f.set(null);
            })
            .serve(standIns.server(), PATH, SessionManager.class);

      model.add(content.taskManager, TaskManager.class);
      // createTask uses only the task type id and ignores the object, initiator, cancelable flag,
      // parent task key and activation id, whereas vCenter records the object as the task's
      // entity.
      serve(TaskManager.class, content.taskManager)
            .on("createTask", (args, f) -> f.set(tasks.info(tasks.create((String) args[1]))))
            .on("getRecentTask", (args, f) -> f.set(tasks.all().toArray(new ManagedObjectReference[0])));

      model.add(eventManager, EventManager.class);
      // postEvent ignores its TaskInfo argument, and QueryEvent ignores its filter and returns
      // every posted event, whereas vCenter returns only the events that match the filter spec.
      serve(EventManager.class, eventManager)
            .on("postEvent", (args, f) -> {
               postEvent((Event) args[0]);
               f.set(null);
            })
            .on("QueryEvent", (args, f) -> f.set(events().toArray(new Event[0])));

      model.add(content.extensionManager, ExtensionManager.class);
      serve(ExtensionManager.class, content.extensionManager)
            .on("findExtension", (args, f) -> f.set(extensions(m -> m.get((String) args[0]))))
            .on("registerExtension", (args, f) -> {
               Extension extension = (Extension) args[0];
               extensions(m -> m.put(extension.key, extension));
               f.set(null);
            })
            .on("updateExtension", (args, f) -> {
               Extension extension = (Extension) args[0];
               extensions(m -> m.put(existing(m, extension.key).key, extension));
               f.set(null);
            })
            .on("unregisterExtension", (args, f) -> {
               extensions(m -> m.remove(existing(m, (String) args[0]).key));
               f.set(null);
            });

      model.add(authorizationManager, AuthorizationManager.class);
      serve(AuthorizationManager.class, authorizationManager)
            .on("hasUserPrivilegeOnEntities", (args, f) -> f.set(privileges((ManagedObjectReference[]) args[0],
                  (String) args[1], (String[]) args[2])))
            .on("getRoleList", (args, f) -> f.set(roles()));
   }

   /** What a login keeps in the session; the session's filters go when it ends. */
   private final class Login implements SessionAuthData {
      private final String user;
      private final String sessionId;

      Login(String user, String sessionId) {
         this.user = user;
         this.sessionId = sessionId;
      }

      @Override
      public String getUser() {
         return user;
      }

      @Override
      public void sessionClosed() {
         loggedIn.remove(sessionId);
         propertyCollector.sessionClosed(sessionId);
      }
   }

   private UserSession login(ServerFuture<?> future, String userName, String password) {
      for (JsonNode user : standIns.inventory().path("users")) {
         if (user.path("name").asText().equalsIgnoreCase(userName) && user.path("password").asText().equals(password)) {
            return startSession(future, userName);
         }
      }
      throw fault(new InvalidLogin(), "Wrong user name or password");
   }

   private UserSession loginByToken(ServerFuture<?> future) {
      SamlToken token;
      try {
         token = future.getActivation().findSamlToken(List.of(standIns.sts().signingCertificate()));
      } catch (Exception e) {
         throw fault(new InvalidLogin(), "The token is not accepted: " + e.getMessage());
      }
      if (token == null || token.getExpirationTime().before(new Date())) {
         throw fault(new InvalidLogin(), token == null ? "The call carries no token" : "The token has expired");
      }
      return startSession(future, token.getSubjectNameId().getValue());
   }

   private UserSession startSession(ServerFuture<?> future, String user) {
      Session session = future.getActivation().getSession();
      session.setAuthData(new Login(user, session.getId()));
      loggedIn.add(session.getId());
      // Only key and userName are set; vCenter's UserSession also carries fields such as fullName
      // and loginTime.
      UserSession userSession = new UserSession();
      userSession.key = session.getId();
      userSession.userName = user;
      return userSession;
   }

   private void postEvent(Event event) {
      synchronized (events) {
         event.key = events.size() + 1;
         if (event.createdTime == null) {
            event.createdTime = Calendar.getInstance();
         }
         events.add(event);
      }
      model.set(eventManager, "latestEvent", event);
   }

   private <T> T extensions(Function<Map<String, Extension>, T> action) {
      synchronized (extensions) {
         return action.apply(extensions);
      }
   }

   private static Extension existing(Map<String, Extension> extensions, String key) {
      Extension extension = extensions.get(key);
      if (extension == null) {
         throw fault(new NotFound(), "No extension " + key);
      }
      return extension;
   }

   /** One EntityPrivilege per entity, granted from the inventory's users (an unknown entity: not granted). */
   private AuthorizationManager.EntityPrivilege[] privileges(ManagedObjectReference[] entities, String userName,
         String[] privIds) {
      // Privileges come from the user's entry alone and are the same on every existing entity,
      // whereas vCenter derives them from the permissions on each entity and its parents.
      Set<String> held = new LinkedHashSet<>();
      for (JsonNode user : standIns.inventory().path("users")) {
         if (user.path("name").asText().equalsIgnoreCase(userName)) {
            user.path("privileges").forEach(p -> held.add(p.asText()));
         }
      }
      List<AuthorizationManager.EntityPrivilege> result = new ArrayList<>();
      for (ManagedObjectReference entity : entities) {
         AuthorizationManager.EntityPrivilege entityPrivilege = new AuthorizationManager.EntityPrivilege();
         entityPrivilege.entity = entity;
         entityPrivilege.privAvailability = new AuthorizationManager.PrivilegeAvailability[privIds.length];
         for (int i = 0; i < privIds.length; i++) {
            AuthorizationManager.PrivilegeAvailability availability = new AuthorizationManager.PrivilegeAvailability();
            availability.privId = privIds[i];
            availability.isGranted = model.exists(entity) && (held.contains("*") || held.contains(privIds[i]));
            entityPrivilege.privAvailability[i] = availability;
         }
         result.add(entityPrivilege);
      }
      return result.toArray(new AuthorizationManager.EntityPrivilege[0]);
   }

   /** The system role -1 with the base privileges and those of every registered extension. */
   private AuthorizationManager.Role[] roles() {
      // Returns a single role, whereas vCenter's getRoleList gives every defined role, including
      // system roles such as ReadOnly and NoAccess, and its Admin role -1 holds every privilege,
      // not only these.
      Set<String> privileges = new LinkedHashSet<>(List.of("System.Anonymous", "System.View", "System.Read"));
      extensions(m -> {
         for (Extension extension : m.values()) {
            for (Extension.PrivilegeInfo p : extension.privilegeList == null ? new Extension.PrivilegeInfo[0]
                  : extension.privilegeList) {
               privileges.add(p.privID);
            }
         }
         return null;
      });
      AuthorizationManager.Role admin = new AuthorizationManager.Role();
      admin.roleId = -1;
      admin.system = true;
      admin.privilege = privileges.toArray(new String[0]);
      return new AuthorizationManager.Role[] {admin};
   }
}
