/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.dps;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Data object typed as the content property's value. The propertyOrder lists about, siteName,
 * siteUuid, instanceUuid in that order, and each entry has to match a field name declared here.
 */
@versionClass(version11.class)
@wsdlName("VsanDpsServiceInstanceContent")
@data
@propertyOrder({"about", "siteName", "siteUuid", "instanceUuid"})
public class ServiceInstanceContent extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public AboutInfo about;
   public String siteName;
   public String siteUuid;
   public String instanceUuid;

   // Leaves all four fields null until a setter or direct assignment fills them.
   public ServiceInstanceContent() {
   }

   // Each setter only assigns its field, with no check or copy. So setAbout(info) stores the same
   // AboutInfo reference, and setSiteName(x) equals siteName = x on the public field.
   public void setAbout(AboutInfo about) {
      this.about = about;
   }

   public void setSiteName(String siteName) {
      this.siteName = siteName;
   }

   public void setSiteUuid(String siteUuid) {
      this.siteUuid = siteUuid;
   }

   public void setInstanceUuid(String instanceUuid) {
      this.instanceUuid = instanceUuid;
   }
}
