/* Replacement for the outside token-service admin client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.admin.client.impl;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/** The token service's admin remote interface, served as {@link #MO_ID} at the admin URL. */
@versionClass(version2.class)
@wsdlName("StsAdminService")
@managed
public interface AdminServicePort extends ManagedObject {
   String MO_ID = "admin-service";

   /** DER encodings of the certificates the token service signs tokens with. */
   @wsdlName("GetIssuersCertificates")
   void getIssuersCertificates(Future<byte[][]> result);

   @wsdlName("GetIssuersCertificates")
   byte[][] getIssuersCertificates();
}
