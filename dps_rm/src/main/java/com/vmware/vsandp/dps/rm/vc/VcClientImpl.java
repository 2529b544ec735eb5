/*
 * Concrete vCenter client that passes the URI, spec, VMODL version and execution context to
 * ClientBase and creates sessions bound to the vCenter service instance managed object.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientBase;
import com.vmware.vsandp.dps.rm.ClientSpec;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VcClientImpl extends ClientBase implements VcClient {
   private final static Logger logger = LoggerFactory.getLogger(VcClientImpl.class);
   /**
    * Version class used when the caller names none.
    */
   private static final Class<?> VIM_VMODL_VERSION = version12.class;
   private static final String VC_SERVICE_INSTANCE_MO_ID = "ServiceInstance";

   VcClientImpl(URI uri, ClientSpec clientSpec, ExecContext execContext) {
      this(uri, clientSpec, VIM_VMODL_VERSION, execContext);
   }

   VcClientImpl(URI uri, ClientSpec clientSpec, Class<?> version, ExecContext execContext) {
      super(uri, clientSpec, version, execContext);
   }

   /**
    * Each call builds a new VcSessionImpl that shares this client and its ExecContext; nothing is
    * cached here.
    */
   @Override
   public VcSession createSession(Authentication authentication) {
      return new VcSessionImpl(authentication, this, VC_SERVICE_INSTANCE_MO_ID, getExecContext());
   }
}
