/*
 * Declares the managed object type PbmProvider at version1; it adds no methods beyond those of
 * ManagedObject.
 */
package com.vmware.vim.binding.pbm.provider;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

@managed
@versionClass(version1.class)
@wsdlName("PbmProvider")
public interface Provider extends ManagedObject {
}
