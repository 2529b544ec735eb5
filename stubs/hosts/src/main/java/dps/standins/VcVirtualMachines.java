/* Stand-in for the management server (VC): its virtual machines and snapshots, in memory, not a rebuild of it. */
package dps.standins;

import com.vmware.vim.binding.vim.VirtualMachine;
import com.vmware.vim.binding.vim.cluster.AttemptedVmInfo;
import com.vmware.vim.binding.vim.cluster.PowerOnVmResult;
import com.vmware.vim.binding.vim.fault.DuplicateName;
import com.vmware.vim.binding.vim.fault.NotFound;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.vm.Snapshot;
import com.vmware.vim.binding.vim.vm.SnapshotInfo;
import com.vmware.vim.binding.vim.vm.SnapshotTree;
import com.vmware.vim.binding.vim.vm.VirtualHardware;
import com.vmware.vim.binding.vim.vm.device.VirtualDevice;
import com.vmware.vim.binding.vim.vm.device.VirtualDeviceConnectInfo;
import com.vmware.vim.binding.vim.vm.device.VirtualDeviceSpec;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vim.vm.device.VirtualEthernetCard;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Folder.registerVm (a VM from "[datastore] path", with one disk and one network card), reconfigure (name, profile,
 * device edits; DuplicateName when another VM of the folder has the name), powerOn, destroy, unregister,
 * promoteDisks, the snapshots' revert and remove, and Datacenter.powerOnVm. Properties: name, parent, config,
 * snapshot, resourcePool, vmProfile, deviceProfile.(device key) (the profile a device edit gave), runtime.powerState.
 */
final class VcVirtualMachines {
   private static final Pattern DATASTORE_PATH = Pattern.compile("\\[([^\\]]+)\\]\\s*(.+)");

   private final VcStandIn vc;
   private final ObjectModel model;
   private final Map<String, String[]> files = new HashMap<>();
   private int count;

   VcVirtualMachines(VcStandIn vc) {
      this.vc = vc;
      this.model = vc.model();
   }

   synchronized void addFile(String path, String[] snapshotNames) {
      files.put(path, snapshotNames);
   }

   void serveFolder(ServedObject folder) {
      // Unlike vSphere, this stub ignores the template flag in args[2] and the host in args[4]. It
      // also never checks that the file exists, so any path on a known datastore registers, while
      // vSphere fails with NotFound.
      folder.on("registerVm", (args, f) -> f.set(vc.tasks().run("Folder.registerVm",
            () -> register(folder.ref(), (String) args[0], (String) args[1], (ManagedObjectReference) args[3]))));
   }

   void serveDatacenter(ServedObject datacenter) {
      datacenter.on("powerOnVm", (args, f) -> f.set(vc.tasks().run("Datacenter.powerOnVm", () -> {
         List<AttemptedVmInfo> attempted = new ArrayList<>();
         for (ManagedObjectReference vm : (ManagedObjectReference[]) args[0]) {
            // The vm field is left unset here, while in vSphere each attempted entry names the VM
            // its task powers on.
            AttemptedVmInfo info = new AttemptedVmInfo();
            info.task = powerOn(vm);
            attempted.add(info);
         }
         PowerOnVmResult result = new PowerOnVmResult();
         result.attempted = attempted.toArray(new AttemptedVmInfo[0]);
         return result;
      })));
   }

   private ManagedObjectReference register(ManagedObjectReference folder, String path, String name,
         ManagedObjectReference pool) {
      Matcher matcher = DATASTORE_PATH.matcher(path == null ? "" : path);
      if (!matcher.matches() || model.refs().stream().noneMatch(r -> r.getType().equals("Datastore")
            && matcher.group(1).equals(model.get(r, "name")))) {
         throw VcStandIn.fault(new NotFound(), "No file " + path);
      }
      String file = matcher.group(2).substring(matcher.group(2).lastIndexOf('/') + 1);
      String vmName = name != null ? name : file.replaceFirst("\\.vmx$", "");
      ManagedObjectReference[] vm = new ManagedObjectReference[1];
      model.edit(() -> {
         checkName(folder, vmName, null);
         if (pool != null) {
            model.get(pool, "name");
         }
         ServedObject served = vc.entity(VirtualMachine.class, "vm-" + next(), vmName, folder,
               "config", config(vmName), "resourcePool", pool, "runtime.powerState", "poweredOff");
         vm[0] = served.ref();
         serveVm(served);
         addSnapshots(vm[0], snapshotNames(path));
      });
      return vm[0];
   }

   private synchronized int next() {
      return ++count;
   }

   private synchronized String[] snapshotNames(String path) {
      return files.getOrDefault(path, new String[0]);
   }

   private static ConfigInfo config(String name) {
      VirtualDisk disk = new VirtualDisk();
      disk.key = 2000;
      disk.backing = new VirtualDisk.FlatVer2BackingInfo();
      disk.nativeUnmanagedLinkedClone = true;
      VirtualEthernetCard nic = new VirtualEthernetCard();
      nic.key = 4000;
      nic.connectable = new VirtualDeviceConnectInfo();
      ConfigInfo config = new ConfigInfo();
      config.name = name;
      config.uuid = UUID.randomUUID().toString();
      config.instanceUuid = UUID.randomUUID().toString();
      config.hardware = new VirtualHardware();
      config.hardware.device = new VirtualDevice[] {disk, nic};
      return config;
   }

   private void checkName(ManagedObjectReference folder, String name, ManagedObjectReference except) {
      for (ManagedObjectReference child : (ManagedObjectReference[]) model.get(folder, "childEntity")) {
         if (!child.equals(except) && model.typeOf(child) == VirtualMachine.class
               && name.equals(model.get(child, "name"))) {
            throw VcStandIn.fault(new DuplicateName(), "The name " + name + " is taken");
         }
      }
   }

   private void serveVm(ServedObject served) {
      ManagedObjectReference vm = served.ref();
      served.on("reconfigure", (args, f) -> f.set(vc.tasks().run("VirtualMachine.reconfigure", () -> {
         reconfigure(vm, (ConfigSpec) args[0]);
         return null;
      })));
      served.on("powerOn", (args, f) -> f.set(powerOn(vm)));
      // Unlike vSphere, which refuses a powered-on VM with InvalidPowerState, destroy and
      // unregister here remove the VM whatever its power state.
      served.on("destroy", (args, f) -> f.set(vc.tasks().run("VirtualMachine.destroy", () -> {
         removeVm(vm);
         return null;
      })));
      served.on("unregister", (args, f) -> {
         removeVm(vm);
         f.set(null);
      });
      served.on("promoteDisks", (args, f) -> f.set(vc.tasks().run("VirtualMachine.promoteDisks", () -> {
         promoteDisks(vm, (VirtualDisk[]) args[1]);
         return null;
      })));
   }

   private void reconfigure(ManagedObjectReference vm, ConfigSpec spec) {
      model.edit(() -> {
         ConfigInfo config = ObjectModel.copy((ConfigInfo) model.get(vm, "config"));
         if (spec.name != null) {
            checkName((ManagedObjectReference) model.get(vm, "parent"), spec.name, vm);
            config.name = spec.name;
            model.set(vm, "name", spec.name);
         }
         for (VirtualDeviceSpec change : spec.deviceChange == null ? new VirtualDeviceSpec[0] : spec.deviceChange) {
            VirtualDevice[] devices = config.hardware.device;
            for (int i = 0; i < devices.length; i++) {
               // Only edit operations change anything here, by replacing the device with the same
               // key. Add and remove specs are ignored, while vSphere adds or removes the device.
               if (change.operation == VirtualDeviceSpec.Operation.edit && devices[i].key == change.device.key) {
                  devices[i] = change.device;
               }
            }
            if (change.profile != null) {
               model.set(vm, "deviceProfile." + change.device.key, change.profile);
            }
         }
         if (spec.vmProfile != null) {
            model.set(vm, "vmProfile", spec.vmProfile);
         }
         model.set(vm, "config", config);
      });
   }

   private ManagedObjectReference powerOn(ManagedObjectReference vm) {
      model.get(vm, "name");
      // Powering on a VM that is already on succeeds here, while vSphere fails with
      // InvalidPowerState.
      return vc.tasks().run("VirtualMachine.powerOn", () -> {
         model.set(vm, "runtime.powerState", "poweredOn");
         return null;
      });
   }

   private void promoteDisks(ManagedObjectReference vm, VirtualDisk[] disks) {
      model.edit(() -> {
         ConfigInfo config = ObjectModel.copy((ConfigInfo) model.get(vm, "config"));
         for (VirtualDevice device : config.hardware.device) {
            if (device instanceof VirtualDisk
                  && Arrays.stream(disks == null ? new VirtualDisk[0] : disks).anyMatch(d -> d.key == device.key)) {
               ((VirtualDisk) device).nativeUnmanagedLinkedClone = false;
            }
         }
         model.set(vm, "config", config);
      });
   }

   private void removeVm(ManagedObjectReference vm) {
      model.edit(() -> {
         SnapshotInfo info = (SnapshotInfo) model.get(vm, "snapshot");
         List<ManagedObjectReference> snapshots = new ArrayList<>();
         collect(info == null ? null : info.rootSnapshotList, snapshots);
         snapshots.forEach(vc::removeEntity);
         vc.removeEntity(vm);
      });
   }

   private void addSnapshots(ManagedObjectReference vm, String[] names) {
      SnapshotTree[] roots = null;
      SnapshotTree parent = null;
      for (String name : names) {
         SnapshotTree tree = new SnapshotTree();
         tree.snapshot = ServedObject.ref(Snapshot.class, "snapshot-" + next());
         tree.name = name;
         tree.description = "";
         model.add(tree.snapshot, Snapshot.class, "vm", vm);
         serveSnapshot(tree.snapshot);
         if (parent == null) {
            roots = new SnapshotTree[] {tree};
         } else {
            parent.childSnapshotList = new SnapshotTree[] {tree};
         }
         parent = tree;
      }
      if (roots != null) {
         SnapshotInfo info = new SnapshotInfo();
         info.rootSnapshotList = roots;
         model.set(vm, "snapshot", info);
      }
   }

   private void serveSnapshot(ManagedObjectReference snapshot) {
      vc.serve(Snapshot.class, snapshot)
            .on("revert", (args, f) -> f.set(vc.tasks().run("VirtualMachineSnapshot.revert", () -> {
               // Reverting here only checks that the VM still exists and leaves its configuration
               // and power state as they are, while vSphere returns the VM to the snapshot's
               // state.
               model.get((ManagedObjectReference) model.get(snapshot, "vm"), "name");
               return null;
            })))
            .on("remove", (args, f) -> f.set(vc.tasks().run("VirtualMachineSnapshot.remove", () -> {
               removeSnapshot(snapshot, (Boolean) args[0]);
               return null;
            })));
   }

   private void removeSnapshot(ManagedObjectReference snapshot, boolean removeChildren) {
      model.edit(() -> {
         ManagedObjectReference vm = (ManagedObjectReference) model.get(snapshot, "vm");
         SnapshotInfo info = ObjectModel.copy((SnapshotInfo) model.get(vm, "snapshot"));
         List<ManagedObjectReference> removed = new ArrayList<>();
         info.rootSnapshotList = without(info.rootSnapshotList, snapshot, removeChildren, removed);
         model.set(vm, "snapshot", info.rootSnapshotList.length == 0 ? null : info);
         removed.forEach(vc::removeEntity);
      });
   }

   /** The trees without the snapshot; its children move up unless removed with it. */
   private static SnapshotTree[] without(SnapshotTree[] trees, ManagedObjectReference snapshot,
         boolean removeChildren, List<ManagedObjectReference> removed) {
      List<SnapshotTree> kept = new ArrayList<>();
      for (SnapshotTree tree : trees == null ? new SnapshotTree[0] : trees) {
         if (tree.snapshot.equals(snapshot)) {
            removed.add(tree.snapshot);
            if (removeChildren) {
               collect(tree.childSnapshotList, removed);
            } else if (tree.childSnapshotList != null) {
               kept.addAll(Arrays.asList(tree.childSnapshotList));
            }
         } else {
            tree.childSnapshotList = without(tree.childSnapshotList, snapshot, removeChildren, removed);
            kept.add(tree);
         }
      }
      return kept.toArray(new SnapshotTree[0]);
   }

   private static void collect(SnapshotTree[] trees, List<ManagedObjectReference> refs) {
      for (SnapshotTree tree : trees == null ? new SnapshotTree[0] : trees) {
         refs.add(tree.snapshot);
         collect(tree.childSnapshotList, refs);
      }
   }
}
