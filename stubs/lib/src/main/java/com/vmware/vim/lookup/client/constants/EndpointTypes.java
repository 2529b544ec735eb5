/* Replacement for the outside lookup-service client helpers library, which no registry serves: written from its callers. */
package com.vmware.vim.lookup.client.constants;

import com.vmware.vim.binding.lookup.ServiceRegistration.EndpointType;

public final class EndpointTypes {
   /** The token service endpoint. */
   public static final EndpointType SSO_STS = new EndpointType("wsTrust", "com.vmware.cis.identity.sts");
   /** The token service's admin endpoint. */
   public static final EndpointType SSO_ADMIN = new EndpointType("vmomi", "com.vmware.cis.identity.admin");

   private EndpointTypes() {
   }
}
