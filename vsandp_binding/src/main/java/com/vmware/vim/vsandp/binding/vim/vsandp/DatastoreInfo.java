/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;

/**
 * A data object pairing a datastore's managed-object reference with its URL. It offers only a
 * getter for the reference and a setter for the URL, so any other access goes through the public
 * fields.
 */
@versionClass(version11.class)
@wsdlName("VsanDpDatastoreInfo")
@data
@propertyOrder({"datastore", "datastoreUrl"})
public class DatastoreInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public ManagedObjectReference datastore;
   public String datastoreUrl;

   public DatastoreInfo() {
   }

   public ManagedObjectReference getDatastore() {
      return datastore;
   }

   public void setDatastoreUrl(String datastoreUrl) {
      this.datastoreUrl = datastoreUrl;
   }
}
