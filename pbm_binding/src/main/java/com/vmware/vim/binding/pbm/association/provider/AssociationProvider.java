package com.vmware.vim.binding.pbm.association.provider;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.QueryProfileResult;
import com.vmware.vim.binding.pbm.provider.Provider;
import com.vmware.vim.binding.pbm.version.version1;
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
 * The proxy object to PBM association provider.
 */
@managed
@internal
@versionClass(version1.class)
@wsdlName("PbmAssociationProvider")
public interface AssociationProvider extends Provider {

   /**
    * Query the profiles associated with the given entities.
    *
    * @param entities
    * List of entities to query the profiles for.
    *
    * @return
    * The associated profiles.
    *
    * @throws com.vmware.vim.binding.pbm.fault.PBMFault
    */
   @wsdlName("PbmAssociationProviderQueryAssociatedProfiles")
   @optional
   QueryProfileResult[] queryAssociatedProfiles(
      ServerObjectRef[] entities
   ) throws PBMFault;

   /**
    * Asynchronous version of the operation
    * AssociationProvider.QueryAssociatedProfiles().
    */
   @versionClass(version1.class)
   @wsdlName("PbmAssociationProviderQueryAssociatedProfiles")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   void queryAssociatedProfiles(
      @name("entities")
      @versionClass(version1.class)
      @map ServerObjectRef[] entities,
      @optional
      @list Future<QueryProfileResult[]> _returnval_
   );

   /**
    * Query the profiles associated with the given entity.
    *
    * @param entity
    * Entity, whose associated profile will be retrieved.
    *
    * @return
    * The associated profile identifiers.
    *
    * @throws com.vmware.vim.binding.pbm.fault.PBMFault
    */
   @wsdlName("PbmAssociationProviderQueryAssociatedProfile")
   @optional
   ProfileId[] queryAssociatedProfile(
      ServerObjectRef entity
   ) throws PBMFault;

   /**
    * Asynchronous version of the operation
    * AssociationProvider.QueryAssociatedProfile().
    */
   @versionClass(version1.class)
   @wsdlName("PbmAssociationProviderQueryAssociatedProfile")
   @privilege("StorageProfile.View")
   @internal
   @list
   @faults("PbmFault")
   void queryAssociatedProfile(
      @name("entity")
      @versionClass(version1.class) ServerObjectRef entity,
      @optional
      @list Future<ProfileId[]> _returnval_
   );

   /**
    * Query entities associated with the given profile.
    *
    * @param profile
    * Profile, with which entities are querying.
    *
    * @param entityType
    * Optional type of the entity to query.
    *
    * @return
    * The associated entities.
    *
    * @throws com.vmware.vim.binding.pbm.fault.PBMFault
    */
   @wsdlName("PbmAssociationProviderQueryAssociatedEntity")
   @optional
   ServerObjectRef[] queryAssociatedEntity(
      ProfileId profile,
      String entityType
   ) throws PBMFault;

   /**
    * Asynchronous version of the operation
    * AssociationProvider.QueryAssociatedEntity().
    */
   @versionClass(version1.class)
   @wsdlName("PbmAssociationProviderQueryAssociatedEntity")
   @privilege("StorageProfile.View")
   @internal
   @map
   @faults("PbmFault")
   void queryAssociatedEntity(
      @name("profile")
      @versionClass(version1.class) ProfileId profile,
      @versionClass(version1.class)
      @optional
      @name("entityType") String entityType,
      @optional
      @map Future<ServerObjectRef[]> _returnval_
   );
}
