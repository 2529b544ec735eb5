/* Replacement for the outside lookup-service client helpers library, which no registry serves: written from its callers. */
package com.vmware.vim.lookup.client;

import com.vmware.vim.binding.lookup.ServiceRegistration;

public final class LookupUtil {
   private LookupUtil() {
   }

   /** A new filter that matches the registrations of the given service type. */
   public static ServiceRegistration.Filter typeFilter(ServiceRegistration.ServiceType serviceType) {
      ServiceRegistration.Filter filter = new ServiceRegistration.Filter();
      filter.setServiceType(serviceType);
      return filter;
   }
}
