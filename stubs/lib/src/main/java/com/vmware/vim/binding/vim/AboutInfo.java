/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Only name, fullName and instanceUuid have getters in this stub, while the real class has a
 * getter and setter for every property, so code that calls getVersion or getApiVersion builds
 * against the library but not here.
 */
@versionClass(version12.class)
@wsdlName("AboutInfo")
@data
@propertyOrder({"name", "fullName", "vendor", "version", "build", "localeVersion", "localeBuild", "osType",
      "instanceUuid", "licenseProductName", "licenseProductVersion", "apiType", "apiVersion", "productLineId"})
public class AboutInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public String name;
   public String fullName;
   public String vendor;
   public String version;
   public String build;
   public String localeVersion;
   public String localeBuild;
   public String osType;
   public String instanceUuid;
   public String licenseProductName;
   public String licenseProductVersion;
   public String apiType;
   public String apiVersion;
   public String productLineId;

   public AboutInfo() {
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getFullName() {
      return fullName;
   }

   public void setFullName(String fullName) {
      this.fullName = fullName;
   }

   public void setVendor(String vendor) {
      this.vendor = vendor;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public void setBuild(String build) {
      this.build = build;
   }

   public void setLocaleVersion(String localeVersion) {
      this.localeVersion = localeVersion;
   }

   public void setLocaleBuild(String localeBuild) {
      this.localeBuild = localeBuild;
   }

   public void setOsType(String osType) {
      this.osType = osType;
   }

   public String getInstanceUuid() {
      return instanceUuid;
   }

   public void setInstanceUuid(String instanceUuid) {
      this.instanceUuid = instanceUuid;
   }

   public void setLicenseProductName(String licenseProductName) {
      this.licenseProductName = licenseProductName;
   }

   public void setLicenseProductVersion(String licenseProductVersion) {
      this.licenseProductVersion = licenseProductVersion;
   }

   public void setApiType(String apiType) {
      this.apiType = apiType;
   }

   public void setApiVersion(String apiVersion) {
      this.apiVersion = apiVersion;
   }

   public void setProductLineId(String productLineId) {
      this.productLineId = productLineId;
   }
}
