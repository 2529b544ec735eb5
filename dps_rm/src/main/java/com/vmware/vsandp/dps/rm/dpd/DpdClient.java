/*
 * Declares a client that opens sessions from an authentication; the static factory builds the
 * package-private implementation from a URI, spec and context.
 */
package com.vmware.vsandp.dps.rm.dpd;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.ClientSpec;

import java.net.URI;

public interface DpdClient extends Client {
   DpdSession createSession(Authentication auth);

   static DpdClient create(URI uri, ClientSpec spec, ExecContext context) {
      return new DpdClientImpl(uri, spec, context);
   }
}
