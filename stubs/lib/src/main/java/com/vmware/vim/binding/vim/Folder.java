/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** Methods answering a ManagedObjectReference answer the Task that runs them, except createFolder (the new folder). */
@versionClass(version12.class)
@wsdlName("Folder")
@managed
public interface Folder extends ManagedEntity {
   /**
    * Of the real folder's properties, this stub declares only childEntity; childType is absent.
    */
   @name("childEntity")
   void getChildEntity(Future<ManagedObjectReference[]> _completionFuture);

   @name("childEntity")
   ManagedObjectReference[] getChildEntity();

   void createFolder(@name("name") String name, Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference createFolder(String name);

   void createVm(@name("config") ConfigSpec config, @name("pool") ManagedObjectReference pool,
         @name("host") ManagedObjectReference host, Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference createVm(ConfigSpec config, ManagedObjectReference pool, ManagedObjectReference host);

   void registerVm(@name("path") String path, @name("name") String name, @name("asTemplate") boolean asTemplate,
         @name("pool") ManagedObjectReference pool, @name("host") ManagedObjectReference host,
         Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference registerVm(String path, String name, boolean asTemplate, ManagedObjectReference pool,
         ManagedObjectReference host);
}
