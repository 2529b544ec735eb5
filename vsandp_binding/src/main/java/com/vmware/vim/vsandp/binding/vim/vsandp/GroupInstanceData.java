/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * A data object holding a single key. Read it with getKey or the public field; there is no setter,
 * so producers assign the field directly, and it stays null until they do.
 */
@versionClass(version11.class)
@wsdlName("VsanDpGroupInstanceData")
@data
@propertyOrder({"key"})
public class GroupInstanceData extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String key;

   public GroupInstanceData() {
   }

   public String getKey() {
      return key;
   }
}
