/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Fault carrying a cgId and a location string, each private with a getter and no setter.
 */
@versionClass(version11.class)
@wsdlName("SeriesLocationNotSupported")
@propertyOrder({"cgId", "location"})
public class SeriesLocationNotSupported extends VsanDpFault {
   private static final long serialVersionUID = 1L;

   private String cgId;
   private String location;

   // Both getters return null for a fault built this way.
   public SeriesLocationNotSupported() {
   }

   // Both arguments are strings bound by position, cgId first. Swapping them compiles and stores
   // each value under the other property.
   public SeriesLocationNotSupported(String cgId, String location) {
      this.cgId = cgId;
      this.location = location;
   }

   public String getCgId() {
      return cgId;
   }

   public String getLocation() {
      return location;
   }
}
