/*
 * Session that exposes an SSO STS domain for token operations.
 */
package com.vmware.vsandp.dps.rm.sso;

import com.vmware.vsandp.dps.rm.Session;

public interface SsoStsSession extends Session {
   SsoStsDomain getSsoStsDomain();
}
