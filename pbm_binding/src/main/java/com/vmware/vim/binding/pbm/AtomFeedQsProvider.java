/*
 * A managed, internal provider interface that extends Provider with one query for
 * AtomFeedQsProvider ids. The query requires the StorageProfile.View privilege and declares
 * PbmFault. The asynchronous form delivers the string array through the given Future, while the
 * synchronous form returns it directly or throws PBMFault; both carry the same wsdlName.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version1.class)
@wsdlName("PbmAtomFeedProvider")
@managed
@internal
public interface AtomFeedQsProvider
        extends
        com.vmware.vim.binding.pbm.provider.Provider {
    /**
     * Takes no query input; its only parameter is the Future that receives the id array.
     */
    @versionClass(version1.class)
    @privilege("StorageProfile.View")
    @internal
    @faults("PbmFault")
    @map
    @wsdlName("PbmProviderQueryAtomFeedQsProviderIds")
    void queryAtomFeedQsProviderIds(
            @optional @map Future<String[]> _completionFuture);

    /**
     * Synchronous version of {@link #queryAtomFeedQsProviderIds(Future)}.
     */
    @wsdlName("PbmProviderQueryAtomFeedQsProviderIds")
    @optional
    String[]
            queryAtomFeedQsProviderIds()
                    throws com.vmware.vim.binding.pbm.fault.PBMFault;

}
