/*
 * Declares the managed interface for registering and unregistering association providers with
 * profile-driven storage. Each operation has two forms. One takes a Future<Void> completion and
 * returns nothing. The other has no completion argument and declares its faults as thrown
 * exceptions. Each pair shares one @wsdlName, so both forms name the same remote method. Only the
 * completion forms carry the privilege, version, internal and fault annotations.
 */
package com.vmware.vim.binding.pbm.association;

import com.vmware.vim.binding.pbm.association.provider.AssociationProviderInfo;
import com.vmware.vim.binding.pbm.fault.NotFound;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * Association provider registration.
 * 
 */
@managed
@internal
@versionClass(com.vmware.vim.binding.pbm.version.version1.class)
@wsdlName("PbmAssociationProviderRegistry")
public interface AssociationProviderRegistry extends ManagedObject
{
   /**
    * Register an association provider with Profile-driven storage.
    * 
    * @param providerInfo Association provider info.
    * @throws PbmFault
    */
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   @wsdlName("PbmRegisterAssociationProvider")
   @privilege("StorageProfile.Update")
   @internal
   @faults({ "PbmFault" })
   void registerAssociationProvider(
      @name("providerInfo")
      @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
      AssociationProviderInfo providerInfo,
      Future<Void> completion
      );

   /**
    * The synchronous form of the completion-based register call above. Its declared PbmFault fault
    * appears here as a thrown PBMFault.
    */
   @wsdlName("PbmRegisterAssociationProvider")
   void registerAssociationProvider(AssociationProviderInfo providerInfo)
      throws PBMFault;

   /**
    * Unregister an association provider from Profile-driven storage.
    * 
    * @param uniqueId Unique name of the association provider.
    * @throws PbmFault
    * @throws PbmFaultNotFound
    */
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   @wsdlName("PbmUnregisterAssociationProvider")
   @privilege("StorageProfile.Update")
   @internal
   @faults({ "PbmFaultNotFound", "PbmFault" })
   void unregisterAssociationProvider(
      @name("uniqueId")
      @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
      String uniqueId,
      Future<Void> completion
      );

   /**
    * The synchronous form of the completion-based unregister call above. Its two declared faults,
    * PbmFaultNotFound and PbmFault, appear here as NotFound and PBMFault, in the same order.
    */
   @wsdlName("PbmUnregisterAssociationProvider")
   void unregisterAssociationProvider(String uniqueId)
      throws NotFound,
             PBMFault;
}
