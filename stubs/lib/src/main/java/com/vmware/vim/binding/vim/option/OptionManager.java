/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.option;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** Only its type is used: callers build MoRefs to it on a host's data-protection daemon. */
@versionClass(version12.class)
@wsdlName("OptionManager")
@managed
public interface OptionManager extends ManagedObject {
}
