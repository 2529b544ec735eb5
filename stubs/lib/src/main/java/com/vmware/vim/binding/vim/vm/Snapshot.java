/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * The real VirtualMachineSnapshot also has config, childSnapshot and vm; none are declared here.
 */
@versionClass(version12.class)
@wsdlName("VirtualMachineSnapshot")
@managed
public interface Snapshot extends ManagedObject {

   /** Answers the task that removes this snapshot. */
   void remove(@name("removeChildren") boolean removeChildren, @name("consolidate") boolean consolidate,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference remove(boolean removeChildren, boolean consolidate);

   /** Answers the task that reverts the virtual machine to this snapshot. */
   void revert(@name("host") @optional ManagedObjectReference host, @name("suppressPowerOn") boolean suppressPowerOn,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference revert(ManagedObjectReference host, boolean suppressPowerOn);

   void rename(@name("name") String name, @name("description") String description, Future<Void> _completionFuture);

   void rename(String name, String description);
}
