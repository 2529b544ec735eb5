/* Replacement for the outside lookup-service client helpers library, which no registry serves: written from its callers. */
package com.vmware.vim.lookup.client.constants;

import com.vmware.vim.binding.lookup.ServiceRegistration.ServiceType;

public final class ServiceTypes {
   /** The identity service: token service and its admin endpoint. */
   public static final ServiceType SSO = new ServiceType("com.vmware.cis", "identity");

   private ServiceTypes() {
   }
}
