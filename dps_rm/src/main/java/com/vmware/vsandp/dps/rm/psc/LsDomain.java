package com.vmware.vsandp.dps.rm.psc;

import com.vmware.vsandp.dps.rm.Domain;

import java.net.URI;

import scala.concurrent.Future;

/**
 * Lookup service domain
 */
public interface LsDomain extends Domain {

   /**
    * Get LS URI
    *
    * @return LS URI
    */
   URI getLsUri();

   /**
    * Get Local VC URI
    *
    * @return Local VC URI
    */
   Future<URI> getLocalVcUri();

   /**
    * Retrieve URI of STS service
    *
    * @return Future holding Local STS service URI, or a failed future with a
    *         service not found exception
    */
   Future<URI> getSsoStsServiceUri();

   /**
    * Retrieve URI of SSO Admin service
    *
    * @return Future holding Local SSO Admin service URI, or a failed future
    *         with a service not found exception
    */
   Future<URI> getSsoAdminServiceUri();

   /**
    * Retrieve SMS URI from the same domain node
    *
    * @return SMS URI
    */
   Future<URI> getLocalPbmServiceUri();

}
