package com.vmware.vsandp.dps.providers;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;

import java.util.List;
import java.util.Map;

import scala.concurrent.Future;

/**
 * Authorization provider allows to assert (per session user) whether they have the necessary privileges
 * (see Privileges.java for the list of DP privilege string values) in the given context.
 */
public interface AuthorizationProvider {
  /**
   * The returned future fails when any listed privilege is missing on its entity; each map key is
   * checked against its own list of privilege strings.
   */
  Future<Void> validatePrincipalPrivileges(
      String sessionId, Map<ManagedObjectReference, List<String>> privileges);

  String getDefaultDpPrivilege();

  /**
   * Root entity against which privileges are checked when no narrower object applies.
   */
  Future<ManagedObjectReference> getRootEntity();
}
