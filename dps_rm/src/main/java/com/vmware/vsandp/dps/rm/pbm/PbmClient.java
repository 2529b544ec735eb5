/*
 * Declares a client that opens PBM sessions from an Authentication. Its static factory builds the
 * package-private implementation, binding the endpoint URI, client settings, an existing VC
 * session and an execution context.
 */
package com.vmware.vsandp.dps.rm.pbm;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.vc.VcSession;

import java.net.URI;

public interface PbmClient extends Client {
   PbmSession createSession(Authentication authentication);

   /**
    * This is the only way to get an instance from outside the package, because the PbmClientImpl
    * constructor is package-private.
    */
   public static PbmClient create(URI uri, ClientSpec clientSpec,
                                  VcSession vcSession, ExecContext execContext) {
      return new PbmClientImpl(uri, clientSpec, vcSession, execContext);
   }
}
