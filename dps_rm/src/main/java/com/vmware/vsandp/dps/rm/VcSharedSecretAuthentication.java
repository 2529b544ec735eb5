/*
 * Fetches a host's shared secret through a HostDomain, for one host reference fixed at
 * construction. Null arguments are rejected up front. toString gives each instance a label for
 * logs.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.vc.HostDomain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.springframework.util.Assert;

import scala.concurrent.Future;

public class VcSharedSecretAuthentication implements SharedSecretAuthentication {

   VcSharedSecretAuthentication(HostDomain hostDomain, ManagedObjectReference hostRef) {
      // Both checks run before any field is assigned, so a null throws IllegalArgumentException
      // and fetchSharedSecret never works on a null domain or reference.
      Assert.notNull(hostDomain, "Host domain must be specified");
      Assert.notNull(hostRef, "Host reference must be specified");

      this.hostDomain = hostDomain;
      this.hostRef = hostRef;
   }

   @Override
   public Future<String> fetchSharedSecret(CancellationHandler cancellationHandler) {
      // The future from the host domain is returned as is, and the cancellation handler is passed
      // through unchanged.
      return this.hostDomain.fetchVsanSharedSecret(this.hostRef, cancellationHandler);
   }

   @Override
   public final String toString() {
      StringBuilder info = new StringBuilder();

      // Construct a unique string for this object to be displayed in the logs
      info = info.append(this.getClass().getName());
      info = info.append("@");
      // The label has the form class name, "@", identity hash, and does not depend on hostRef.
      info = info.append(System.identityHashCode(this));

      return info.toString();
   }

   private final HostDomain hostDomain;
   private final ManagedObjectReference hostRef;

}
