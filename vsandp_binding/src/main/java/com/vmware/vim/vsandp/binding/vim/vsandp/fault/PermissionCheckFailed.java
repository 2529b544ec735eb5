/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying an entity reference and a principalId string, in that property order. Both are
 * private and exposed through getters with no setters.
 */
@versionClass(version11.class)
@wsdlName("PermissionCheckFailed")
@propertyOrder({"entity", "principalId"})
public class PermissionCheckFailed extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private ManagedObjectReference entity;
   private String principalId;

   // Both getters return null for a fault built this way.
   public PermissionCheckFailed() {
   }

   // Stores the entity reference and the principal string as given. Neither is checked for null,
   // and the two are not checked against each other.
   public PermissionCheckFailed(ManagedObjectReference entity, String principalId) {
      this.entity = entity;
      this.principalId = principalId;
   }

   public ManagedObjectReference getEntity() {
      return entity;
   }

   public String getPrincipalId() {
      return principalId;
   }
}
