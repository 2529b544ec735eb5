/*
 * Declares the remote compliance operations of a managed object, each in two forms: an
 * asynchronous method that takes a Future and returns void, and a synchronous overload that
 * returns the result directly and declares its checked faults. Both forms of an operation share
 * one wsdlName. The annotations on the asynchronous form record the version class that introduced
 * the call, the privilege it requires and the faults it may raise. Entities go in as
 * ServerObjectRef arrays or status strings. Results come back as ComplianceResult,
 * RollupComplianceResult, EntityHealthStatus, ServerObjectRef or String arrays.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version14;
import com.vmware.vim.binding.vmodl.ManagedObject;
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

/**
 * Specifies the compliance checking APIs.
 * This is a {@link ManagedObject} of type {@link ComplianceManager}.
 */
@managed
@versionClass({ version1.class })
@wsdlName("PbmComplianceManager")
public interface ComplianceManager extends ManagedObject {
    // Asynchronous form: the result array is delivered through the future rather than returned.
    // The profile is optional, so the call can be made with entities alone, and PbmFault is the
    // only fault listed.
    @versionClass({ version1.class })
    @wsdlName("PbmCheckCompliance")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void checkCompliance(
        @name("entities")
        @versionClass( { version1.class })
        @map
        ServerObjectRef[] entities,
        @name("profile")
        @versionClass( { version1.class })
        @optional
        ProfileId profile,
        @optional
        @list
        Future<ComplianceResult[]> future);

    // Synchronous counterpart of the call above. A PBMFault is thrown instead of being passed to a
    // future, and because the return is marked optional, callers should allow for a null array.
    @wsdlName("PbmCheckCompliance")
    @optional
    ComplianceResult[] checkCompliance(
        ServerObjectRef[] entities,
        ProfileId profile)
         throws PBMFault;

    // Same parameters, privilege and result type as checkCompliance, but a separate wire
    // operation, so callers choose between the two by operation rather than by arguments.
    @versionClass({ version1.class })
    @wsdlName("PbmFetchComplianceResult")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void fetchComplianceResult(
        @name("entities")
        @versionClass( { version1.class })
        @map
        ServerObjectRef[] entities,
        @name("profile")
        @versionClass( { version1.class })
        @optional
        ProfileId profile,
        @optional
        @list
        Future<ComplianceResult[]> future);

    @wsdlName("PbmFetchComplianceResult")
    @optional
    ComplianceResult[] fetchComplianceResult(
        ServerObjectRef[] entities,
        ProfileId profile)
         throws PBMFault;

    // Rollup form: it takes only entity references, with no profile, and yields
    // RollupComplianceResult entries. The parameter is named entity even though it is an array.
    @versionClass({ version1.class })
    @wsdlName("PbmCheckRollupCompliance")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void checkRollupCompliance(
        @name("entity")
        @versionClass( { version1.class })
        @map
        ServerObjectRef[] entity,
        @optional
        @list
        Future<RollupComplianceResult[]> future);

    @wsdlName("PbmCheckRollupCompliance")
    @optional
    RollupComplianceResult[] checkRollupCompliance(ServerObjectRef[] entity)
         throws PBMFault;

    @versionClass({ version1.class })
    @wsdlName("PbmFetchRollupComplianceResult")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void fetchRollupComplianceResult(
        @name("entity")
        @versionClass( { version1.class })
        @map
        ServerObjectRef[] entity,
        @optional
        @list
        Future<RollupComplianceResult[]> future);

    @wsdlName("PbmFetchRollupComplianceResult")
    @optional
    RollupComplianceResult[] fetchRollupComplianceResult(ServerObjectRef[] entity)
         throws PBMFault;

    // Internal call whose Java name differs from its wire name, PbmQueryComplianceQsProviderIds.
    // It takes no input and lists no faults, so the synchronous form below declares no checked
    // exception.
    @versionClass({ version1.class })
    @wsdlName("PbmQueryComplianceQsProviderIds")
    @privilege("StorageProfile.View")
    @internal
    @map
    void queryAtomFeedQsProviderIds(
        @optional
        @map
        Future<String[]> future);

    @wsdlName("PbmQueryComplianceQsProviderIds")
    @optional
    String[] queryAtomFeedQsProviderIds();

    // Added in version11. The status filter is a free String, and this is the only operation here
    // whose fault list includes InvalidArgument alongside PbmFault.
    @versionClass({ version11.class })
    @wsdlName("PbmQueryByRollupComplianceStatus")
    @privilege("StorageProfile.View")
    @map
    @faults( { "InvalidArgument", "PbmFault" })
    void queryByRollupComplianceStatus(
        @name("status")
        @versionClass( { version11.class })
        String status,
        @optional
        @map
        Future<ServerObjectRef[]> future);

    // Both declared exceptions are checked, so callers must handle InvalidArgument as well as
    // PBMFault.
    @wsdlName("PbmQueryByRollupComplianceStatus")
    @optional
    ServerObjectRef[] queryByRollupComplianceStatus(String status)
         throws InvalidArgument,
        PBMFault;

    // Internal, parameterless query that returns bare references rather than result objects.
    @versionClass({ version11.class })
    @wsdlName("PbmQueryOutOfDateEntities")
    @privilege("StorageProfile.View")
    @internal
    @map
    @faults( { "PbmFault" })
    void queryOutOfDateEntities(
        @optional
        @map
        Future<ServerObjectRef[]> future);

    @wsdlName("PbmQueryOutOfDateEntities")
    @optional
    ServerObjectRef[] queryOutOfDateEntities()
         throws PBMFault;

    // Carries the unstable version class, as queryByComplianceStatus does. Unlike
    // queryByRollupComplianceStatus, it returns full RollupComplianceResult entries and lists only
    // PbmFault.
    @versionClass({ unstable.class })
    @wsdlName("PbmQueryByRollupComplianceStatusEx")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void queryByRollupComplianceStatusEx(
        @name("status")
        @versionClass( { unstable.class })
        String status,
        @optional
        @list
        Future<RollupComplianceResult[]> future);

    @wsdlName("PbmQueryByRollupComplianceStatusEx")
    @optional
    RollupComplianceResult[] queryByRollupComplianceStatusEx(String status)
         throws PBMFault;

    // Filters by a status String and an optional profileId; both parameters and the call itself
    // carry the unstable version class.
    @versionClass({ unstable.class })
    @wsdlName("PbmQueryByComplianceStatus")
    @privilege("StorageProfile.View")
    @list
    @faults( { "PbmFault" })
    void queryByComplianceStatus(
        @name("status")
        @versionClass( { unstable.class })
        String status,
        @name("profileId")
        @versionClass( { unstable.class })
        @optional
        ProfileId profileId,
        @optional
        @list
        Future<ComplianceResult[]> future);

    @wsdlName("PbmQueryByComplianceStatus")
    @optional
    ComplianceResult[] queryByComplianceStatus(
        String status,
        ProfileId profileId)
         throws PBMFault;

    // Added in version14 and internal. Here the entities parameter is itself optional, and no
    // faults are listed, so the synchronous overload below declares none.
    @versionClass({ version14.class })
    @wsdlName("PbmFetchEntityHealthStatus")
    @privilege("StorageProfile.View")
    @internal
    @list
    void fetchEntityHealthStatus(
        @name("entities")
        @versionClass( { version14.class })
        @optional
        @map
        ServerObjectRef[] entities,
        @optional
        @list
        Future<EntityHealthStatus[]> future);

    // Returns EntityHealthStatus entries, each pairing an optional ComplianceResult with a
    // datastore accessibility string.
    @wsdlName("PbmFetchEntityHealthStatus")
    @optional
    EntityHealthStatus[] fetchEntityHealthStatus(ServerObjectRef[] entities);
}
