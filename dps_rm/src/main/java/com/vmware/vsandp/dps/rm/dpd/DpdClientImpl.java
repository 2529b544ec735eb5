/*
 * Binds the base client to the version11 binding class and creates sessions that get this client
 * and its execution context.
 */
package com.vmware.vsandp.dps.rm.dpd;

import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientBase;
import com.vmware.vsandp.dps.rm.ClientSpec;

import java.net.URI;

public class DpdClientImpl extends ClientBase implements DpdClient {

   private static final Class<?> DPD_VMODL_VERSION = version11.class;

   DpdClientImpl(URI uri, ClientSpec spec, ExecContext context) {
      super(uri, spec, DPD_VMODL_VERSION, context);
   }

   @Override
   public DpdSession createSession(Authentication auth) {
      // Each call makes a new session; its constructor does not log in, so login happens later
      // through the session.
      return new DpdSessionImpl(auth, this, getExecContext());
   }
}
