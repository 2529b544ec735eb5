/*
 * Builds VcClient instances from a known vCenter URI, or first asks the PSC lookup service for the
 * local vCenter URI through an unauthenticated PSC session and builds the client once that future
 * succeeds. Clients then open sessions through createSession.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Authentication;
import com.vmware.vsandp.dps.rm.Client;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.psc.PscClient;

import java.net.URI;

import scala.concurrent.Future;

public interface VcClient extends Client {
   public VcSession createSession(Authentication auth);

   /**
    * Synchronous factory that uses the URI as given with VcClientImpl's default VMODL version.
    */
   public static VcClient create(URI uri, ClientSpec clientSpec, ExecContext execContext) {
      return new VcClientImpl(uri, clientSpec, execContext);
   }

   /**
    * Future will only succeed if we are able to reach the PSC server.
    */
   public static Future<VcClient> create(PscClient pscClient, final ClientSpec clientSpec,
         final ExecContext execContext) {
      Future<URI> vcUriOp = pscClient.getUnauthenticatedSession().getLsDomain().getLocalVcUri();

      return vcUriOp.map(new Mapper<URI, VcClient>() {
         @Override
         public VcClient apply(URI vcUri) {
            return new VcClientImpl(vcUri, clientSpec, execContext);
         }
      }, execContext.getDispatcher());
   }

   /**
    * Works like the three-argument overload but passes versionClass to VcClientImpl instead of the
    * default version; a failed URI lookup fails the returned future and no client is built.
    */
   public static Future<VcClient> create(PscClient pscClient, final ClientSpec clientSpec,
         final ExecContext execContext, final Class<?> versionClass) {
      Future<URI> vcUriOp = pscClient.getUnauthenticatedSession().getLsDomain().getLocalVcUri();

      return vcUriOp.map(new Mapper<URI, VcClient>() {
         @Override
         public VcClient apply(URI vcUri) {
            return new VcClientImpl(vcUri, clientSpec, versionClass, execContext);
         }
      }, execContext.getDispatcher());
   }
}
