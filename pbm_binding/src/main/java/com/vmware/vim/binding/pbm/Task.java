package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The Task managed object type represents an asynchronous operation.
 * 
 */
@managed
@internal
@versionClass(com.vmware.vim.binding.pbm.version.version1.class)
@wsdlName("PbmTask")
public interface Task extends ManagedObject
{
}
