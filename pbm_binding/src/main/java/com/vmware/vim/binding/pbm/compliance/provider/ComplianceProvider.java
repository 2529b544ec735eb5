/*
 * Declares the compliance check a provider exposes, in two forms sharing the wire name
 * PbmProviderCheckCompliance: an asynchronous call that delivers its results through a Future, and
 * a blocking call that returns them. Both take the entities to check and the profile to check them
 * against.
 */
package com.vmware.vim.binding.pbm.compliance.provider;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.compliance.ComplianceResult;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.provider.Provider;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@managed
@internal
@versionClass(version1.class)
@wsdlName("PbmComplianceProvider")
public interface ComplianceProvider extends Provider {

   /**
    * Asynchronous form: nothing is returned, and the result array is completed into the supplied
    * Future instead; only this form carries the view privilege annotation.
    */
   @versionClass(version1.class)
   @wsdlName("PbmProviderCheckCompliance")
   @privilege("StorageProfile.View")
   @internal
   @list
   public void checkCompliance(
         @name("entities")
         @versionClass(version1.class)
         @map
         ServerObjectRef[] entities,
         @name("profile")
         @versionClass(version1.class)
         ProfileId profile,
         @list
         Future<ComplianceResult[]> result);

   @wsdlName("PbmProviderCheckCompliance")
   public ComplianceResult[] checkCompliance(
         ServerObjectRef[] entities,
         ProfileId profile);

}
