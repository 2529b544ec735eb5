/*
 * Session that exposes the lookup service registration stub and its domain.
 */
package com.vmware.vsandp.dps.rm.psc;

import com.vmware.vim.binding.lookup.ServiceRegistration;
import com.vmware.vsandp.dps.rm.Session;

public interface PscSession extends Session {
   LsDomain getLsDomain();
   ServiceRegistration getServiceRegistration();
}
