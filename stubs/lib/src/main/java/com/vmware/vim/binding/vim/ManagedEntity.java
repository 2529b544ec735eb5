/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * This stub declares only the name and parent properties, while the real entity also has
 * properties such as overallStatus, configStatus and permission.
 */
@versionClass(version12.class)
@wsdlName("ManagedEntity")
@managed
public interface ManagedEntity extends ManagedObject {
   @name("name")
   void getName(Future<String> _completionFuture);

   @name("name")
   String getName();

   @name("parent")
   void getParent(Future<ManagedObjectReference> _completionFuture);

   @name("parent")
   ManagedObjectReference getParent();

   /** Answers the MoRef of a Task. */
   void destroy(Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference destroy();

   /** Answers the MoRef of a Task. */
   void rename(@name("newName") String newName, Future<ManagedObjectReference> _completionFuture);

   ManagedObjectReference rename(String newName);

   @versionClass(version12.class)
   @wsdlName("ManagedEntityNameValuePair")
   @data
   public static class NameValuePair extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public NameValuePair() {
      }
   }
}
