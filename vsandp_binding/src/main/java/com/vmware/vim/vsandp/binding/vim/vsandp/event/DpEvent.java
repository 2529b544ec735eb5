/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.event;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/** Base of the service's events; their fields are copied as key and value pairs into the management server's event. */
@versionClass(version11.class)
@wsdlName("DpEvent")
@data
public class DpEvent extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   /**
    * It declares no fields, so subclasses supply every key of the copied event.
    */
   public DpEvent() {
   }
}
