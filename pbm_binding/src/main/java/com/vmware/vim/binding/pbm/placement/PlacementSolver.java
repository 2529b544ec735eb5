/*
 * Declares the remote placement-solver interface. Each operation comes as a pair that shares one
 * wsdlName: an asynchronous form returns void and passes its array result through a trailing
 * Future, and a synchronous form returns the array directly. The asynchronous forms carry the wire
 * annotations (parameter names, version class, privilege and faults), while the synchronous forms
 * keep only the name, optionality and deprecation. Four of the five operations are marked
 * deprecated; checkRequirements is the only one that is not, and its method and parameters are
 * tagged version11 rather than version1.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfileCreateSpec;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@managed
@versionClass(version1.class)
@wsdlName("PbmPlacementSolver")
public interface PlacementSolver extends ManagedObject {
   /**
    * Searches hubsToSearch for hubs that match a stored profile given by ProfileId. hubsToSearch
    * is optional but profile is not, and the hub array comes back through returnCallback, which is
    * itself marked optional and list.
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryMatchingHub")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   @Deprecated
   void queryMatchingHub(
         @name("hubsToSearch")
         @versionClass(version1.class)
         @optional
         @list
         PlacementHub[] hubsToSearch,
         @name("profile")
         @versionClass(version1.class)
         ProfileId profile,
         @optional
         @list
         Future<PlacementHub[]> returnCallback);
   @wsdlName("PbmQueryMatchingHub")
   @Deprecated
   @optional
   PlacementHub[] queryMatchingHub(
         PlacementHub[] hubsToSearch,
         ProfileId profile) throws PBMFault;
   
   /**
    * Same hub search as queryMatchingHub, but it matches against a
    * CapabilityBasedProfileCreateSpec passed as createSpec instead of a ProfileId.
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryMatchingHubWithSpec")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   @Deprecated
   void queryMatchingHubWithSpec(
         @name("hubsToSearch")
         @versionClass(version1.class)
         @optional
         @list
         PlacementHub[] hubsToSearch,
         @name("createSpec")
         @versionClass(version1.class)
         CapabilityBasedProfileCreateSpec createSpec,
         @optional
         @list
         Future<PlacementHub[]> returnCallback);
   @wsdlName("PbmQueryMatchingHubWithSpec")
   @Deprecated
   @optional
   PlacementHub[] queryMatchingHubWithSpec(
         PlacementHub[] hubsToSearch,
         CapabilityBasedProfileCreateSpec createSpec) throws PBMFault;
   
   @versionClass(version1.class)
   @wsdlName("PbmCheckCompatibility")
   @privilege("StorageProfile.View")
   @list
   @Deprecated
   void checkCompatibility(
         @name("hubsToSearch")
         @versionClass(version1.class)
         @optional
         @list
         PlacementHub[] hubsToSearch,
         @name("profile")
         @versionClass(version1.class)
         ProfileId profile,
         @optional
         @list
         Future<CompatibilityResult[]> returnCallback);
   @wsdlName("PbmCheckCompatibility")
   @Deprecated
   @optional
   CompatibilityResult[] checkCompatibility(
         PlacementHub[] hubsToSearch,
         ProfileId profile);
   
   /**
    * Spec-based variant of checkCompatibility. Its wire parameter name is profileSpec, unlike
    * createSpec in queryMatchingHubWithSpec.
    */
   @versionClass(version1.class)
   @wsdlName("PbmCheckCompatibilityWithSpec")
   @privilege("StorageProfile.View")
   @list
   @Deprecated
   void checkCompatibilityWithSpec(
         @name("hubsToSearch")
         @versionClass(version1.class)
         @optional
         @list
         PlacementHub[] hubsToSearch,
         @name("profileSpec")
         @versionClass(version1.class)
         CapabilityBasedProfileCreateSpec profileSpec,
         @optional
         @list
         Future<CompatibilityResult[]> returnCallback);
   @wsdlName("PbmCheckCompatibilityWithSpec")
   @Deprecated
   @optional
   CompatibilityResult[] checkCompatibilityWithSpec(
         PlacementHub[] hubsToSearch,
         CapabilityBasedProfileCreateSpec profileSpec);
   
   /**
    * Every parameter here is optional: the hubs, a ServerObjectRef for the subject being placed,
    * and an array of Requirement instances. All of them are tagged version11.
    */
   @versionClass(version11.class)
   @wsdlName("PbmCheckRequirements")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   void checkRequirements(
         @name("hubsToSearch")
         @versionClass(version11.class)
         @optional
         @list
         PlacementHub[] hubsToSearch,
         @name("placementSubjectRef")
         @versionClass(version11.class)
         @optional
         ServerObjectRef placementSubjectRef,
         @name("placementSubjectRequirement")
         @versionClass(version11.class)
         @optional
         @list
         Requirement[] placementSubjectRequirement,
         @optional
         @list
         Future<CompatibilityResult[]> returnCallback);
   /**
    * Blocking form that keeps the asynchronous argument order and may throw PBMFault.
    */
   @wsdlName("PbmCheckRequirements")
   @optional
   CompatibilityResult[] checkRequirements(
         PlacementHub[] hubsToSearch,
         ServerObjectRef placementSubjectRef,
         Requirement[] placementSubjectRequirement) throws PBMFault;
}
