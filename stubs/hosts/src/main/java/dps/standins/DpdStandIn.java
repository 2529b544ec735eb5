/* Stand-in for the per-host data-protection daemon (DPD): a plain in-memory server for DPS's calls, not a rebuild. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.ActivationValidator;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vsandp.binding.vim.vsandp.GroupInstanceData;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotDataProtectionOwner;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The daemon of one host, at https://(host name):443/vsandp on its own server. It serves the consistency groups of
 * the inventory's "consistencyGroups" (id, owner host id, member objects, source group, series location,
 * instances with their keys); calls on a group owned by another host answer NotDataProtectionOwner naming it.
 */
public final class DpdStandIn {
   static final String PATH = "/vsandp";
   static final int PORT = 443;
   /** How long an image task stays running (after its queued step), so that a test can cancel it. */
   static final long TASK_RUNNING_MS = 400;

   final JsonNode host;
   final JsonNode inventory;
   final AdapterServer server;
   final ObjectModel model = new ObjectModel();
   final PropertyCollectorStandIn propertyCollector;
   final Tasks tasks;
   private final Map<String, String> images = new LinkedHashMap<>();
   final Map<String, String> paused = new ConcurrentHashMap<>();
   private final List<String> calls = new ArrayList<>();

   /** Registers the daemon's objects and starts serving; call stop() to end. */
   public DpdStandIn(StandIns standIns, JsonNode host) {
      this.host = host;
      this.inventory = standIns.inventory();
      server = new AdapterServer(hostName(), PORT, standIns.sslContext());
      server.setDefaultPath(PATH);
      server.setValidators(List.of(DpdStandIn::checkLogin, this::record));
      propertyCollector = new PropertyCollectorStandIn(model, server, PATH, "vsan-dp-property-collector", f -> { });
      tasks = new Tasks(model, server, PATH, f -> { });
      new DpdSessionManager(this);
      new DpdInventoryService(this);
      new DpdProtectionService(this);
      new DpdReplicaSeriesManager(this);
      new DpdImageService(this);
      server.start();
   }

   public void stop() {
      server.stop();
   }

   public String hostName() {
      return host.get("name").asText();
   }

   public String url() {
      return "https://" + hostName() + ":" + PORT + PATH;
   }

   /** The images made on this host so far: image key -> "created", "released" or "deleted". */
   public synchronized Map<String, String> images() {
      return new LinkedHashMap<>(images);
   }

   /** The groups whose protection is paused on this host (pauseProtection, not yet resumed), with the datastore URL. */
   public Map<String, String> pausedGroups() {
      return new TreeMap<>(paused);
   }

   /** The names of the methods called on this daemon after login, in order. */
   public synchronized List<String> calls() {
      return new ArrayList<>(calls);
   }

   private synchronized void record(Activation activation, ActivationValidator.Future future) {
      calls.add(activation.getMethod().getName());
      future.setValid();
   }

   synchronized String imageState(String key) {
      return images.get(key);
   }

   synchronized void setImageState(String key, String state) {
      images.put(key, state);
   }

   /**
    * A task that runs a while, then ends with that result and sets the image's state, unless it was canceled
    * meanwhile (error RequestCanceled, the image unchanged).
    */
   ManagedObjectReference runTask(String descriptionId, String imageKey, String state, Object result) {
      ManagedObjectReference[] task = new ManagedObjectReference[1];
      task[0] = tasks.run(descriptionId, () -> {
         Thread.sleep(TASK_RUNNING_MS);
         synchronized (model) {
            if (tasks.info(task[0]).state == TaskInfo.State.running) {
               setImageState(imageKey, state);
               tasks.finish(task[0], TaskInfo.State.success, result, null);
            }
         }
         return result;
      });
      return task[0];
   }

   /** Every call but the anonymous login needs a logged-in session. */
   private static void checkLogin(Activation activation, ActivationValidator.Future future) {
      if ("System.Anonymous".equals(activation.getMethod().getPrivilegeId())
            || activation.getSession().getAuthData() != null) {
         future.setValid();
      } else {
         future.setFault(new NotLoggedIn());
      }
   }

   /** The inventory's node of the group, or null. */
   JsonNode group(String cgId) {
      for (JsonNode group : inventory.path("consistencyGroups")) {
         if (group.path("id").asText().equals(cgId)) {
            return group;
         }
      }
      return null;
   }

   /** The group's instances (inventory "instances" [{key}]). */
   GroupInstanceData[] instances(JsonNode group) {
      List<GroupInstanceData> instances = new ArrayList<>();
      for (JsonNode node : group.path("instances")) {
         GroupInstanceData instance = new GroupInstanceData();
         instance.key = node.path("key").asText();
         instances.add(instance);
      }
      return instances.toArray(new GroupInstanceData[0]);
   }

   /** The first group whose field (an array, or one text) holds the value, e.g. "objects" an object uuid; or null. */
   JsonNode groupWith(String field, String value) {
      for (JsonNode group : inventory.path("consistencyGroups")) {
         for (JsonNode v : group.path(field)) {
            if (v.asText().equals(value)) {
               return group;
            }
         }
         if (group.path(field).isTextual() && group.path(field).asText().equals(value)) {
            return group;
         }
      }
      return null;
   }

   /** Null when this host owns the group; else NotFound, or NotDataProtectionOwner naming "(owner name):443". */
   MethodFault ownerFault(String cgId) {
      JsonNode group = group(cgId);
      if (group == null) {
         return notFound("consistency group " + cgId);
      }
      String owner = group.path("owner").asText();
      if (owner.equals(host.path("id").asText())) {
         return null;
      }
      for (JsonNode hosts : inventory.findValues("hosts")) {
         for (JsonNode h : hosts) {
            if (h.path("id").asText().equals(owner)) {
               return new NotDataProtectionOwner(new String[] {h.path("name").asText() + ":" + PORT});
            }
         }
      }
      return notFound("owner host " + owner);
   }

   static NotFound notFound(String what) {
      NotFound fault = new NotFound();
      fault.setMessage("No " + what);
      return fault;
   }
}
