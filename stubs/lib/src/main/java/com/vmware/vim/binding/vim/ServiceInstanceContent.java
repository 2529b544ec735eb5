/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The real content also holds references such as searchIndex, viewManager and customFieldsManager,
 * and has setters; this stub keeps eight references with getters only.
 */
@versionClass(version12.class)
@wsdlName("ServiceInstanceContent")
@data
@propertyOrder({"about", "rootFolder", "propertyCollector", "sessionManager", "authorizationManager", "eventManager",
      "extensionManager", "taskManager"})
public class ServiceInstanceContent extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public AboutInfo about;
   public ManagedObjectReference rootFolder;
   public ManagedObjectReference propertyCollector;
   public ManagedObjectReference sessionManager;
   public ManagedObjectReference authorizationManager;
   public ManagedObjectReference eventManager;
   public ManagedObjectReference extensionManager;
   public ManagedObjectReference taskManager;

   public ServiceInstanceContent() {
   }

   public AboutInfo getAbout() {
      return about;
   }

   public ManagedObjectReference getRootFolder() {
      return rootFolder;
   }

   public ManagedObjectReference getPropertyCollector() {
      return propertyCollector;
   }

   public ManagedObjectReference getSessionManager() {
      return sessionManager;
   }

   public ManagedObjectReference getAuthorizationManager() {
      return authorizationManager;
   }

   public ManagedObjectReference getEventManager() {
      return eventManager;
   }

   public ManagedObjectReference getExtensionManager() {
      return extensionManager;
   }

   public ManagedObjectReference getTaskManager() {
      return taskManager;
   }
}
