/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vim.vm.CloneSpec;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.vm.SnapshotInfo;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** Methods answering a ManagedObjectReference answer the Task that runs them. */
@versionClass(version12.class)
@wsdlName("VirtualMachine")
@managed
public interface VirtualMachine extends ManagedEntity {
   /**
    * This stub gives only the config and snapshot properties, while the real VirtualMachine also
    * has runtime, guest, summary and datastore.
    */
   @name("config")
   void getConfig(Future<ConfigInfo> _completionFuture);

   @name("config")
   ConfigInfo getConfig();

   /** Null when the VM has no snapshot. */
   @name("snapshot")
   void getSnapshot(Future<SnapshotInfo> _completionFuture);

   @name("snapshot")
   SnapshotInfo getSnapshot();

   /**
    * The real VirtualMachine has many more calls, relocate and migrate among them; this stub keeps
    * only the ones below.
    */
   void clone(@name("folder") ManagedObjectReference folder, @name("name") String name, @name("spec") CloneSpec spec,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference clone(ManagedObjectReference folder, String name, CloneSpec spec);

   void reconfigure(@name("spec") ConfigSpec spec, Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference reconfigure(ConfigSpec spec);

   void shutdownGuest(Future<Void> _completionFuture);

   void shutdownGuest();

   void powerOn(@name("host") ManagedObjectReference host, Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference powerOn(ManagedObjectReference host);

   void powerOff(Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference powerOff();

   void unregister(Future<Void> _completionFuture);

   void unregister();

   void promoteDisks(@name("unlink") boolean unlink, @name("disks") VirtualDisk[] disks,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference promoteDisks(boolean unlink, VirtualDisk[] disks);

   void reloadFromPath(@name("configurationPath") String configurationPath,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference reloadFromPath(String configurationPath);

   void createSnapshot(@name("name") String name, @name("description") String description,
         @name("memory") boolean memory, @name("quiesce") boolean quiesce,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference createSnapshot(String name, String description, boolean memory, boolean quiesce);
}
