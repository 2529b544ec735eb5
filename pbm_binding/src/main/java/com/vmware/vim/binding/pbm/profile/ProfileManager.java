package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.capability.AssociatedPolicyCapabilities;
import com.vmware.vim.binding.pbm.capability.provider.CapabilityObjectMetadataPerCategory;
import com.vmware.vim.binding.pbm.capability.provider.CapabilityObjectSchema;
import com.vmware.vim.binding.pbm.fault.DuplicateName;
import com.vmware.vim.binding.pbm.fault.LegacyHubsNotSupported;
import com.vmware.vim.binding.pbm.fault.NonExistentHubs;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.fault.ProfileStorageFault;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.profile.provider.DatastoreSpaceStatistics;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vim.vm.replication.ReplicationSpec;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.NotSupported;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * The PBM ProfileManager managed object supports creating, deleting, updating, 
 * and associating profiles with entities
 */
@managed
@versionClass(version1.class)
@wsdlName("PbmProfileProfileManager")
public interface ProfileManager extends ManagedObject {

   /**
    * Fetches a list of resource types available in the server
    * @return a list of resource types available in the server
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchResourceType")
   @privilege("StorageProfile.View")
   @list
   
   void fetchResourceType(
         @optional @list Future<ResourceType []> _returnval)
      ;

   /**
    * Blocking form of PbmFetchResourceType. It shares its wire name with the Future-based overload
    * above, whose annotations carry the version and privilege. The result is optional, so callers
    * must treat null like an empty array.
    */
   @wsdlName("PbmFetchResourceType")
   @optional
   ResourceType [] fetchResourceType();


   /**
    * Fetches vendor-specific information on the type of storage use cases available in the 
    * server. 
    * @param resourceType Resource type with respect to which info is required
    * @return vendor-specific information on the type of storage use cases available in the 
    * server. 
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchVendorInfo")
   @privilege("StorageProfile.View")
   @list
   
   void fetchVendorInfo(
         @name("resourceType") @versionClass(version1.class) @optional ResourceType resourceType, 
         @optional @list Future<CapabilityObjectSchema.VendorResourceTypeInfo []> _returnval)
      ;

   /**
    * Blocking form of PbmFetchVendorInfo. The resourceType argument may be null, as declared
    * optional on the asynchronous overload. No faults are declared, and the returned array may be
    * null.
    */
   @wsdlName("PbmFetchVendorInfo")
   @optional
   CapabilityObjectSchema.VendorResourceTypeInfo [] fetchVendorInfo(
         ResourceType resourceType)
      ;


   /**
    * Fetches metadata for capabilities available in the server. 
    * @param resourceType Resource type with respect to which metadata for capabilities is required
    * @param vendorUuid vendor UUID
    * @return metadata for capabilities available in the server. 
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchCapabilityMetadata")
   @privilege("StorageProfile.View")
   @list
   
   void fetchCapabilityMetadata(
         @name("resourceType") @versionClass(version1.class) @optional ResourceType resourceType, 
         @name("vendorUuid") @versionClass(version1.class) @optional String vendorUuid, 
         @optional @list Future<CapabilityObjectMetadataPerCategory []> _returnval)
      ;

   /**
    * Blocking form of PbmFetchCapabilityMetadata. Both resourceType and vendorUuid may be null.
    * The returned array may be null.
    */
   @wsdlName("PbmFetchCapabilityMetadata")
   @optional
   CapabilityObjectMetadataPerCategory [] fetchCapabilityMetadata(
         ResourceType resourceType, 
         String vendorUuid)
      ;


   /**
    * Fetches the capability schemas available in the server.
    * @param vendorUuid VC Extension key (for example:
    * com.vmware.vim.sps).
    * @param lineOfService line of service (for example:
    * "ioFilter", "replication").
    * @return an array of CapabilitySchema objects for the
    * specified vendorUuid and lineOfService.
    * @throws PBMFault
    */
   @versionClass(version11.class)
   @wsdlName("PbmFetchCapabilitySchema")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   
   void fetchCapabilitySchema(
         @name("vendorUuid") @versionClass(version11.class) @optional String vendorUuid, 
         @name("lineOfService") @versionClass(version11.class) @optional @map String [] lineOfService, 
         @optional @list Future<CapabilityObjectSchema []> _returnval)
      ;

   /**
    * Blocking form of PbmFetchCapabilitySchema, available from version11. Both filters are
    * optional and may be null. Server-side failures surface as PBMFault.
    */
   @wsdlName("PbmFetchCapabilitySchema")
   @optional
   CapabilityObjectSchema [] fetchCapabilitySchema(
         String vendorUuid, 
         String [] lineOfService)
      throws PBMFault
      ;


   /**
    * Creates a new profile in the server
    * @param createSpec Specification for creating a capability-based profile
    * @return the id of the profile created in the server
    * @throws InvalidArgument
    * @throws ProfileStorageFault
    * @throws DuplicateName
    */
   @versionClass(version1.class)
   @wsdlName("PbmCreate")
   @privilege("StorageProfile.Update")
   @faults({"InvalidArgument", "PbmFaultProfileStorageFault", "PbmDuplicateName"})
   
   void create(
         @name("createSpec") @versionClass(version1.class) CapabilityBasedProfileCreateSpec createSpec, 
         Future<ProfileId> _returnval)
      ;

   /**
    * Blocking form of PbmCreate. The return is not optional, so a successful call yields an id. A
    * reused profile name raises DuplicateName, and a storage failure raises ProfileStorageFault.
    */
   @wsdlName("PbmCreate")
   ProfileId create(
         CapabilityBasedProfileCreateSpec createSpec)
      throws InvalidArgument, ProfileStorageFault, DuplicateName
      ;


   /**
    * Updates a profile in the server
    * @param profileId Profile id (@link ProfileId) of the profile to be updated
    * @param updateSpec updateSpec Specification for updating a capability-based profile
    * @throws InvalidArgument
    * @throws ProfileStorageFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmUpdate")
   @privilege("StorageProfile.Update")
   @faults({"InvalidArgument", "PbmFaultProfileStorageFault"})
   
   void update(
         @name("profileId") @versionClass(version1.class) ProfileId profileId, 
         @name("updateSpec") @versionClass(version1.class) CapabilityBasedProfileUpdateSpec updateSpec, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmUpdate. Both arguments are required. The checked exceptions match the
    * fault list declared on the asynchronous overload.
    */
   @wsdlName("PbmUpdate")
   void update(
         ProfileId profileId, 
         CapabilityBasedProfileUpdateSpec updateSpec)
      throws InvalidArgument, ProfileStorageFault
      ;


   /**
    * Deletes a list of profiles from the server. If profiles are associated to entities, 
    * the call will fail.
    * @param profileIds List of ids of profiles to be deleted
    * @return List of Profile outcomes for profiles deleted in the server. This includes success or
    * failure during the delete operation.
    */
   @versionClass(version1.class)
   @wsdlName("PbmDelete")
   @privilege("StorageProfile.Update")
   @list
   
   void delete(
         @name("profileId") @versionClass(version1.class) @list ProfileId [] profileIds, 
         @optional @list Future<ProfileOperationOutcome []> _returnval)
      ;

   /**
    * Blocking form of PbmDelete. Per-profile success or failure comes back in the returned
    * outcomes and not as a thrown fault. Because the return is optional, a null result must be
    * handled as well as an empty one.
    */
   @wsdlName("PbmDelete")
   @optional
   ProfileOperationOutcome [] delete(
         ProfileId [] profileIds)
      ;


   /**
    * Internal method
    * Associates a profile to an entity (e.g. VM) in the server
    * @param entity Managed object reference (@link ServerObjectRef) of the entity that has to 
    * bind to the profile
    * @param profile Profile id (@link ProfileId) in server's inventory to be associated to an entity
    * @param replSpec Replication specification
    * @throws PBMFault 
    */
   @versionClass(version1.class)
   @wsdlName("PbmAssociate")
   @privilege("StorageProfile.Update")
   @internal
   @faults("PbmFault")
   
   void associate(
         @name("entity") @versionClass(version1.class) ServerObjectRef entity, 
         @name("profile") @versionClass(version1.class) ProfileId profile, 
         @name("replSpec") @versionClass(version11.class) @optional ReplicationSpec replSpec, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmAssociate. The replSpec argument is tagged version11 while the method
    * itself is version1, so pass null when talking to an endpoint that only speaks the older
    * version. A failed association surfaces as PBMFault, not as a return value.
    */
   @wsdlName("PbmAssociate")
   void associate(
         ServerObjectRef entity, 
         ProfileId profile, 
         ReplicationSpec replSpec)
      throws PBMFault
      ;


   /**
    * Internal method
    * Dissociates a profile from an entity (e.g. VM) in the server
    * @param entity Managed object reference (@link ServerObjectRef)
    * @param profile Profile id (@link ProfileId) in server's inventory to be dissociated from an
    * entity
    * @throws InvalidArgument
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmDissociate")
   @privilege("StorageProfile.Update")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   
   void dissociate(
         @name("entity") @versionClass(version1.class) ServerObjectRef entity, 
         @name("profile") @versionClass(version1.class) ProfileId profile, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmDissociate. Both entity and profile are required. A bad argument raises
    * InvalidArgument; other failures raise PBMFault.
    */
   @wsdlName("PbmDissociate")
   void dissociate(
         ServerObjectRef entity, 
         ProfileId profile)
      throws InvalidArgument, PBMFault
      ;


   /**
    * Internal method.
    * Reconfigure the entity to profile or policy compliance associations.
    * @param ops List of create/update/delete association operations changes.
    * @param userAuth UserAuth object path information for possible out of band authentication
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmReconfigEntityAssociations")
   @privilege("StorageProfile.Update")
   @internal
   @faults("PbmFault")
   
   void reconfigEntityAssociations(
         @name("ops") @versionClass(version1.class) @list ChangeAssociationOp [] ops, 
         @name("userAuth") @versionClass(unstable.class) @optional UserAuth userAuth, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmReconfigEntityAssociations. The userAuth argument is tagged unstable
    * while ops is version1, so pass null for userAuth unless the endpoint negotiates the unstable
    * version. The ops array is required; a problem with any operation surfaces as PBMFault.
    */
   @wsdlName("PbmReconfigEntityAssociations")
   void reconfigEntityAssociations(
         ChangeAssociationOp [] ops, 
         UserAuth userAuth)
      throws PBMFault
      ;


   /**
    * Queries the server for profiles that match given resource type and profile category
    * @param resourceType the resource type for which the query is being made
    * @param profileCategory profile category to be queried for. E.g: REQUIREMENT
    * @return The list of profile Ids that match resource type and profile category
    * @throws InvalidArgument
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryProfile")
   @privilege("StorageProfile.View")
   @list
   @faults("InvalidArgument")
   
   void queryProfile(
         @name("resourceType") @versionClass(version1.class) ResourceType resourceType, 
         @name("profileCategory") @versionClass(version1.class) @optional String profileCategory, 
         @optional @list Future<ProfileId []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryProfile. The resourceType argument is required, while
    * profileCategory may be null. The returned array may be null.
    */
   @wsdlName("PbmQueryProfile")
   @optional
   ProfileId [] queryProfile(
         ResourceType resourceType, 
         String profileCategory)
      throws InvalidArgument
      ;


   /**
    * Internal method
    * Query for default capabilities and their values for a given server object
    * @param entity Server object reference entity for which the query is being made. If the entity is null
    * query will be made in the context of an entity representing the host(generic).
    * @param vvolType An array of strings representing the vvol types for which the query is being made.
    * in case of but not limited to: com.vmware.vim.storageprofile.config, 
    * com.vmware.vim.storageprofile.data, com.vmware.vim.storageprofile.swap are vvol types.
    * @return An array of capability profiles with default capabilities and their values.
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryDefaultCapabilityValues")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryDefaultCapabilityValues(
         @name("entity") @versionClass(version1.class) @optional ServerObjectRef entity, 
         @name("vvolType") @versionClass(version1.class) @optional @map String [] vvolType, 
         @optional @list Future<ProfileId []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryDefaultCapabilityValues. A null entity makes the query run against a
    * generic host context. The vvolType argument may also be null, and the result may be null.
    */
   @wsdlName("PbmQueryDefaultCapabilityValues")
   @optional
   ProfileId [] queryDefaultCapabilityValues(
         ServerObjectRef entity, 
         String [] vvolType)
      throws PBMFault
      ;


   /**
    * Retrieves contents of profiles in server
    * @param profileIds IDs of profiles in the server whose contents need to be retrieved
    * @return Array of full profile contents
    * @throws InvalidArgument
    */
   @versionClass(version1.class)
   @wsdlName("PbmRetrieveContent")
   @privilege("StorageProfile.View")
   @list
   @faults("InvalidArgument")
   
   void retrieveContent(
         @name("profileIds") @versionClass(version1.class) @list ProfileId [] profileIds, 
         @list Future<Profile []> _returnval)
      ;

   /**
    * Blocking form of PbmRetrieveContent. Unlike most queries here, its return is not marked
    * optional.
    */
   @wsdlName("PbmRetrieveContent")
   Profile [] retrieveContent(
         ProfileId [] profileIds)
      throws InvalidArgument
      ;


   /**
    * Queries the server for profiles associated to entities. Each result is mapped to a 
    * single entity. A null set of profile ids indicate that no profiles are associated.
    * @param entities An array of entities for which the query is being made. A null entities parameter
    * would query all virtual stores present in the server
    * @return An array of profiles for each entity whose type is supported in the input array of entities
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryAssociatedProfiles")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   
   void queryAssociatedProfiles(
         @name("entities") @versionClass(version1.class) @map ServerObjectRef [] entities, 
         @optional @list Future<QueryProfileResult []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryAssociatedProfiles. A null entities array queries all virtual
    * stores, as described above. Within a result, a null set of profile ids means that entity has
    * no association.
    */
   @wsdlName("PbmQueryAssociatedProfiles")
   @optional
   QueryProfileResult [] queryAssociatedProfiles(
         ServerObjectRef [] entities)
      throws PBMFault
      ;


   /**
    * Queries a single entity for profile association
    * @param entity Entity for which the query is being made
    * @return An array of profiles with which the entity is associated. Null entries in the array show
    * that no profile is associated.
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryAssociatedProfile")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   
   void queryAssociatedProfile(
         @name("entity") @versionClass(version1.class) ServerObjectRef entity, 
         @optional @list Future<ProfileId []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryAssociatedProfile. Null entries inside the returned array mark
    * missing associations, and the array itself may also be null.
    */
   @wsdlName("PbmQueryAssociatedProfile")
   @optional
   ProfileId [] queryAssociatedProfile(
         ServerObjectRef entity)
      throws PBMFault
      ;


   /**
    * Retrieves managed entities associated to profiles
    * @param profile Profile (@link ProfileId) for which managed entity association is desired
    * @param entityType Managed object type of the refs to filter the list. The itemized list is:
    * VirtualMachine, VirtualDisk, Datastore, DatastoreCluster.
    * @return The list of server entity references (@link ServerObjectRef) that are associated with 
    * the profile
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryAssociatedEntity")
   @privilege("StorageProfile.View")
   @map
   @faults("PbmFault")
   
   void queryAssociatedEntity(
         @name("profile") @versionClass(version1.class) ProfileId profile, 
         @name("entityType") @versionClass(version1.class) @optional String entityType, 
         @optional @map Future<ServerObjectRef []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryAssociatedEntity. A null entityType leaves the list unfiltered by
    * type. The result may be null.
    */
   @wsdlName("PbmQueryAssociatedEntity")
   @optional
   ServerObjectRef [] queryAssociatedEntity(
         ProfileId profile, 
         String entityType)
      throws PBMFault
      ;


   /**
    * Internal method
    * Retrieves the content of a stored profile as it can be consumed by the given recipient. The content
    * of a profile in server's storage can be provided in a different representation (e.g namespace & 
    * capability names)
    * @param profileId Profile id of stored profile
    * @param hub Placement Hub which defines the recipient to adapt the profile content for consumption
    * @param spec Replication specifications for the current vm
    * @return The substituted profile content
    * @throws InvalidArgument
    * @throws PBMFault
    */
   @versionClass(version1.class)
   @wsdlName("PbmRetrieveProfileContentAsString")
   @privilege("StorageProfile.View")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   
   void retrieveContentAsString(
         @name("profileId") @versionClass(version1.class) ProfileId profileId, 
         @name("hub") @versionClass(version1.class) PlacementHub hub, 
         @name("spec") @versionClass(version11.class) @optional ReplicationSpec spec, 
         @optional Future<String> _returnval)
      ;

   /**
    * Blocking form of PbmRetrieveProfileContentAsString. The spec argument is tagged version11 on
    * a version1 method, so null is the portable choice for older endpoints. The return is
    * optional, so callers must handle a null string.
    */
   @wsdlName("PbmRetrieveProfileContentAsString")
   @optional
   String retrieveContentAsString(
         ProfileId profileId, 
         PlacementHub hub, 
         ReplicationSpec spec)
      throws InvalidArgument, PBMFault
      ;


   /**
    * Internal method
    * Retrieves the content of a stored profile as it can be consumed by the given recipient. The content
    * of a profile in server's storage can be provided in a different representation (e.g namespace
    * & capability names)
    * @param profileId Profile id of stored profile
    * @param hub Placement Hub which defines the recipient to adapt the profile content for consumption
    * @return The substituted profile
    * @throws PBMFault
    */
   @versionClass(version11.class)
   @wsdlName("PbmRetrieveProfileContentForHub")
   @privilege("StorageProfile.View")
   @internal
   @faults("PbmFault")
   
   void retrieveContentForHub(
         @name("profileId") @versionClass(version11.class) ProfileId profileId, 
         @name("hub") @versionClass(version11.class) PlacementHub hub, 
         @optional Future<Profile> _returnval)
      ;

   /**
    * Blocking form of PbmRetrieveProfileContentForHub, added in version11. It returns a Profile
    * object rather than the string form, and the result may be null.
    */
   @wsdlName("PbmRetrieveProfileContentForHub")
   @optional
   Profile retrieveContentForHub(
         ProfileId profileId, 
         PlacementHub hub)
      throws PBMFault
      ;


   /**
    * Internal method
    * Retrieves the content of a profile spec as it can be consumed by the given recipient. The content
    * of a profile spec in vcenter's storage can be provided in a different representation (e.g - 
    * mapping to generic namespace)
    * @param profileSpec Profile specification which defines the profile capabilities and constraints
    * @param hub Placement Hub which defines the recipient to adapt the profile content for consumption
    * @return The substituted profile content
    * @throws InvalidArgument
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmRetrieveProfileContentAsStringBySpec")
   @privilege("StorageProfile.View")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   
   void retrieveContentAsStringBySpec(
         @name("profileSpec") @versionClass(version2.class) CapabilityBasedProfileCreateSpec profileSpec, 
         @name("hub") @versionClass(version2.class) PlacementHub hub, 
         @optional Future<String> _returnval)
      ;

   /**
    * Blocking form of PbmRetrieveProfileContentAsStringBySpec, added in version2. It takes an
    * unsaved create spec instead of a stored profile id. The result may be null.
    */
   @wsdlName("PbmRetrieveProfileContentAsStringBySpec")
   @optional
   String retrieveContentAsStringBySpec(
         CapabilityBasedProfileCreateSpec profileSpec, 
         PlacementHub hub)
      throws InvalidArgument, PBMFault
      ;


   /**
    * Internal method
    * Applies the associated profile of the given entities on the entity, by calling reconfigure on them
    * with appropriate spec. This API is supported only on virtual machine entity.
    * @param entities A List of Managed Object References to entities
    * @param applyOnChildren Boolean flag to indicate whether child entities need to included
    * @return Output of the apply for each given entity along with the child entities
    */
   @versionClass(version1.class)
   @wsdlName("PbmApplyAssociated")
   @privilege("StorageProfile.Update")
   @internal
   @list
   
   void applyAssociated(
         @name("entities") @versionClass(version1.class) @map ServerObjectRef [] entities, 
         @name("applyOnChildren") @versionClass(version1.class) @optional Boolean applyOnChildren, 
         @list Future<ReconfigOutcome []> _returnval)
      ;

   /**
    * Blocking form of PbmApplyAssociated. No faults are declared, so failures for each entity and
    * its children come back in the outcome array. The applyOnChildren argument is a boxed Boolean
    * and may be null, which leaves the default to the server.
    */
   @wsdlName("PbmApplyAssociated")
   ReconfigOutcome [] applyAssociated(
         ServerObjectRef [] entities, 
         Boolean applyOnChildren)
      ;


   /**
    * Internal method
    * Applies the given profiles on the associated entities, by calling reconfigure on them with appropriate
    * spec. This API is supported only on virtual machine entity.
    * @param profiles List of Profile Ids to be applied
    * @return Output of the apply for each of the entity that the given profile is applied
    */
   @versionClass(version1.class)
   @wsdlName("PbmApplyProfile")
   @privilege("StorageProfile.Update")
   @internal
   @list
   
   void applyProfile(
         @name("profiles") @versionClass(version1.class) @list ProfileId [] profiles, 
         @list Future<ApplyProfileOutcome []> _returnval)
      ;

   /**
    * Blocking form of PbmApplyProfile. Like applyAssociated, it declares no faults, so callers
    * read per-entity results from the returned array. The result is not marked optional.
    */
   @wsdlName("PbmApplyProfile")
   ApplyProfileOutcome [] applyProfile(
         ProfileId [] profiles)
      ;


   /**
    * Query for any default requirement profile that matches the
    * given datastore.
    * @param hub Placement Hub for the datastore for which the 
    * query is being made
    * @return Id of the matching default requirement profile
    * @throws InvalidArgument
    * @throws NonExistentHubs
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmQueryDefaultRequirementProfile")
   @privilege("StorageProfile.View")
   @faults({"InvalidArgument", "PbmNonExistentHubs", "PbmFault"})
   
   void queryDefaultRequirementProfile(
         @name("hub") @versionClass(version2.class) PlacementHub hub, 
         @optional Future<ProfileId> _returnval)
      ;

   /**
    * Blocking form of PbmQueryDefaultRequirementProfile. A null result means no default profile
    * matches the hub. An unknown hub raises NonExistentHubs.
    */
   @wsdlName("PbmQueryDefaultRequirementProfile")
   @optional
   ProfileId queryDefaultRequirementProfile(
         PlacementHub hub)
      throws InvalidArgument, NonExistentHubs, PBMFault
      ;


   /**
    * Reset(unregister) given default requirement profile with all hubs
    * @param profile Profile Id of default requirement profile
    */
   @versionClass(version1.class)
   @wsdlName("PbmResetDefaultRequirementProfile")
   @privilege("StorageProfile.Update")
   @Deprecated
   
   void resetDefaultRequirementProfile(
         @name("profile") @versionClass(version1.class) @optional ProfileId profile, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of the deprecated PbmResetDefaultRequirementProfile. The profile argument is
    * optional, and no faults are declared for it. This call sits at version1, while the assign and
    * query calls for default requirement profiles sit at version2.
    */
   @wsdlName("PbmResetDefaultRequirementProfile")
   @Deprecated
   void resetDefaultRequirementProfile(
         ProfileId profile)
      ;


   /**
    * Internal method. Accessible only for vCenter connection.Used for
    * bringing host/vc to a consistent state for testing.
    * @param enable whether the error mode is enabled
    * @param methodToFail optional parameter. Use for injecting 
    * fault in a particular method. If it is not set fault will be
    * injected in every vCenter internal call.
    * @param fault optional parameter. Use for injecting specific fault.
    * @throws NotSupported
    */
   @versionClass(version1.class)
   @wsdlName("ConfigureErrorMode")
   @privilege("StorageProfile.Update")
   @internal
   @faults("NotSupported")
   
   void configureErrorMode(
         @name("enable") @versionClass(version1.class) boolean enable, 
         @name("methodToFail") @versionClass(version1.class) @optional String methodToFail, 
         @name("fault") @versionClass(version1.class) @optional String fault, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of ConfigureErrorMode. The enable argument is a primitive boolean, so it is
    * always sent. A null methodToFail injects the fault into every internal call, and a null fault
    * leaves the fault type to the server. Endpoints that do not allow this call raise
    * NotSupported.
    */
   @wsdlName("ConfigureErrorMode")
   void configureErrorMode(
         boolean enable, 
         String methodToFail, 
         String fault)
      throws NotSupported
      ;


   /**
    * Assigns given profile as the default requirement profile of
    * given datastores
    * @param profile Id of the profile to be assigned
    * @param datastores Array of datastores to which the profile 
    * needs to be assigned
    * @throws InvalidArgument
    * @throws LegacyHubsNotSupported
    * @throws NonExistentHubs
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmAssignDefaultRequirementProfile")
   @privilege("StorageProfile.Update")
   @faults({"InvalidArgument", "PbmLegacyHubsNotSupported", "PbmNonExistentHubs", "PbmFault"})
   
   void assignDefaultRequirementProfile(
         @name("profile") @versionClass(version2.class) ProfileId profile, 
         @name("datastores") @versionClass(version2.class) @list PlacementHub[] datastores, 
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmAssignDefaultRequirementProfile. Every hub in datastores must exist, or
    * NonExistentHubs is raised. Legacy hubs are rejected with LegacyHubsNotSupported.
    */
   @wsdlName("PbmAssignDefaultRequirementProfile")
   void assignDefaultRequirementProfile(
         ProfileId profile, 
         PlacementHub[] datastores)
      throws InvalidArgument, LegacyHubsNotSupported, NonExistentHubs, PBMFault
      ;


   /**
    * Query for any default requirement profile that matches given 
    * hubs. This is used for finding out if any of the placement 
    * hubs will be affected by adding/deleting one/more profiles. 
    * If a given hub shares default profile with another hub, 
    * adding/removing profiles can affect all the hubs that share 
    * the default profile. This API is used to find out all such hubs.
    * @param datastores Array of hubs whose default requirement 
    * profiles need to be retrieved.
    * @return Array of default requirement profiles applicable to the
    * given hubs.
    * @throws LegacyHubsNotSupported
    * @throws NonExistentHubs
    * @throws PBMFault
    * @throws InvalidArgument
    */
   @versionClass(version2.class)
   @wsdlName("PbmFindApplicableDefaultProfile")
   @privilege("StorageProfile.View")
   @list
   @faults({"PbmLegacyHubsNotSupported", "PbmNonExistentHubs", "PbmFault", "InvalidArgument"})
   
   void findApplicableDefaultProfile(
         @name("datastores") @versionClass(version2.class) @list PlacementHub[] datastores, 
         @optional @list Future<Profile []> _returnval)
      ;

   /**
    * Blocking form of PbmFindApplicableDefaultProfile. Hubs that share a default profile are all
    * affected by changes to it. The returned array may be null.
    */
   @wsdlName("PbmFindApplicableDefaultProfile")
   @optional
   Profile [] findApplicableDefaultProfile(
         PlacementHub[] datastores)
      throws LegacyHubsNotSupported, NonExistentHubs, PBMFault, InvalidArgument
      ;


   /**
    * Query for any default requirement profile that matches the given 
    * set of datastores and their corresponding vvol types. If a
    * datastore is found to use vvol type(s), then a default 
    * requirement profile will be returned(if any) for each vvol type.
    * @param datastores Placement Hubs for the datastores for which the query is 
    * being made
    * @return Returns the default requirement profiles applicable for
    * the input datastores.
    * @throws InvalidArgument
    * @throws NonExistentHubs
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmQueryDefaultRequirementProfiles")
   @privilege("StorageProfile.View")
   @list
   @faults({"InvalidArgument", "PbmNonExistentHubs", "PbmFault"})
   
   void queryDefaultRequirementProfiles(
         @name("datastores") @versionClass(version2.class) @list PlacementHub[] datastores, 
         @list Future<DefaultProfileInfo []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryDefaultRequirementProfiles. A vvol datastore may contribute one
    * entry per vvol type. The return is not marked optional.
    */
   @wsdlName("PbmQueryDefaultRequirementProfiles")
   DefaultProfileInfo [] queryDefaultRequirementProfiles(
         PlacementHub[] datastores)
      throws InvalidArgument, NonExistentHubs, PBMFault
      ;


   /**
    * Resets the default profile of vsan datastores to have 
    * service_defaults explicitly with dataServiceToPolicyList.
    */
   @versionClass(version2.class)
   @wsdlName("PbmResetVSanDefaultProfile")
   @privilege("StorageProfile.Update")
   
   void resetVSanDefaultProfile(
         Future<Void> _returnval)
      ;

   /**
    * Blocking form of PbmResetVSanDefaultProfile. It takes no arguments and declares no faults.
    */
   @wsdlName("PbmResetVSanDefaultProfile")
   void resetVSanDefaultProfile();


   /**
    * This method returns storage statistics for a datastore. Basically   
    * provides over provisioning information at every stage of   
    * datastore -> datastore cluster -> storage pool for a user 
    * specified VC tag category
    * @param datastore Managed object reference of datastore for which   
    * stats are needed
    * @param capabilityProfileId List of capability profiles to apply   
    * this API on
    * @return List of over provisioning numbers for VC runtime tags   
    * informed by the user.
    * @throws InvalidArgument
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmQuerySpaceStatsForStorageContainer")
   @privilege("StorageProfile.View")
   @list
   @faults({"InvalidArgument", "PbmFault"})
   
   void querySpaceStatsForStorageContainer(
         @name("datastore") @versionClass(version2.class) ServerObjectRef datastore, 
         @name("capabilityProfileId") @versionClass(version2.class) @optional @list ProfileId [] capabilityProfileId, 
         @optional @list Future<DatastoreSpaceStatistics []> _returnval)
      ;

   /**
    * Blocking form of PbmQuerySpaceStatsForStorageContainer. The capabilityProfileId argument may
    * be null. The returned array may be null.
    */
   @wsdlName("PbmQuerySpaceStatsForStorageContainer")
   @optional
   DatastoreSpaceStatistics [] querySpaceStatsForStorageContainer(
         ServerObjectRef datastore, 
         ProfileId [] capabilityProfileId)
      throws InvalidArgument, PBMFault
      ;


   /**
    * In case of VSA, VP driver will be interacting with PBM using    
    * profile Id. To avoid VP driver needs to deal with      profileIds 
    * and http requests, VP driver will get IOfilters Managed Object   
    * Reference directly from profile id and use iofilters API to    
    * interact. 
    * @param profileIds List of Profiles whose IOfilter Managed Object
    * Reference needs to be fetched.
    * @return List of Profile to IOfilter Map.
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmQueryIOFiltersFromProfileId")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryIOFiltersFromProfileId(
         @name("profileIds") @versionClass(version2.class) @list ProfileId [] profileIds, 
         @list Future<ProfileToIofilterMap []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryIOFiltersFromProfileId. It returns a profile-to-IOfilter mapping for
    * the given ids.
    */
   @wsdlName("PbmQueryIOFiltersFromProfileId")
   ProfileToIofilterMap [] queryIOFiltersFromProfileId(
         ProfileId [] profileIds)
      throws PBMFault
      ;


   /**
    * This method gives out the IO Filter information for the input
    * IO Filter ids
    * @param vibIds Ids of the IO Filters whose information is   
    * being fetched 
    * @return List of IOFilter Information for all the IOFilters  of   
    * the input ids  
    * @throws PBMFault
    */
   @versionClass(version2.class)
   @wsdlName("PbmQueryIOFilterInfo")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryIOFilterInfo(
         @name("vibIds") @versionClass(version2.class) @map String [] vibIds, 
         @list Future<IofilterInfo []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryIOFilterInfo. It returns filter information for each given vib id.
    */
   @wsdlName("PbmQueryIOFilterInfo")
   IofilterInfo [] queryIOFilterInfo(
         String [] vibIds)
      throws PBMFault
      ;


   /**
    * Queries virtual disks and respective contoller keys 
    * associated with all/individual storage profiles.
    * @param profiles profiles for which associated entities are queried
    * @return List of profiles and associated entities 
    * (virtual disks and controller keys). An entity might have more 
    * than one profiles associated to it. In this case there will 
    * be separate entries per profile.
    * @throws PBMFault
    */
   @versionClass(version11.class)
   @wsdlName("PbmQueryAssociatedEntities")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   
   void queryAssociatedEntities(
         @name("profiles") @versionClass(version11.class) @optional @list ProfileId [] profiles, 
         @optional @list Future<QueryProfileResult []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryAssociatedEntities. An entity tied to several profiles appears once
    * per profile. A null profiles argument is allowed.
    */
   @wsdlName("PbmQueryAssociatedEntities")
   @optional
   QueryProfileResult [] queryAssociatedEntities(
         ProfileId [] profiles)
      throws PBMFault
      ;


   /**
    * List all the data service (parent) storage policies associated   
    * with input policy/ies.
    * @param policy input policies
    * @return parent storage policies
    * @throws PBMFault
    */
   @versionClass(version11.class)
   @wsdlName("PbmQueryParentStoragePolicies")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryParentStoragePolicies(
         @name("policy") @versionClass(version11.class) @optional @list ProfileId [] policy, 
         @optional @list Future<DataServiceToPoliciesMap []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryParentStoragePolicies. Both the input and the returned array may be
    * null.
    */
   @wsdlName("PbmQueryParentStoragePolicies")
   @optional
   DataServiceToPoliciesMap [] queryParentStoragePolicies(
         ProfileId [] policy)
      throws PBMFault
      ;


   /**
    * List all the Vasa storage policies associated with input entities.
    * @param entities a list of server object refs
    * @return list of QueryVasaPolicyResult
    * @throws PBMFault
    * @throws InvalidArgument
    */
   @versionClass(unstable.class)
   @wsdlName("PbmQueryVasaPolicies")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults({"PbmFault", "InvalidArgument"})
   
   void queryVasaPolicies(
         @name("entities") @versionClass(unstable.class) @optional @map ServerObjectRef [] entities, 
         @optional @list Future<QueryVasaPolicyResult []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryVasaPolicies, tagged unstable. It may be rejected by endpoints that
    * do not negotiate that version.
    */
   @wsdlName("PbmQueryVasaPolicies")
   @optional
   QueryVasaPolicyResult [] queryVasaPolicies(
         ServerObjectRef [] entities)
      throws PBMFault, InvalidArgument
      ;


   /**
    * List all the Vasa storage policies & their associated Kubernetes Storage Provider Class name.
    * @param policy a list of policies
    * @return list of PolicySummaryResult
    * @throws PBMFault
    */
   @versionClass(unstable.class)
   @wsdlName("PbmQueryPolicySummary")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryPolicySummary(
         @name("policy") @versionClass(unstable.class) @optional @list ProfileId [] policy, 
         @optional @list Future<PolicySummaryResult []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryPolicySummary, tagged unstable. Its input and result may be null.
    */
   @wsdlName("PbmQueryPolicySummary")
   @optional
   PolicySummaryResult [] queryPolicySummary(
         ProfileId [] policy)
      throws PBMFault
      ;


   /**
    * Clients pass entity and associations and PBM is supposed    to provide
    * an acknowledgment in terms of success or fault    if the
    * association is proper.
    * @param entityAssociations input entity association
    * @return It is the same input provided as argument
    * @throws PBMFault
    */
   @versionClass(version11.class)
   @wsdlName("PbmPreProvisionProcess")
   @privilege("StorageProfile.View")
   @internal
   @faults("PbmFault")
   
   void preProvisionProcess(
         @name("entityAssociations") @versionClass(version11.class) EntityAssociations entityAssociations, 
         Future<EntityAssociations> _returnval)
      ;

   /**
    * Blocking form of PbmPreProvisionProcess. It returns the same associations passed in, and an
    * improper association raises PBMFault.
    */
   @wsdlName("PbmPreProvisionProcess")
   EntityAssociations preProvisionProcess(
         EntityAssociations entityAssociations)
      throws PBMFault
      ;


   /**
    * Computes the target capability values for the given associated
    * policy capabilities.
    * @param associatedPolicyCapabilities policy capabilities whose
    * values are to be computed
    * @return the input policy capabilities with computed values
    * @throws PBMFault
    */
   @versionClass(version12.class)
   @wsdlName("PbmFindTargetProfileCapabilityValues")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void findTargetProfileCapabilityValues(
         @name("associatedPolicyCapabilities") @versionClass(version12.class) @optional @list AssociatedPolicyCapabilities [] associatedPolicyCapabilities, 
         @optional @list Future<AssociatedPolicyCapabilities []> _returnval)
      ;

   /**
    * Blocking form of PbmFindTargetProfileCapabilityValues, added in version12. It returns the
    * input capabilities with their values computed.
    */
   @wsdlName("PbmFindTargetProfileCapabilityValues")
   @optional
   AssociatedPolicyCapabilities [] findTargetProfileCapabilityValues(
         AssociatedPolicyCapabilities [] associatedPolicyCapabilities)
      throws PBMFault
      ;


   /**
    * Retrieve the PMem policies associated with input profiles.
    * @param profileIds for which PMem policy association is desired
    * @return PmemPolicyInfo
    * @throws PBMFault
    */
   @versionClass(version12.class)
   @wsdlName("PbmQueryPmemPolicyInfo")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   
   void queryPmemPolicyInfo(
         @name("profileIds") @versionClass(version12.class) @optional @list ProfileId [] profileIds, 
         @optional @list Future<PmemPolicyInfo []> _returnval)
      ;

   /**
    * Blocking form of PbmQueryPmemPolicyInfo, added in version12. The input and result may be
    * null.
    */
   @wsdlName("PbmQueryPmemPolicyInfo")
   @optional
   PmemPolicyInfo [] queryPmemPolicyInfo(
         ProfileId [] profileIds)
      throws PBMFault
      ;


}
