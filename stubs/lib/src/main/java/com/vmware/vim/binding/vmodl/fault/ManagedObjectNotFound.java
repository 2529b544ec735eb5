/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl.fault;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.RuntimeFault;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.wsdlName;

@wsdlName("ManagedObjectNotFound")
@propertyOrder({"obj"})
public class ManagedObjectNotFound extends RuntimeFault {
   private static final long serialVersionUID = 1L;

   private ManagedObjectReference obj;

   public ManagedObjectNotFound() {
   }

   public ManagedObjectNotFound(ManagedObjectReference obj) {
      this.obj = obj;
   }

   public ManagedObjectReference getObj() {
      return obj;
   }

   @Override
   public String toString() {
      return super.toString() + " obj = " + obj;
   }
}
