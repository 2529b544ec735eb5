package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.capability.provider.CapabilityObjectMetadataInfo;
import com.vmware.vim.binding.pbm.capability.provider.CapabilityProviderInfo;
import com.vmware.vim.binding.pbm.fault.NotFound;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * Use this interface to manage and query metadata of capabilities.
 */
@managed
@versionClass(version1.class)
@wsdlName("PbmCapabilityMetadataManager")
public interface CapabilityMetadataManager
   extends ManagedObject {

   /**
    * Register the corresponding metadata for the specified capability.
    *
    * @param info Information to uniquely identify a capability provider.
    * @param capabilityMetadata Data that defines the properties of the provider's capability.
    *
    * @throws InvalidArgument
    */
   @versionClass(version1.class)
   @wsdlName("PbmRegisterCapabilityMetadata")
   @privilege({"StorageProfile.Update"})
   @internal
   @faults({"InvalidArgument"})
   void registerCapabilityMetadata(
      @name("info") @versionClass(version1.class) CapabilityProviderInfo info,
      @name("capabilityMetadata") @versionClass(version1.class) CapabilityObjectMetadataInfo capabilityMetadata,
      final Future<Void> _completer);

   /**
    * Register the corresponding metadata for the specified capability.
    *
    * @param info Information to uniquely identify a capability provider.
    * @param capabilityMetadata Data that defines the properties of the provider's capability.
    *
    * @throws InvalidArgument
    */
   @wsdlName("PbmRegisterCapabilityMetadata")
   void registerCapabilityMetadata(
      final CapabilityProviderInfo info, 
      final CapabilityObjectMetadataInfo capabilityMetadata)
      throws InvalidArgument;

   /**
    * Unregister a capability and remove the corresponding metadata.
    *
    * @param info Information to uniquely identify a capability provider.
    *
    * @throws NotFound
    */
   @versionClass(version1.class)
   @wsdlName("PbmUnregisterCapabilityMetadata")
   @privilege({"StorageProfile.Update"})
   @internal
   @faults({"PbmFaultNotFound"})
   void unregisterCapabilityMetadata(
      @name("info") @versionClass(version1.class) CapabilityProviderInfo info,
      final Future<Void> _completer);

   /**
    * Unregister a capability and remove the corresponding metadata.
    *
    * @param info Information to uniquely identify a capability provider.
    *
    * @throws NotFound
    */
   @wsdlName("PbmUnregisterCapabilityMetadata")
   void unregisterCapabilityMetadata(final CapabilityProviderInfo info)
      throws NotFound;

   /**
    * Fetch a list of feed identifiers that are available.
    */
   @versionClass(version1.class)
   @wsdlName("PbmQueryCapabilityMetadataQsProviderIds")
   @privilege({"StorageProfile.View"})
   @internal
   @map
   void queryAtomFeedQsProviderIds(
      @optional @map final Future<String[]> _completer);

   /**
    * Fetch a list of feed identifiers that are available.
    */
   @wsdlName("PbmQueryCapabilityMetadataQsProviderIds")
   @optional
   String[] queryAtomFeedQsProviderIds();

   /**
    * Remove all capability metadata documents.
    */
   @versionClass(version1.class)
   @wsdlName("removeAllCapabilityMetadataDocuments")
   @privilege({"StorageProfile.Update"})
   @internal
   void removeAllCapabilityMetadataDocuments(
      final Future<Boolean> _completer);

   /**
    * Remove all capability metadata documents.
    */
   @wsdlName("removeAllCapabilityMetadataDocuments")
   boolean removeAllCapabilityMetadataDocuments();
}
