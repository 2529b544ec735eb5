/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.fault;

import com.vmware.vim.binding.vim.KeyValue;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** A fault of a type the extension declares (faultTypeId), with its data as key and value pairs (may be null). */
@versionClass(version12.class)
@wsdlName("ExtendedFault")
@propertyOrder({"faultTypeId", "data"})
public class ExtendedFault extends MethodFault {
   // The real ExtendedFault extends VimFault, not MethodFault directly.
   private static final long serialVersionUID = 1L;

   private String faultTypeId;
   private KeyValue[] data;

   public ExtendedFault() {
   }

   public ExtendedFault(String faultTypeId, KeyValue[] data) {
      this.faultTypeId = faultTypeId;
      this.data = data;
   }

   public String getFaultTypeId() {
      return faultTypeId;
   }

   public KeyValue[] getData() {
      return data;
   }
}
