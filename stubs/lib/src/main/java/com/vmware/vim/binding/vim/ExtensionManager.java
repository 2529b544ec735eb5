/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("ExtensionManager")
@managed
public interface ExtensionManager extends ManagedObject {
   void registerExtension(@name("extension") Extension extension, Future<Void> _completionFuture);

   void registerExtension(Extension extension);

   void updateExtension(@name("extension") Extension extension, Future<Void> _completionFuture);

   void updateExtension(Extension extension);

   /** Answers null when no extension has that key. */
   void findExtension(@name("extensionKey") String extensionKey, Future<Extension> _completionFuture);

   Extension findExtension(String extensionKey);

   void unregisterExtension(@name("extensionKey") String extensionKey, Future<Void> _completionFuture);

   void unregisterExtension(String extensionKey);
}
