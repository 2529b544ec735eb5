/*
 * Declares the asynchronous PBM profile operations: reading profile content, querying which
 * profiles and entities are associated, associating and dissociating a profile with an object,
 * resolving a profile's I/O filters, and creating and deleting profiles. Every method returns a
 * Scala Future and takes a CancellationHandler last, so callers chain results and can cancel
 * pending work.
 */
package com.vmware.vsandp.dps.rm.pbm;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfileCreateSpec;
import com.vmware.vim.binding.pbm.profile.Profile;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.ProfileOperationOutcome;
import com.vmware.vim.binding.pbm.profile.ProfileToIofilterMap;
import com.vmware.vim.binding.pbm.profile.ResourceType;
import com.vmware.vim.binding.vim.vm.replication.ReplicationSpec;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

public interface PbmProfileDomain extends Domain {
   /**
    * Takes an array of profile ids and resolves to an array of Profile objects.
    */
   Future<Profile[]> retrieveContent(ProfileId[] profileIds,
                                     CancellationHandler cancellationHandler);

   /**
    * Works on a single profile id together with a PlacementHub and yields the content as a String,
    * not as Profile objects.
    */
   Future<String> retrieveContentAsString(ProfileId profileId,
                                          PlacementHub hub,
                                          CancellationHandler cancellationHandler);

   Future<ProfileId[]> queryAssociatedProfile(ServerObjectRef object,
                                              CancellationHandler cancellationHandler);

   Future<ProfileId[]> queryProfile(ResourceType resourceType,
                                    String vendorUuid,
                                    CancellationHandler cancellationHandler);

   /**
    * The association call is the only one that also carries a ReplicationSpec. Its Future yields
    * no value and only signals completion or failure.
    */
   Future<Void> associate(ServerObjectRef object,
                          ProfileId profileId,
                          ReplicationSpec replicationSpec,
                          CancellationHandler cancellationHandler);

   Future<Void> dissociate(ServerObjectRef object,
                           ProfileId profileId,
                           CancellationHandler cancellationHandler);

   /**
    * The filterId string is passed alongside the profile id to narrow the lookup, and the result
    * is an array of ServerObjectRef.
    */
   Future<ServerObjectRef[]> queryAssociatedEntity(ProfileId profileId,
                                                   String filterId,
                                                   CancellationHandler cancellationHandler);

   Future<ProfileToIofilterMap> queryIOFiltersFromProfileId(ProfileId profileId,
                                                            CancellationHandler cancellationHandler);

   Future<ProfileId> create(CapabilityBasedProfileCreateSpec createSpec,
                            CancellationHandler cancellationHandler);

   /**
    * Deletes several profiles in one call and yields an array of ProfileOperationOutcome rather
    * than Void.
    */
   Future<ProfileOperationOutcome[]> delete(ProfileId[] profileIds,
                                            CancellationHandler cancellationHandler);
}
