/*
 * Starts DPS once, with 1-second periods, against the in-memory servers of standIns, and checks
 * its background jobs only through their effects: task states in the VC model, the DPDs' paused
 * groups, the health XML, the JSON cache file, the adapter server's sessions and the STS renewal
 * count. startDps sets up what those jobs must find before ServerMain.start runs: host-12 taken
 * out, two leftover restore tasks, one task of another type, and the registered extension. All
 * tests share that one DPS, so they wait on conditions through poll rather than fixed sleeps,
 * apart from the token test.
 */
package com.vmware.vsandp.dpsServer;

import static com.vmware.vsandp.dpsServer.TestDps.*;
import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.TaskManager;
import com.vmware.vim.binding.vim.fault.ExtendedFault;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NoHostFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * DPS's own background work, with one start and short periods: the clean-up of interrupted restore tasks at
 * start, cluster monitoring, the health file, the cluster cache file, user-session expiry and token renewal.
 */
public class BackgroundWorkTest {
   /**
    * The start-up clean-up must end only tasks of this type; otherTask, of another type, has to
    * stay running.
    */
   private static final String RESTORE_TASK_TYPE =
         "com.vmware.vsan.dp.vsandp.cluster.VsanDataProtectionRecoverySystem.restoreVm";
   private static final Path HEALTH_FILE = Paths.get("/storage/vsan-dps/dps-health.xml");
   private static final String CLUSTER = "domain-c7";
   /**
    * Default poll limit; it has to exceed the 30 s the health reporter waits before its first
    * report.
    */
   private static final long DEADLINE_MS = 60_000;

   private static final List<ManagedObjectReference> restoreTasks = new ArrayList<>();
   private static ManagedObjectReference otherTask;
   private static File cacheFile;
   private static long startTime;
   /**
    * Logged in after the start and left unused until idleSessionIsClosedAndItsNextCallFails, so
    * the 1 s session timeout can expire it.
    */
   private static Client idleClient;

   @BeforeClass
   public static void startDps() throws Exception {
      startStandIns();
      // host-12 joins the cluster while DPS runs (hostAddedToTheClusterGetsCalls)
      standIns.vc().removeHost("host-12");
      // Tasks a restore of an earlier run left queued and running, and a running task of someone else
      Client vc = vc();
      TaskManager taskManager = vc.createStub(TaskManager.class, vcContent(vc).getTaskManager());
      ManagedObjectReference datastore = vcRef("datastore-10");
      // The first restore task stays queued and the second is set running, so the clean-up is
      // checked on both states.
      restoreTasks.add(taskManager.createTask(datastore, RESTORE_TASK_TYPE, null, true, null, null).task);
      restoreTasks.add(taskManager.createTask(datastore, RESTORE_TASK_TYPE, null, true, null, null).task);
      vc.createStub(Task.class, restoreTasks.get(1)).setState(TaskInfo.State.running, null, null);
      otherTask = taskManager.createTask(datastore, "vim.VirtualMachine.powerOn", null, true, null, null).task;
      vc.createStub(Task.class, otherTask).setState(TaskInfo.State.running, null, null);
      Extension extension = new Extension();
      extension.setKey(EXTENSION_KEY);
      extensionManager().registerExtension(extension);

      // With dps.local.dir unset, File gets a null parent and the path is just clusters.json in
      // the working directory.
      cacheFile = new File(System.getProperty("dps.local.dir"), "clusters.json");
      // Taken before the start, so a health file modified at or after this time was written by
      // this run and not left over from an earlier one.
      startTime = System.currentTimeMillis();
      // The 1 s periods let each background job repeat several times within one test's poll limit.
      ServerMain.start(writeSettings("service.health.report.periodSec=1",
            "cache.cluster.file=" + cacheFile, "cache.cluster.freqSec=1",
            "usersession.timeoutSec=1", "usersession.cleanupPeriodSec=1",
            "token.lifetime=60", "token.expiry.tolerance=59000",
            "oocr.retry.delaySec=1", "oocr.ownerChange.retry.delaySec=1", "oocr.history.retry.delaySec=1"));
      idleClient = dps(READER, READER_PASSWORD);
   }

   @Test
   public void startEndsRestoreTasksOfAnEarlierRunAsInterrupted() throws Exception {
      // Polled because the clean-up runs in the background after start; both tasks must be in
      // error before their fault types are read.
      poll(() -> restoreTasks.stream().allMatch(t -> taskInfo(t).state == TaskInfo.State.error));
      for (ManagedObjectReference task : restoreTasks) {
         assertEquals("com.vmware.vsan.dp.vim.vsandp.fault.RestoreVmOperationInterrupted",
               ((ExtendedFault) taskInfo(task).error).getFaultTypeId());
      }
      assertEquals(TaskInfo.State.running, taskInfo(otherTask).state);
   }

   @Test
   public void hostAddedToTheClusterGetsCalls() throws Exception {
      // Looked up in the inventory file, which still names host-12 as an owner although host-12
      // was taken out of VC before the start.
      String cgId = group("host-12");
      // with no fault domain info, as for a host in no fault domain
      standIns.vc().addHost(CLUSTER, "host-12", "127.0.0.12", "secret-host-12", null);
      // A pause that throws counts as not yet, so this retries until DPS accepts the call for the
      // newly added host.
      poll(() -> {
         pause(cgId);
         return true;
      });
      assertTrue(standIns.dpds().stream().anyMatch(dpd -> dpd.hostName().equals("127.0.0.12")
            && dpd.pausedGroups().containsKey(cgId)));
   }

   @Test
   public void clusterWhoseVsanIsTurnedOffIsNotFound() throws Exception {
      standIns.vc().setVsanEnabled("domain-c9", true);
      // failure gives null while listClusters succeeds, and null instanceof any type is false, so
      // only the named fault ends each poll.
      poll(() -> failure(() -> listClusters("domain-c9")) instanceof NoHostFound);
      standIns.vc().setVsanEnabled("domain-c9", false);
      poll(() -> failure(() -> listClusters("domain-c9")) instanceof VsanClusterNotFound);
   }

   @Test
   public void healthFileIsGreenAndWrittenEachPeriod() throws Exception {
      // The first report comes 30 s after the start (fixed in the reporter), then one each period (1 s here).
      poll(() -> Files.exists(HEALTH_FILE) && Files.getLastModifiedTime(HEALTH_FILE).toMillis() >= startTime);
      long written = Files.getLastModifiedTime(HEALTH_FILE).toMillis();
      String health = new String(Files.readAllBytes(HEALTH_FILE), "UTF-8");
      assertTrue(health, health.contains("<status>GREEN</status>"));
      String expiration = health.replaceAll(".*<expiration>(.*)</expiration>.*", "$1");
      long expiresIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").parse(expiration).getTime() - written;
      // expiresIn is the expiration minus the write time: written at T with expiration T + 61.2 s
      // gives 61200, off by 200 ms and within the 3000 allowed; T + 64.5 s would fail.
      assertTrue(health, Math.abs(expiresIn - 61_000) < 3_000);
      // With a 1 s period, a newer modification time within 3 s shows the file is rewritten, not
      // written once.
      poll(() -> Files.getLastModifiedTime(HEALTH_FILE).toMillis() > written, 3_000);
   }

   @Test
   public void cacheFileListsClustersHostsAndOwnedGroups() throws Exception {
      String cgId = group("host-11");
      pause(cgId);
      // Polls until the newest cache entry lists only domain-c7, whose host-11 entry mentions the
      // paused group id (a substring match on the JSON text), and which also lists host-13.
      poll(() -> {
         JsonNode clusters = lastCacheEntry().path("clusters");
         return clusters.size() == 1 && clusters.get(0).path("moId").asText().equals(CLUSTER)
               && hostEntry(clusters.get(0), "host-11").path("ownedObjectIds").toString().contains(cgId)
               && !hostEntry(clusters.get(0), "host-13").isMissingNode();
      });
   }

   @Test
   public void idleSessionIsClosedAndItsNextCallFails() throws Exception {
      String sessionId = idleClient.getBinding().getSession().getId();
      AdapterServer server = ServerMain.getApplicationContext().getBean("adapterServer", AdapterServer.class);
      // The server drops the session after the 1 s timeout and a clean-up pass, so this polls
      // until findSession no longer finds it.
      poll(() -> server.findSession("/sdk", sessionId) == null);
      assertThrows(NotLoggedIn.class, () -> stub(idleClient, ReplicaSeriesManager.class,
            "vsan-dp-replica-series-manager").listClusters(vcRef(CLUSTER), new LocalVsanLocation()));
   }

   @Test
   public void tokenIsRenewedAtTheNextLoginAndCallsGoOn() throws Exception {
      // The token DPS holds counts as near its expiry 1 s after it was issued (tolerance 59 s of 60 s).
      Thread.sleep(1_100);
      // The count is taken before the sessions end, so any renewal during the re-login in pause
      // raises it.
      int renewals = standIns.sts().renewals();
      // The pause below makes DPS call VC on an ended session; the test expects the login that
      // follows to renew the token.
      standIns.vc().endSessions();
      pause(group("host-11"));
      assertTrue(standIns.sts().renewals() > renewals);
   }

   /**
    * Logs in as ADMIN anew on every call, then pauses the group on datastore-10 of domain-c7.
    */
   private static void pause(String cgId) {
      DatastoreInfo datastoreInfo = new DatastoreInfo();
      datastoreInfo.datastore = vcRef("datastore-10");
      stub(dps(ADMIN, ADMIN_PASSWORD), ProtectionService.class, "vsan-dp-protection-service")
            .pauseProtection(vcRef(CLUSTER), datastoreInfo, cgId, null);
   }

   private static void listClusters(String cluster) {
      stub(dps(ADMIN, ADMIN_PASSWORD), ReplicaSeriesManager.class, "vsan-dp-replica-series-manager")
            .listClusters(vcRef(cluster), new LocalVsanLocation());
   }

   /** The first group of the inventory that this host owns. */
   private static String group(String hostId) {
      // Groups are scanned in file order; a host that owns none throws IllegalArgumentException
      // carrying the host id.
      for (JsonNode group : standIns.inventory().path("consistencyGroups")) {
         if (group.path("owner").asText().equals(hostId)) {
            return group.path("id").asText();
         }
      }
      throw new IllegalArgumentException(hostId);
   }

   private static TaskInfo taskInfo(ManagedObjectReference task) {
      return (TaskInfo) standIns.vc().model().get(task, "info");
   }

   /** The last of the JSON objects that the cache file holds. */
   private static JsonNode lastCacheEntry() throws Exception {
      // Stays a MissingNode when the file holds no object, so path calls on it yield missing nodes
      // and a size of 0; a file not yet written makes readValues throw, which poll treats as not
      // yet.
      JsonNode last = MissingNode.getInstance();
      try (MappingIterator<JsonNode> entries = new ObjectMapper().readerFor(JsonNode.class).readValues(cacheFile)) {
         while (entries.hasNext()) {
            last = entries.next();
         }
      }
      return last;
   }

   private static JsonNode hostEntry(JsonNode cluster, String hostId) {
      for (JsonNode host : cluster.path("hosts")) {
         if (host.path("moId").asText().equals(hostId)) {
            return host;
         }
      }
      return MissingNode.getInstance();
   }

   /** What the call threw, or null. */
   private static Throwable failure(Runnable call) {
      try {
         call.run();
         return null;
      } catch (Throwable t) {
         return t;
      }
   }

   private static void poll(Callable<Boolean> condition) throws Exception {
      poll(condition, DEADLINE_MS);
   }

   /** Waits until the condition holds (a call that throws counts as not yet), failing after the time given. */
   private static void poll(Callable<Boolean> condition, long timeoutMs) throws Exception {
      // Checks about every 200 ms, so a 3000 ms limit gives around 15 tries. Only Exceptions count
      // as not yet; an Error from the condition ends the wait at once. The last exception becomes
      // the cause of the final AssertionError.
      long deadline = System.currentTimeMillis() + timeoutMs;
      Throwable last = null;
      while (System.currentTimeMillis() < deadline) {
         try {
            if (condition.call()) {
               return;
            }
         } catch (Exception e) {
            last = e;
         }
         Thread.sleep(200);
      }
      throw new AssertionError("Condition not met in " + timeoutMs + " ms", last);
   }
}
