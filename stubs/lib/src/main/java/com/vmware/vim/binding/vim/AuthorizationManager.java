/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("AuthorizationManager")
@managed
public interface AuthorizationManager extends ManagedObject {
   void hasUserPrivilegeOnEntities(@name("entities") ManagedObjectReference[] entities, @name("userName") String userName,
         @name("privId") String[] privId, Future<EntityPrivilege[]> _completionFuture);

   EntityPrivilege[] hasUserPrivilegeOnEntities(ManagedObjectReference[] entities, String userName, String[] privId);

   @name("roleList")
   void getRoleList(Future<Role[]> _completionFuture);

   @name("roleList")
   Role[] getRoleList();

   @versionClass(version12.class)
   @wsdlName("AuthorizationManagerEntityPrivilege")
   @data
   @propertyOrder({"entity", "privAvailability"})
   public static class EntityPrivilege extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference entity;
      public PrivilegeAvailability[] privAvailability;

      public EntityPrivilege() {
      }

      public ManagedObjectReference getEntity() {
         return entity;
      }

      public PrivilegeAvailability[] getPrivAvailability() {
         return privAvailability;
      }
   }

   @versionClass(version12.class)
   @wsdlName("AuthorizationManagerPrivilegeAvailability")
   @data
   @propertyOrder({"privId", "isGranted"})
   public static class PrivilegeAvailability extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String privId;
      public boolean isGranted;

      public PrivilegeAvailability() {
      }

      public String getPrivId() {
         return privId;
      }

      public boolean isIsGranted() {
         return isGranted;
      }
   }

   /**
    * The real role also has a name and an info with a label and summary, and has setters; this
    * stub keeps only roleId, system and privilege, with getters alone.
    */
   @versionClass(version12.class)
   @wsdlName("AuthorizationManagerRole")
   @data
   @propertyOrder({"roleId", "system", "privilege"})
   public static class Role extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public int roleId;
      public boolean system;
      public String[] privilege;

      public Role() {
      }

      public int getRoleId() {
         return roleId;
      }

      public boolean isSystem() {
         return system;
      }

      public String[] getPrivilege() {
         return privilege;
      }
   }
}
