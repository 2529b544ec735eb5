/*
 * Test consistency group details that add nothing beyond the id handed to the superclass.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.test;

import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderCgDetails;

public class CgDetails extends ReplicationProviderCgDetails {
   public CgDetails(String cgId) {
      super(cgId);
   }
}
