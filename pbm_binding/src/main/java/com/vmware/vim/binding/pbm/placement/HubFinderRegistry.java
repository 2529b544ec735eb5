/*
 * Declares a managed, internal service for registering and unregistering external placement hub
 * finders. Each operation comes in two forms that share one WSDL name. One form takes a
 * Future<Void> to be completed later, and the other blocks and throws the declared faults. Both
 * operations require the StorageProfile.Update privilege.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.fault.NotFound;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.version.version1;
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
 * The HubFinderRegistry managed object allows registering and unregistering
 * external placement hub finders.
 */
@managed
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementHubFinderRegistry")
public interface HubFinderRegistry extends ManagedObject {

   /**
    * Register an external hub finder
    * @param finderInfo {@link PlacementHubFinder.Info}
    */
   @versionClass(version1.class)
   @wsdlName("PbmRegisterPlacementHubFinder")
   @privilege("StorageProfile.Update")
   @internal
   @faults({"PbmFault"})
   public void registerPlacementHubFinder(@name("finderInfo") @versionClass(version1.class)
         PlacementHubFinder.Info finderInfo, Future<Void> _futureVar);

   /**
    * Blocking form of registration; a failure surfaces as a thrown PBMFault rather than through a
    * Future.
    */
   @wsdlName("PbmRegisterPlacementHubFinder")
   public void registerPlacementHubFinder(PlacementHubFinder.Info finderInfo)
         throws PBMFault;

   /**
    * Unregister an external hub finder
    * @param uniqueId The uniqueId of the external finder
    */
   @versionClass(version1.class)
   @wsdlName("PbmUnregisterPlacementHubFinder")
   @privilege("StorageProfile.Update")
   @internal
   @faults({"PbmFaultNotFound", "PbmFault"})
   public void unregisterPlacementHubFinder(@name("uniqueId") @versionClass(version1.class)
         String uniqueId, Future<Void> _futureVar);

   /**
    * Blocking form of unregistration; besides PBMFault it declares NotFound, the one extra fault
    * listed for this operation.
    */
   @wsdlName("PbmUnregisterPlacementHubFinder")
   public void unregisterPlacementHubFinder(String uniqueId)
         throws NotFound, PBMFault;
}
