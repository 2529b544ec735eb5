/*
 * Integration tests that start DPS once for the class and drive its inventory, protection and
 * replica-series services through client stubs. Answers are checked against the consistency groups
 * read from standIns.inventory(). Some tests also read the calls each DpdStandIn recorded, to see
 * which host's daemon a request reached. The tests share static state: the cluster reference, the
 * stubs, and the groups with their ids. Tests that change a group's owner, a host's maintenance or
 * connection state, or pause groups put that state back, so later tests find no paused groups and
 * the original owners.
 */
package com.vmware.vsandp.dps.dpdProxy;

import static com.vmware.vsandp.dpsServer.TestDps.*;
import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.HostSystem.ConnectionState;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.GroupInstanceData;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.CgMemberQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.TargetCgQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.CgInfoQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.InstanceQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDatastoreNotFoundInCluster;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDpWrapperFault;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import dps.standins.DpdStandIn;

/** The queries DPS forwards to a host's daemon through its call routers, and the rules they rest on. */
public class DpdProxyTest {
   private static ManagedObjectReference CLUSTER;
   private static InventoryService inventory;
   private static ProtectionService protection;
   private static ReplicaSeriesManager series;
   /**
    * Filled once, in JSON order, so groups.get(i) and groupIds[i] are the same group. The series
    * tests rely on DPS answering in that same order.
    */
   private static List<JsonNode> groups = new ArrayList<>();
   private static String[] groupIds;

   @BeforeClass
   public static void startDps() throws Exception {
      // Zero retry delays keep the redirect and host-state tests from waiting between attempts.
      // queryCgInfo.maxTasks=3 is the number the null-cluster test exhausts.
      start(true, "lbcr.retry.delaySec=0", "oocr.retry.delaySec=0", "oocr.ownerChange.retry.delaySec=0",
            "oocr.history.retry.delaySec=0", "oocr.failFast.retry.delaySec=0", "queryCgInfo.maxTasks=3");
      CLUSTER = vcRef("domain-c7");
      Client client = dps(ADMIN, ADMIN_PASSWORD);
      inventory = stub(client, InventoryService.class, "vsan-dp-inventory-service");
      protection = stub(client, ProtectionService.class, "vsan-dp-protection-service");
      series = stub(client, ReplicaSeriesManager.class, "vsan-dp-replica-series-manager");
      standIns.inventory().path("consistencyGroups").forEach(groups::add);
      groupIds = groups.stream().map(g -> g.path("id").asText()).toArray(String[]::new);
      // DPS learns its clusters only after it has started, and until then querySeries throws
      // VsanClusterNotFound. The loop retries every 100 ms and rethrows the last fault once 30 s
      // have passed.
      long deadline = System.currentTimeMillis() + 30_000;
      while (true) {  // until DPS's cluster monitoring has seen the cluster
         try {
            series.querySeries(CLUSTER, new ReplicaSeriesManager.SeriesQuery.Spec());
            break;
         } catch (VsanClusterNotFound e) {
            if (System.currentTimeMillis() > deadline) {
               throw e;
            }
            Thread.sleep(100);
         }
      }
   }

   @Test
   public void queryCgByObjectAnswersTheGroupOfEachObject() {
      for (JsonNode group : groups) {
         // Only each group's first object is asked for, because a query naming two objects is
         // refused (see batchQueriesAreRefused).
         CgMemberQuery answer = inventory.queryCgByObject(memberSpec(group.path("objects").get(0).asText()));
         assertNull(answer.error);
         assertEquals(group.path("id").asText(), answer.result[0].cg);
      }
   }

   @Test
   public void queryCgBySourceCgAnswersTheTargetGroup() {
      for (JsonNode group : groups) {
         TargetCgQuery answer = inventory.queryCgBySourceCg(new TargetCgQuery.Spec(CLUSTER,
               new String[] {group.path("sourceCg").asText()}));
         assertEquals(group.path("id").asText(), answer.result[0].cg);
      }
   }

   @Test
   public void queryCgInfoAnswersTheGroupsInstances() {
      for (JsonNode group : groups) {
         CgInfoQuery answer = protection.queryCgInfo(cgInfoSpec(CLUSTER, group.path("id").asText()));
         // Instance keys are compared as ordered lists, so both the set of instances and their
         // order must match the JSON.
         assertEquals(keys(group), keys(answer.result[0].local.instance));
      }
   }

   @Test
   public void queryInstancesAnswersTheGroupsInstances() {
      for (JsonNode group : groups) {
         InstanceQuery answer = protection.queryInstances(new InstanceQuery.Spec(CLUSTER,
               new InstanceQuery.Spec.Entry[] {entry(group.path("id").asText())}));
         assertEquals(keys(group), keys(answer.result[0].instance));
      }
   }

   @Test
   public void pauseProtectionReachesTheOwnerWithTheDatastoresUrl() {
      for (String cg : groupIds) {
         // Each group is paused on datastore-10. A one-entry map can equal pausedGroups() only if
         // each owner's daemon paused just its own group. The value must be the url of the first
         // "datastores" entry that findValue meets anywhere in the inventory JSON.
         protection.pauseProtection(CLUSTER, datastore("datastore-10"), cg, null);
      }
      String url = standIns.inventory().findValue("datastores").get(0).path("url").asText();
      for (JsonNode group : groups) {
         assertEquals(Map.of(group.path("id").asText(), url), owner(group).pausedGroups());
      }
      // Resumed here so that tests expecting no paused groups start from that state.
      for (String cg : groupIds) {
         protection.resumeProtection(CLUSTER, datastore("datastore-10"), cg, null);
      }
   }

   @Test
   public void resumeProtectionReachesTheOwner() {
      for (String cg : groupIds) {
         protection.pauseProtection(CLUSTER, datastore("datastore-10"), cg, null);
      }
      for (String cg : groupIds) {
         protection.resumeProtection(CLUSTER, datastore("datastore-10"), cg, null);
      }
      for (JsonNode group : groups) {
         // After the resumes the owner's map is empty, so a resume removes the group's entry.
         assertEquals(Map.of(), owner(group).pausedGroups());
      }
   }

   @Test
   public void syncIsNotImplemented() {
      // sync is refused with NotImplemented rather than forwarded to a daemon.
      assertThrows(NotImplemented.class, () -> protection.sync(new ProtectionService.SyncOp.Spec()));
   }

   @Test
   public void listClustersAnswersTheClustersHoldingSeriesAtTheLocation() {
      // A LocalVsanLocation yields the test cluster, while a bare Location yields an empty array
      // rather than a fault.
      ReplicaSeriesManager.ClusterInfo[] local = series.listClusters(CLUSTER, new LocalVsanLocation());
      assertEquals("domain-c7", local[0].cluster.getValue());
      assertEquals(0, series.listClusters(CLUSTER, new Location()).length);
   }

   @Test
   public void querySeriesInfoAnswersEachSeries() {
      ReplicaSeriesManager.SeriesInfoQuery.Spec spec = new ReplicaSeriesManager.SeriesInfoQuery.Spec();
      spec.series = groupIds;
      ReplicaSeriesManager.SeriesInfoQuery answer = series.querySeriesInfo(CLUSTER, spec);
      // Results come back in the order of the requested ids. Index 1 means at least two groups
      // must be present.
      assertEquals(List.of(groupIds), Arrays.stream(answer.result).map(r -> r.series).collect(Collectors.toList()));
      assertTrue(answer.result[1].location instanceof LocalVsanLocation);
   }

   @Test
   public void seriesQueryInstancesAnswersEachSeriesInstances() {
      ReplicaSeriesManager.InstanceQuery.Spec spec = new ReplicaSeriesManager.InstanceQuery.Spec();
      spec.series = groupIds;
      ReplicaSeriesManager.InstanceQuery answer = series.queryInstances(CLUSTER, spec);
      // Result i must belong to groupIds[i] and carry that group's instance keys in JSON order.
      for (int i = 0; i < groupIds.length; i++) {
         assertEquals(groupIds[i], answer.result[i].series);
         assertEquals(keys(groups.get(i)), keys(answer.result[i].instance));
      }
   }

   @Test
   public void querySeriesAnswersTheSeriesAtTheLocation() {
      ReplicaSeriesManager.SeriesQuery.Spec spec = new ReplicaSeriesManager.SeriesQuery.Spec();
      spec.location = new LocalVsanLocation();
      assertArrayEquals(groupIds, series.querySeries(CLUSTER, spec).series);
      spec.location = new Location();
      assertEquals(0, series.querySeries(CLUSTER, spec).series.length);
   }

   @Test
   public void deleteSeriesIsNotImplemented() {
      assertThrows(NotImplemented.class, () -> series.deleteSeries(CLUSTER, groupIds[0]));
   }

   @Test
   public void nullClusterIsAnInvalidArgumentNamingItAndGivesItsQuerySlotBack() {
      // The invalid property is named by the request's own path. It is "querySpec.cluster" for
      // queryCgByObject and "spec.cluster" for queryCgInfo. For pauseProtection it is plain
      // "cluster", because that call takes the cluster as a direct argument.
      assertEquals("querySpec.cluster", assertThrows(InvalidArgument.class, () -> inventory.queryCgByObject(
            new CgMemberQuery.Spec(null, new String[] {"object"}))).getInvalidProperty());
      // Three refused calls match maxTasks=3. If any of them kept its slot, fewer than three would
      // be free, and the valid query afterwards succeeding shows that none was held.
      for (int i = 0; i < 3; i++) {  // as many as queryCgInfo.maxTasks: each gives its slot back
         assertEquals("spec.cluster", assertThrows(InvalidArgument.class,
               () -> protection.queryCgInfo(cgInfoSpec(null, groupIds[0]))).getInvalidProperty());
      }
      assertNull(protection.queryCgInfo(cgInfoSpec(CLUSTER, groupIds[0])).error);
      assertEquals("cluster", assertThrows(InvalidArgument.class,
            () -> protection.pauseProtection(null, datastore("datastore-10"), groupIds[0], null)).getInvalidProperty());
   }

   @Test
   public void clusterNotMonitoredOrNotEnabledIsNotFound() {
      // For each id the fault carries back the exact cluster id that was asked for.
      for (String id : new String[] {"domain-c99", "domain-c9"}) {
         VsanClusterNotFound fault = assertThrows(VsanClusterNotFound.class, () -> protection.queryCgInfo(
               cgInfoSpec(new ManagedObjectReference("ClusterComputeResource", id), groupIds[0])));
         assertEquals(id, fault.getClusterId());
      }
   }

   @Test
   public void batchQueriesAreRefused() {
      // Two objects in one query fail as a VsanDpWrapperFault. Two group ids in one queryCgInfo
      // fail as an InvalidArgument on spec.cg.
      assertThrows(VsanDpWrapperFault.class, () -> inventory.queryCgByObject(memberSpec("a", "b")));
      assertEquals("spec.cg", assertThrows(InvalidArgument.class,
            () -> protection.queryCgInfo(cgInfoSpec(CLUSTER, groupIds))).getInvalidProperty());
   }

   @Test
   public void datastoreOutsideTheClusterIsNotFound() {
      // datastore-15 is not in the cluster, so the pause is refused and the first group's owner is
      // left with nothing paused.
      assertThrows(VsanDatastoreNotFoundInCluster.class,
            () -> protection.pauseProtection(CLUSTER, datastore("datastore-15"), groupIds[0], null));
      assertEquals(Map.of(), owner(groups.get(0)).pausedGroups());
   }

   @Test
   public void queryToAHostThatNoLongerOwnsTheGroupIsRedirectedToTheOwner() {
      JsonNode group = groups.get(0);
      String cg = group.path("id").asText();
      protection.queryCgInfo(cgInfoSpec(CLUSTER, cg));  // DPS now holds host-11 as the owner
      standIns.setGroupOwner(cg, "host-13");
      try {
         // Snapshots of each daemon's queryCgInfo calls. Clearing the first before-size entries of
         // each after list leaves only the calls made by this query. With the daemons listed as
         // host-11, host-12, host-13, the expected result reads: one call to the old owner, none
         // to host-12, one to the new owner.
         List<List<String>> before = queryCgInfoCalls();
         CgInfoQuery answer = protection.queryCgInfo(cgInfoSpec(CLUSTER, cg));
         assertEquals(keys(group), keys(answer.result[0].local.instance));
         List<List<String>> after = queryCgInfoCalls();
         for (int host = 0; host < 3; host++) {
            after.get(host).subList(0, before.get(host).size()).clear();
         }
         assertEquals(List.of(List.of("queryCgInfo"), List.of(), List.of("queryCgInfo")), after);
      } finally {
         // Restores the JSON owner so later tests and owner() still find host-11.
         standIns.setGroupOwner(cg, "host-11");
      }
   }

   @Test
   public void groupNoHostKnowsComesBackAsNotFound() {
      // An unknown group or object does not throw; it comes back as a per-entry error whose fault
      // is NotFound.
      CgInfoQuery info = protection.queryCgInfo(cgInfoSpec(CLUSTER, "no-such-group"));
      assertTrue(info.error[0].fault instanceof NotFound);
      CgMemberQuery member = inventory.queryCgByObject(memberSpec("no-such-object"));
      assertTrue(member.error[0].fault instanceof NotFound);
   }

   @Test
   public void hostDownOrInMaintenanceIsNotChosen() throws Exception {
      standIns.vc().setInMaintenanceMode("host-12", true);
      standIns.vc().setConnectionState("host-13", ConnectionState.notResponding);
      try {
         // With host-12 in maintenance and host-13 not responding, only the first daemon may
         // receive the query. The helper repeats the query until DPS has taken in the new host
         // state.
         assertTrue(queryCgByObjectReaches(hosts -> hosts.equals(List.of(true, false, false))));
      } finally {
         standIns.vc().setInMaintenanceMode("host-12", false);
         standIns.vc().setConnectionState("host-13", ConnectionState.connected);
      }
      // After the states are restored, the query is repeated until every daemon is reached again.
      assertTrue(queryCgByObjectReaches(hosts -> !hosts.contains(false)));
   }

   /** Repeats a queryCgByObject until the daemons it reached (true/false each) pass the test; false after 10 s. */
   private static boolean queryCgByObjectReaches(Predicate<List<Boolean>> test) throws Exception {
      // Each attempt counts every daemon's calls before the query and looks only at calls added
      // since. For example, counts of [4,2,2] before and [5,3,2] after give [true, true, false]
      // when the new calls are queryCgByObject. Attempts are 100 ms apart, and the helper gives up
      // after 10 s.
      long deadline = System.currentTimeMillis() + 10_000;
      while (System.currentTimeMillis() < deadline) {
         List<DpdStandIn> dpds = standIns.dpds();
         List<Integer> before = dpds.stream().map(d -> d.calls().size()).collect(Collectors.toList());
         inventory.queryCgByObject(memberSpec(groups.get(0).path("objects").get(0).asText()));
         Thread.sleep(50);  // the calls to the other daemons are sent at once, with the one that answers
         List<Boolean> reached = new ArrayList<>();
         for (int i = 0; i < dpds.size(); i++) {
            List<String> calls = dpds.get(i).calls();
            reached.add(calls.subList(before.get(i), calls.size()).contains("queryCgByObject"));
         }
         if (test.test(reached)) {
            return true;
         }
         Thread.sleep(100);
      }
      return false;
   }

   private static List<List<String>> queryCgInfoCalls() {
      // For each daemon, in dpds() order, only its queryCgInfo calls are kept, so the counts
      // ignore every other kind of request.
      return standIns.dpds().stream().map(d -> d.calls().stream().filter("queryCgInfo"::equals)
            .collect(Collectors.toList())).collect(Collectors.toList());
   }

   private static CgMemberQuery.Spec memberSpec(String... object) {
      return new CgMemberQuery.Spec(CLUSTER, object);
   }

   /**
    * The varargs let a test pass one group id or several; several is what batchQueriesAreRefused
    * sends. The third constructor argument is always null here.
    */
   private static CgInfoQuery.Spec cgInfoSpec(ManagedObjectReference cluster, String... cg) {
      return new CgInfoQuery.Spec(cluster, cg, null);
   }

   private static InstanceQuery.Spec.Entry entry(String cg) {
      InstanceQuery.Spec.Entry entry = new InstanceQuery.Spec.Entry();
      entry.cg = cg;
      return entry;
   }

   private static DatastoreInfo datastore(String id) {
      DatastoreInfo info = new DatastoreInfo();
      info.datastore = vcRef(id);
      return info;
   }

   /** The daemon of the group's owner host. */
   private static DpdStandIn owner(JsonNode group) {
      // The JSON owner is a host reference; its name is read from the vc() model and matched to a
      // daemon's hostName. get() throws NoSuchElementException if no daemon has that name.
      String name = standIns.vc().model().get(vcRef(group.path("owner").asText()), "name").toString();
      return standIns.dpds().stream().filter(d -> d.hostName().equals(name)).findFirst().get();
   }

   private static List<String> keys(JsonNode group) {
      List<String> keys = new ArrayList<>();
      // Keys are kept in the JSON's order, to be compared with the order the server returns.
      group.path("instances").forEach(i -> keys.add(i.path("key").asText()));
      return keys;
   }

   private static List<String> keys(GroupInstanceData[] instances) {
      return Arrays.stream(instances).map(i -> i.key).collect(Collectors.toList());
   }
}
