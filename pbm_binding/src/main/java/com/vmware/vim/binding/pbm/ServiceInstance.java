/*
 * The service's root managed object, through which callers get the ServiceInstanceContent. It also
 * offers two internal queries: a reference to PbmDebugManager and the AtomFeedQsProvider ids for a
 * provider type. Each operation has an asynchronous form that takes a Future for the result and a
 * synchronous form that returns the result directly. Both content calls need only
 * System.Anonymous, while the internal queries require StorageProfile.View.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.readonly;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version1.class)
@wsdlName("PbmServiceInstance")
@managed
public interface ServiceInstance extends com.vmware.vim.binding.vmodl.ManagedObject {

    /**
     * content is a readonly property named content, while retrieveContent returns the same type
     * through the PbmRetrieveServiceContent operation.
     */
    @privilege("System.Anonymous")
    @name("content")
    @readonly
    @versionClass(version1.class)
    void getContent(Future<ServiceInstanceContent> _completionFuture);

    /**
     * Synchronous version of {@link #getContent(Future)}.
     */
    @name("content")
    ServiceInstanceContent getContent();

    @privilege("System.Anonymous")
    @versionClass(version1.class)
    @wsdlName("PbmRetrieveServiceContent")
    void retrieveContent(Future<ServiceInstanceContent> _completionFuture);

    /**
     * Synchronous version of {@link #retrieveContent(Future)}.
     */
    @wsdlName("PbmRetrieveServiceContent")
    ServiceInstanceContent retrieveContent();

    /**
     * Unlike the AtomFeedQsProvider query, which takes no input, this one takes a providerType
     * string and declares PbmFault.
     */
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @map
    @versionClass(version1.class)
    @wsdlName("PbmQueryAtomFeedQsProviderIds")
    void queryAtomFeedQsProviderIds(@name("providerType") @versionClass(version1.class) String providerType,
                                    @optional @map Future<String[]> _completionFuture);

    /**
     * Synchronous version of {@link #queryAtomFeedQsProviderIds(String, Future)}.
     */
    @wsdlName("PbmQueryAtomFeedQsProviderIds")
    @optional
    String[] queryAtomFeedQsProviderIds(String providerType)
            throws com.vmware.vim.binding.pbm.fault.PBMFault;

    /**
     * Get the {@link PbmDebugManager} object.
     */
    @privilege("StorageProfile.View")
    @internal
    @versionClass(version1.class)
    @wsdlName("PbmDebugManager")
    void getPbmDebugManager(
            @optional @managedObjectType("com.vmware.vim.binding.pbm.PbmDebugManager") Future<com.vmware.vim.binding.vmodl.ManagedObjectReference> _completionFuture);

    /**
     * Synchronous version of {@link #getPbmDebugManager(Future)}.
     */
    @wsdlName("PbmDebugManager")
    @optional
    @managedObjectType("com.vmware.vim.binding.pbm.PbmDebugManager")
    com.vmware.vim.binding.vmodl.ManagedObjectReference getPbmDebugManager();
}
