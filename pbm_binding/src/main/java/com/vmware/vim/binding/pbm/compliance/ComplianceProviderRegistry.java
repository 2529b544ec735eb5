/*
 * Declares the internal registry calls that add and remove compliance providers. Each call comes
 * as an asynchronous Future<Void> form and a synchronous overload that share one wsdlName.
 * Registration takes a ComplianceProviderInfo, while removal identifies the provider only by a
 * uniqueId string. Both calls require the StorageProfile.Update privilege.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.pbm.compliance.provider.ComplianceProviderInfo;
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
 * Interface used to register and unregister compliance providers.
 * This is a {@link ManagedObject} of type {@link ComplianceProviderRegistry}.
 */
@managed
@internal
@versionClass({ version1.class })
@wsdlName("PbmComplianceProviderRegistry")
public interface ComplianceProviderRegistry extends ManagedObject {
    // Completion is signalled through the Void future, and only PbmFault is listed.
    @versionClass({ version1.class })
    @wsdlName("PbmRegisterComplianceProvider")
    @privilege("StorageProfile.Update")
    @internal
    @faults( { "PbmFault" })
    void registerComplianceProvider(
        @name("providerInfo")
        @versionClass( { version1.class })
        ComplianceProviderInfo providerInfo,
        Future<Void> future);

    @wsdlName("PbmRegisterComplianceProvider")
    void registerComplianceProvider(ComplianceProviderInfo providerInfo)
         throws PBMFault;

    // Lists PbmFaultNotFound before PbmFault. The synchronous form below declares these as
    // NotFound and PBMFault, so callers can catch NotFound separately from other failures.
    @versionClass({ version1.class })
    @wsdlName("PbmUnregisterComplianceProvider")
    @privilege("StorageProfile.Update")
    @internal
    @faults( { "PbmFaultNotFound", "PbmFault" })
    void unregisterComplianceProvider(
        @name("uniqueId")
        @versionClass( { version1.class })
        String uniqueId,
        Future<Void> future);

    @wsdlName("PbmUnregisterComplianceProvider")
    void unregisterComplianceProvider(String uniqueId)
         throws NotFound,
        PBMFault;
}
