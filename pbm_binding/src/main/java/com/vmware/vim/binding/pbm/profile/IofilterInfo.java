/*
 * Pairs a vibId string with an optional filterType string in a data object published under the
 * wire name PbmIofilterInfo. Both values are plain Strings held in public fields with unchecked
 * getters and setters. toString prints them after the inherited dynamic type and properties.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version2.class})
@wsdlName(value = "PbmIofilterInfo")
@data
@propertyOrder({"vibId", "filterType"})
public class IofilterInfo extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   // The enum is tagged with version1 while the class and its accessors carry version2; filterType
   // is a String, so this class does not limit its value to these seven constants.
   @wsdlName(value = "PbmIofilterInfoFilterType")
   @versionClass(value = {version1.class})
   public enum FilterType {
      INSPECTION, COMPRESSION, ENCRYPTION, REPLICATION, CACHE, DATAPROVIDER, DATASTOREIOCONTROL
   }

   public String vibId;
   public String filterType;

   public IofilterInfo() {
   }

   // Stores both strings as given; either may be null.
   public IofilterInfo(String vibId, String filterType) {
      this.vibId = vibId;
      this.filterType = filterType;
   }

   @versionClass(value = {version2.class})
   public String getVibId() {
      return this.vibId;
   }

   @versionClass(value = {version2.class})
   public void setVibId(String vibId) {
      this.vibId = vibId;
   }

   @optional
   @versionClass(value = {version2.class})
   public String getFilterType() {
      return this.filterType;
   }

   @optional
   @versionClass(value = {version2.class})
   public void setFilterType(String filterType) {
      this.filterType = filterType;
   }

   public String toString() {
      StringBuilder sb = new StringBuilder(160);
      sb.append("(pbm.profile.IofilterInfo) {\n");
      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < getDynamicProperty().length; i++) {
            sb.append("      ");
            sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("vibId = ");
      // Strings are appended directly, so a null vibId or filterType prints as null; filterType's
      // line also carries the closing brace.
      sb.append(getVibId()).append(",\n");
      sb.append("   ").append("filterType = ");
      sb.append(getFilterType()).append("\n}");
      return sb.toString();
   }
}
