/*
 * End-to-end tests of restoreVm, run against a DPS that is started once and polled until it knows
 * the cluster. Each test builds a RestoreSpec with spec(), sends it, and gets back a task
 * reference. It then polls the task's info in the vc() model until the task succeeds or fails.
 * Results are read from that model: the VM's name, parent, power state, profiles and NIC backing.
 * Tests also check the images each daemon holds and the product event types posted since a mark
 * taken before the restore. Failures are named by the last dotted segment of the task's extended
 * fault type id.
 */
package com.vmware.vsandp.dps.recovery;

import static com.vmware.vsandp.dpsServer.TestDps.*;
import static org.junit.Assert.*;

import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.Task;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.event.Event;
import com.vmware.vim.binding.vim.event.ExtendedEvent;
import com.vmware.vim.binding.vim.fault.ExtendedFault;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.DefinedProfileSpec;
import com.vmware.vim.binding.vim.vm.ProfileSpec;
import com.vmware.vim.binding.vim.vm.device.VirtualDevice;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vim.vm.device.VirtualEthernetCard;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.RequestCanceled;
import com.vmware.vim.vsandp.binding.vim.vsandp.InstanceLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.VsanDataProtectionRecoverySystem;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.VsanDataProtectionRecoverySystem.RestoreSpec;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;

import dps.standins.DpdStandIn;
import dps.standins.ObjectModel;

/** Restore of a VM (VsanDataProtectionRecoverySystem.restoreVm): the workflow end to end, its checks and its cancel. */
public class RestoreVmTest {
   private static final String POLICY = "aa6d5a82-1c88-45da-85d3-3d74b91a5bad";
   private static final String PORTGROUP = "dvportgroup-32";
   private static final String FOLDER = "group-v20";
   private static final String CLUSTER = "domain-c7";
   /**
    * Only event types starting with this prefix are counted, cut to the part after the last dot.
    * For example, com.vmware.vsan.dp.RestoreVmEnd becomes RestoreVmEnd.
    */
   private static final String EVENT = "com.vmware.vsan.dp.";

   private static String cgId;
   private static ObjectModel vcModel;

   @BeforeClass
   public static void startDps() throws Exception {
      // Zero retry delays keep failing restores from waiting between attempts.
      start(true, "oocr.retry.delaySec=0", "oocr.ownerChange.retry.delaySec=0", "oocr.history.retry.delaySec=0",
            "oocr.failFast.retry.delaySec=0");
      cgId = standIns.inventory().path("consistencyGroups").get(0).path("id").asText();
      vcModel = standIns.vc().model();
      // DPS learns its clusters from VC after it has started
      ProtectionService protection =
            stub(dps(ADMIN, ADMIN_PASSWORD), ProtectionService.class, "vsan-dp-protection-service");
      // Retries queryCgInfo until it stops throwing VsanClusterNotFound, within poll's 30 s limit.
      poll(() -> {
         try {
            protection.queryCgInfo(new ProtectionService.CgInfoQuery.Spec(vcRef(CLUSTER), new String[] {cgId}, null));
            return true;
         } catch (VsanClusterNotFound e) {
            return false;
         }
      }, known -> known);
   }

   @Test
   public void restoreLeavesTheNamedVmWithPolicyNetworkAndPowerOn() {
      // The image map and event count are taken before the restore, so only what this restore adds
      // is compared.
      Map<String, String> imagesBefore = images();
      int mark = standIns.vc().events().size();
      RestoreSpec spec = spec("Restored", cgId, "2");
      spec.defaultNetwork = vcRef(PORTGROUP);
      spec.powerOn = true;
      // restoreVm returns a task reference at once, while the work goes on; end waits for the task
      // to finish.
      ManagedObjectReference task = restore(spec);
      assertEquals("Task", task.getType());

      TaskInfo info = end(task);
      assertEquals(TaskInfo.State.success, info.state);
      ManagedObjectReference vm = (ManagedObjectReference) info.result;
      assertEquals("Restored", vcModel.get(vm, "name"));
      assertEquals(vcRef(FOLDER), vcModel.get(vm, "parent"));
      assertEquals("poweredOn", vcModel.get(vm, "runtime.powerState"));
      // The VM and each of its disks must carry exactly one profile spec, whose id is POLICY.
      assertEquals(POLICY, profileId((ProfileSpec[]) vcModel.get(vm, "vmProfile")));
      for (VirtualDevice device : ((ConfigInfo) vcModel.get(vm, "config")).hardware.device) {
         if (device instanceof VirtualDisk) {
            assertEquals(POLICY, profileId((ProfileSpec[]) vcModel.get(vm, "deviceProfile." + device.key)));
         } else if (device instanceof VirtualEthernetCard) {
            // The NIC must be backed by the port group's key on the switch dvs-31 and must start
            // connected, because a defaultNetwork was given.
            VirtualEthernetCard.DistributedVirtualPortBackingInfo backing =
                  (VirtualEthernetCard.DistributedVirtualPortBackingInfo) device.backing;
            assertEquals(vcModel.get(vcRef(PORTGROUP), "key"), backing.port.portgroupKey);
            assertEquals(vcModel.get(vcRef("dvs-31"), "uuid"), backing.port.switchUuid);
            assertTrue(device.connectable.startConnected);
         }
      }

      Map<String, String> made = images();
      // Only images created during this restore remain: exactly one, which must be left in state
      // "released".
      made.keySet().removeAll(imagesBefore.keySet());
      assertEquals(List.of("released"), new ArrayList<>(made.values()));
      // The full sequence of steps, in order. events waits until RestoreVmEnd has been posted.
      assertEquals(List.of("RestoreVmBegin", "CreateRestoredImageBegin", "RegisterRestoredVmBegin",
            "ProcessRestoredVmBegin", "ReconfigureRestoredVmBegin", "PowerOnRestoredVmBegin", "RestoreVmEnd"),
            events(mark, "RestoreVmEnd"));
      // The last event in the log is taken to be the end event. It must be on datastore-10 and
      // carry the VM name as data.
      ExtendedEvent end = (ExtendedEvent) standIns.vc().events().get(standIns.vc().events().size() - 1);
      assertEquals(vcRef("datastore-10"), end.managedObject);
      assertTrue(Arrays.stream(end.data).anyMatch(pair -> pair.key.equals("vmName") && pair.value.equals("Restored")));
   }

   @Test
   public void restoreRefusesAnEmptyOrTooLongName() {
      // Invalid names do not make restoreVm throw: the task is created and ends in error with the
      // fault named here.
      assertEquals("RestoredVmNameEmpty", fault(end(restore(spec("", cgId, "1")))));
      // 63 characters that count as 81: '%' counts as three
      assertEquals("RestoredVmNameTooLong", fault(end(restore(spec("a".repeat(54) + "%".repeat(9), cgId, "1")))));
   }

   @Test
   public void restoreRefusesWhatTheServersDoNotKnow() {
      // An unknown policy, instance "99" of a known series, and an unknown series id each end the
      // task with their own fault.
      RestoreSpec unknownPolicy = spec("NoPolicy", cgId, "1");
      unknownPolicy.profileId = "no-such-policy";
      assertEquals("PolicyNotFound", fault(end(restore(unknownPolicy))));
      assertEquals("InstanceNotFound", fault(end(restore(spec("NoInstance", cgId, "99")))));
      assertEquals("SeriesNotFound",
            fault(end(restore(spec("NoGroup", "00000000-0000-4000-8000-000000000000", "1")))));
   }

   @Test
   public void nameThatVcHoldsIsRetriedWithANumber() {
      // A VM named "Taken" is registered first in the same folder, and end waits for that
      // registration task to finish.
      ManagedObjectReference taken = vc().createStub(Folder.class, vcRef(FOLDER))
            .registerVm("[vsanDatastore] taken/taken.vmx", "Taken", false, vcRef("resgroup-8"), null);
      assertEquals(TaskInfo.State.success, end(taken).state);
      int mark = standIns.vc().events().size();

      TaskInfo info = end(restore(spec("Taken", cgId, "3")));
      assertEquals(TaskInfo.State.success, info.state);
      // The clash is resolved by appending " (1)", and the event list then includes a
      // ReconfigureRestoredVmRetry.
      assertEquals("Taken (1)", vcModel.get((ManagedObjectReference) info.result, "name"));
      assertTrue(events(mark, "RestoreVmEnd").contains("ReconfigureRestoredVmRetry"));
   }

   @Test
   public void cancelWhileTheImageIsMadeLeavesNoImageNorVm() {
      int mark = standIns.vc().events().size();
      ManagedObjectReference task = restore(spec("Canceled", cgId, "1"));
      // With a null last, events returns the first read, and poll keeps reading until image
      // creation has begun. Only then is the task canceled.
      poll(() -> events(mark, null), types -> types.contains("CreateRestoredImageBegin"));
      vc().createStub(Task.class, task).cancel();

      TaskInfo info = end(task);
      assertEquals(TaskInfo.State.error, info.state);
      // A canceled restore ends as RequestCanceled. The image step reports
      // CreateRestoredImageFailed, no image stays "created", and no VM whose name ends in
      // "Canceled" remains.
      assertTrue(info.error instanceof RequestCanceled);
      assertTrue(events(mark, "RestoreVmCanceled").contains("CreateRestoredImageFailed"));
      assertFalse(images().containsValue("created"));
      assertTrue(vcModel.refs().stream().noneMatch(r -> r.getType().equals("VirtualMachine")
            && String.valueOf(vcModel.get(r, "name")).endsWith("Canceled")));
   }

   private static RestoreSpec spec(String name, String series, String instance) {
      // Every restore targets the first consistency group's series (unless a test overrides it) at
      // the local vSAN location, using cluster domain-c7, datastore-10, FOLDER, resgroup-8 and
      // POLICY. Tests change only what they check.
      RestoreSpec spec = new RestoreSpec();
      spec.location = new InstanceLocation(series, new LocalVsanLocation(), instance);
      spec.name = name;
      spec.cluster = vcRef(CLUSTER);
      spec.datastore = vcRef("datastore-10");
      spec.folder = vcRef(FOLDER);
      spec.resourcePool = vcRef("resgroup-8");
      spec.profileId = POLICY;
      return spec;
   }

   private static ManagedObjectReference restore(RestoreSpec spec) {
      return stub(dps(ADMIN, ADMIN_PASSWORD), VsanDataProtectionRecoverySystem.class, "vsan-dp-recovery-system")
            .restoreVm(spec);
   }

   /** The task's info once it has ended. */
   private static TaskInfo end(ManagedObjectReference task) {
      // Queued or running states keep polling; any other state ends the wait, which fails after 30
      // s.
      return poll(() -> (TaskInfo) vcModel.get(task, "info"),
            i -> i.state == TaskInfo.State.success || i.state == TaskInfo.State.error);
   }

   /** The name of the product's fault that the task ended with (its extended fault's type id). */
   private static String fault(TaskInfo info) {
      assertEquals(TaskInfo.State.error, info.state);
      // Casts to ExtendedFault and keeps the text after the last dot. For example, a type id
      // ending in .PolicyNotFound gives PolicyNotFound.
      String typeId = ((ExtendedFault) info.error).getFaultTypeId();
      return typeId.substring(typeId.lastIndexOf('.') + 1);
   }

   /** The product's event types posted since the mark, once the last one has come (any, when null). */
   private static List<String> events(int mark, String last) {
      // Every event after the mark is cast to ExtendedEvent. The poll ends on the first read when
      // last is null; otherwise it ends once last has appeared.
      return poll(() -> {
         List<Event> events = standIns.vc().events();
         return events.subList(mark, events.size()).stream()
               .map(e -> ((ExtendedEvent) e).eventTypeId)
               .filter(t -> t.startsWith(EVENT))
               .map(t -> t.substring(t.lastIndexOf('.') + 1))
               .collect(Collectors.toList());
      }, types -> last == null || types.contains(last));
   }

   /** Image key -> state, over every host's daemon. */
   private static Map<String, String> images() {
      // Merges the image maps of all daemons. If two daemons hold the same key, the one later in
      // dpds() wins.
      Map<String, String> images = new HashMap<>();
      for (DpdStandIn dpd : standIns.dpds()) {
         images.putAll(dpd.images());
      }
      return images;
   }

   private static String profileId(ProfileSpec[] profiles) {
      // Requires exactly one profile spec and reads it as a DefinedProfileSpec.
      assertNotNull(profiles);
      assertEquals(1, profiles.length);
      return ((DefinedProfileSpec) profiles[0]).profileId;
   }

   private static <T> T poll(Supplier<T> value, Predicate<T> done) {
      long deadline = System.currentTimeMillis() + 30_000;
      while (true) {
         // The value is read before the deadline is checked, so there is at least one read. A
         // timeout fails the assertion with the last value seen, and an interrupt during the 50 ms
         // sleep becomes an AssertionError.
         T current = value.get();
         if (done.test(current)) {
            return current;
         }
         assertTrue("Timed out; last seen: " + current, System.currentTimeMillis() < deadline);
         try {
            Thread.sleep(50);
         } catch (InterruptedException e) {
            throw new AssertionError(e);
         }
      }
   }
}
