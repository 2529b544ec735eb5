package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.List;

import scala.concurrent.Future;

/*
 * Provides access to VC authorization manager domain.
 */
public interface AuthorizationManagerDomain {

   /*
    * Checks if given principal has given set of privileges on the given entity.
    */
   Future<AuthorizationManager.EntityPrivilege[]> isPrincipalPrivileged(
         ManagedObjectReference entity, String principalId,
         List<String> privileges, CancellationHandler cancellationHandler);

   /**
    * Checks whether propagation to admin role is complete for set of privileges
    * passed in.
    */
   Future<Boolean> isPropagationToAdminRoleComplete(List<String> privilegeIds);

}
