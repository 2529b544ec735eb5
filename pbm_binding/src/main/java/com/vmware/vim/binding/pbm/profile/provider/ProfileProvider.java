/*
 * Declares the remote operations of the profile provider managed object, which looks up, fetches,
 * validates and measures storage policy profiles. Most operations come in pairs under one
 * wsdlName. One form returns void and delivers its result through a trailing Future, and it
 * carries the version, privilege and fault metadata. The other form returns the result directly
 * and declares the matching checked faults. The versionClass tags place most operations at
 * version1, with later ones at version11 or version2. Every operation requires StorageProfile.View
 * except validateDefaultPolicyForHubs, which requires StorageProfile.Update.
 */
package com.vmware.vim.binding.pbm.profile.provider;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.fault.LegacyHubsNotSupported;
import com.vmware.vim.binding.pbm.fault.NonExistentHubs;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.placement.PlacementHubInfo;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfile;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfileCreateSpec;
import com.vmware.vim.binding.pbm.profile.Profile;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.ResourceType;
import com.vmware.vim.binding.pbm.provider.Provider;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vim.vm.replication.ReplicationSpec;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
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

@managed
@internal
@versionClass(version1.class)
@wsdlName("PbmProfileProvider")
public
interface ProfileProvider extends Provider {
   /**
    * The result reaches the caller only through _returnval. Because that Future is marked
    * optional, a completed call may carry null instead of an array.
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchProfile")
   @privilege(value = "StorageProfile.View")
   @internal
   @list
   @faults({"InvalidArgument"})
   void fetchProfile(@versionClass(version1.class)
                  @name("resourceType")
                  final ResourceType resourceType,
                  @versionClass(version1.class)
                  @name("profileCategory")
                  final String profileCategory,
                  @list
                  @optional
                  final Future<ProfileId[]> _returnval);

   @wsdlName("PbmFetchProfile")
   @optional
   ProfileId[] fetchProfile(ResourceType resourceType,String profileCategory) throws InvalidArgument;

   /**
    * Both entity and vvolType are required parameters. Faults listed here, InvalidArgument and
    * PbmFault, correspond to the InvalidArgument and PBMFault types thrown by the blocking form.
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchDefaultProfile")
   @privilege(value = "StorageProfile.View")
   @internal
   @list
   @faults({"InvalidArgument", "PbmFault"})
   void fetchDefaultProfile(@versionClass(version1.class)
                  @name("entity")
                  final ServerObjectRef entity,
                  @versionClass(version1.class)
                  @name("vvolType")
                  @map
                  final String[] vvolType,
                  @list
                  @optional
                  final Future<ProfileId[]> _returnval);

   @wsdlName("PbmFetchDefaultProfile")
   @optional
   ProfileId[] fetchDefaultProfile(ServerObjectRef entity,String[] vvolType) throws InvalidArgument, PBMFault;

   /**
    * Unlike fetchProfile, neither profileIds nor the returned Profile array is marked optional, so
    * a result array is expected.
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchContent")
   @privilege(value = "StorageProfile.View")
   @internal
   @list
   @faults({"InvalidArgument"})
   void fetchContent(@versionClass(version1.class)
                  @name("profileIds")
                  @list
                  final ProfileId[] profileIds,
                  @list
                  final Future<Profile[]> _returnval);

   @wsdlName("PbmFetchContent")
   Profile[] fetchContent(ProfileId[] profileIds) throws InvalidArgument;

   /**
    * profileId and hub are tagged version1 and required, while replSpec is tagged with the later
    * version11 and marked optional, so null is accepted for it. The result is a single String, not
    * a list.
    */
   @versionClass(version1.class)
   @wsdlName("PbmFetchContentAsString")
   @privilege(value = "StorageProfile.View")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   void fetchContentAsString(@versionClass(version1.class)
                  @name("profileId")
                  final ProfileId profileId,
                  @versionClass(version1.class)
                  @name("hub")
                  final PlacementHub hub,
                  @versionClass(version11.class)
                  @optional
                  @name("replSpec")
                  final ReplicationSpec replSpec,
                  final Future<String> _returnval);

   /**
    * The blocking form passes replSpec positionally, so callers with no replication spec pass
    * null.
    */
   @wsdlName("PbmFetchContentAsString")
   String fetchContentAsString(ProfileId profileId,PlacementHub hub,ReplicationSpec replSpec) throws InvalidArgument, PBMFault;

   /**
    * Exists only from version11 onward. PbmFault is the only declared fault, so the blocking form
    * below throws only PBMFault, with no InvalidArgument.
    */
   @versionClass(version11.class)
   @wsdlName("PbmFetchContentForHub")
   @privilege(value = "StorageProfile.View")
   @internal
   @faults({"PbmFault"})
   void fetchContentForHub(@versionClass(version11.class)
                  @name("profileId")
                  final ProfileId profileId,
                  @versionClass(version11.class)
                  @name("hub")
                  final PlacementHub hub,
                  @optional
                  final Future<Profile> _returnval);

   @wsdlName("PbmFetchContentForHub")
   @optional
   Profile fetchContentForHub(ProfileId profileId,PlacementHub hub) throws PBMFault;

   /**
    * Added at version2. It takes a create spec instead of an existing ProfileId, so content can be
    * produced for a profile definition that is given inline.
    */
   @versionClass(version2.class)
   @wsdlName("PbmFetchContentAsStringBySpec")
   @privilege(value = "StorageProfile.View")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   void fetchContentAsStringBySpec(@versionClass(version2.class)
                  @name("profileSpec")
                  final CapabilityBasedProfileCreateSpec profileSpec,
                  @versionClass(version2.class)
                  @name("hub")
                  final PlacementHub hub,
                  final Future<String> _returnval);

   @wsdlName("PbmFetchContentAsStringBySpec")
   String fetchContentAsStringBySpec(CapabilityBasedProfileCreateSpec profileSpec,PlacementHub hub) throws InvalidArgument, PBMFault;

   /**
    * The Java name differs from the wire name PbmQueryProfileQsProviderIds, and the server matches
    * on the wire name. It takes no parameters, and its result carries the map marker and may be
    * null.
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryProfileQsProviderIds")
   @privilege(value = "StorageProfile.View")
   @internal
   @map
   void queryAtomFeedQsProviderIds(
                  @map
                  @optional
                  final Future<String[]> _returnval);

   @wsdlName("PbmQueryProfileQsProviderIds")
   @optional
   String[] queryAtomFeedQsProviderIds();

   /**
    * The only operation here that needs StorageProfile.Update. Its Future is Future<Void>, so
    * success is signalled only by completion without a fault.
    */
   @versionClass(version2.class)
   @wsdlName("PbmValidateDefaultPolicyForHubs")
   @privilege(value = "StorageProfile.Update")
   @internal
   @faults({"InvalidArgument", "PbmFault"})
   void validateDefaultPolicyForHubs(@versionClass(version2.class)
                  @name("profile")
                  final CapabilityBasedProfile profile,
                  @versionClass(version2.class)
                  @name("hubs")
                  @list
                  final PlacementHub[] hubs,
                  final Future<Void> _returnval);

   /**
    * Returns nothing; a failed validation surfaces as a thrown InvalidArgument or PBMFault.
    */
   @wsdlName("PbmValidateDefaultPolicyForHubs")
   void validateDefaultPolicyForHubs(CapabilityBasedProfile profile,PlacementHub[] hubs) throws InvalidArgument, PBMFault;

   /**
    * The datastore reference is required, while the capabilityProfileId array is optional and may
    * be null. The returned DatastoreSpaceStatistics array is also optional.
    */
   @versionClass(version2.class)
   @wsdlName("PbmQuerySpaceStatsForContainer")
   @privilege(value = "StorageProfile.View")
   @internal
   @list
   @faults({"InvalidArgument", "PbmFault"})
   void querySpaceStatsForStorageContainer(@versionClass(version2.class)
                  @name("datastore")
                  final ServerObjectRef datastore,
                  @versionClass(version2.class)
                  @name("capabilityProfileId")
                  @optional
                  @list
                  final ProfileId[] capabilityProfileId,
                  @optional
                  @list
                  final Future<DatastoreSpaceStatistics[]> _returnval);

   @wsdlName("PbmQuerySpaceStatsForContainer")
   @optional
   DatastoreSpaceStatistics[] querySpaceStatsForStorageContainer(ServerObjectRef datastore,ProfileId[] capabilityProfileId) throws InvalidArgument, PBMFault;

   /**
    * Declares four faults, more than any other operation here. The blocking form throws the same
    * four, in the same order, as LegacyHubsNotSupported, NonExistentHubs, PBMFault and
    * InvalidArgument.
    */
   @versionClass(version2.class)
   @wsdlName("PbmSearchApplicableDefaultProfile")
   @privilege(value = "StorageProfile.View")
   @internal
   @list
   @faults({"PbmLegacyHubsNotSupported", "PbmNonExistentHubs", "PbmFault", "InvalidArgument"})
   void searchApplicableDefaultProfile(@versionClass(version2.class)
                  @name("profiles")
                  @list
                  final Profile[] profiles,
                  @versionClass(version2.class)
                  @name("hubInfo")
                  @list
                  final PlacementHubInfo[] hubInfo,
                  @optional
                  @list
                  final Future<Profile[]> _returnval);

   @wsdlName("PbmSearchApplicableDefaultProfile")
   @optional
   Profile[] searchApplicableDefaultProfile(Profile[] profiles,PlacementHubInfo[] hubInfo) throws LegacyHubsNotSupported, NonExistentHubs, PBMFault, InvalidArgument;

}
