/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying one int, inProgressCount, read through its getter.
 */
@versionClass(version11.class)
@wsdlName("QueryLimitExceeded")
@propertyOrder({"inProgressCount"})
public class QueryLimitExceeded extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   // This is a primitive int, so it is never null; an unset value reads as 0.
   private int inProgressCount;

   // The field keeps its default of 0, so getInProgressCount returns the same value as for new
   // QueryLimitExceeded(0).
   public QueryLimitExceeded() {
   }

   public QueryLimitExceeded(int inProgressCount) {
      this.inProgressCount = inProgressCount;
   }

   public int getInProgressCount() {
      return inProgressCount;
   }
}
