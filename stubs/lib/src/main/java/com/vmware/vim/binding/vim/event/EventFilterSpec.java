/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.event;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** Callers never fill one; an empty spec selects every event. */
@versionClass(version12.class)
@wsdlName("EventFilterSpec")
@data
public class EventFilterSpec extends DynamicDataImpl {
   /**
    * Has none of the real filter fields, such as eventTypeId.
    */
   private static final long serialVersionUID = 1L;

   public EventFilterSpec() {
   }
}
