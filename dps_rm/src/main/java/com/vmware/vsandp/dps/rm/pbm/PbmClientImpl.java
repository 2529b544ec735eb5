/*
 * Configures the shared ClientBase with the fixed PBM VMODL version and creates sessions that
 * target the PBM service instance. Each session receives this client, the VC session given at
 * construction and the inherited execution context.
 */
package com.vmware.vsandp.dps.rm.pbm;

import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.ClientBase;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.vc.VcSession;

import java.net.URI;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PbmClientImpl extends ClientBase implements PbmClient {
   private static final Logger logger = LoggerFactory.getLogger(PbmClientImpl.class);
   private final VcSession vcSession;

   /**
    * Passed to ClientBase so that every connection made by this client uses the version12
    * bindings.
    */
   private static final Class<?> PBM_VMODL_VERSION = version12.class;
   private static final String PBM_SERVICE_INSTANCE_VALUE = "ServiceInstance";
   private static final String PBM_SERVICE_INSTANCE_TYPE = "PbmServiceInstance";

   PbmClientImpl(URI uri, ClientSpec clientSpec, VcSession vcSession, ExecContext execContext) {
      super(uri, clientSpec, PBM_VMODL_VERSION, execContext);
      this.vcSession = vcSession;
   }

   @Override
   public PbmSession createSession(Authentication authentication) {
      // Each call builds a new reference with type PbmServiceInstance and value ServiceInstance
      // and wraps it in a new session. Sessions are not cached or reused.
      ManagedObjectReference pbmSiRef = new ManagedObjectReference(PBM_SERVICE_INSTANCE_TYPE,
                                                                   PBM_SERVICE_INSTANCE_VALUE);
      return new PbmSessionImpl(authentication, this, pbmSiRef, vcSession, this.getExecContext());
   }
}
