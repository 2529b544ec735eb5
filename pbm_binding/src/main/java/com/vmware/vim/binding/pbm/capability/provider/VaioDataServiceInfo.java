package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The VaioDataServiceInfo data object type describes the information about a
 * VAIO data service
 * 
 */
@versionClass(version11.class)
@wsdlName("PbmVaioDataServiceInfo")
@data
@propertyOrder({ "filterName", "version", "vibIds" })
public class VaioDataServiceInfo extends LineOfServiceInfo {
   // The serial version stays fixed at 1, so changing the set of fields changes the serialized
   // form without any version mismatch being detected.
   private static final long serialVersionUID = 1L;

   /**
    * Name of the filter responsible for the data service operation.
    */
   public String filterName;

   /**
    * Version of the filter responsible for the data service operation.
    */
   public String version;

   /**
    * Array of ids of vibs corresponding to the line of service.
    */
   public String[] vibIds;

   public VaioDataServiceInfo() {
   }

   // The base fields go to LineOfServiceInfo first. vibIds is stored by reference and not copied.
   public VaioDataServiceInfo(String lineOfServiceKey,
                              ExtendedElementDescription name,
                              ExtendedElementDescription description,
                              String filterName,
                              String version,
                              String[] vibIds) {
      super(lineOfServiceKey,
            name,
            description);
      this.filterName = filterName;
      this.version = version;
      this.vibIds = vibIds;
   }

   /**
    * Name of the filter responsible for the data service operation.
    */
   @optional
   @versionClass(unstable.class)
   public String getFilterName() {
      return this.filterName;
   }

   /**
    * Name of the filter responsible for the data service operation.
    */
   @optional
   @versionClass(unstable.class)
   public void setFilterName(String filterName) {
      this.filterName = filterName;
   }

   /**
    * Version of the filter responsible for the data service operation.
    */
   @optional
   @versionClass(unstable.class)
   public String getVersion() {
      return this.version;
   }

   /**
    * Version of the filter responsible for the data service operation.
    */
   @optional
   @versionClass(unstable.class)
   public void setVersion(String version) {
      this.version = version;
   }

   /**
    * Array of ids of vibs corresponding to the line of service.
    */
   @map
   @optional
   @versionClass(unstable.class)
   public String[] getVibIds() {
      return this.vibIds;
   }

   /**
    * Array of ids of vibs corresponding to the line of service.
    */
   @map
   @optional
   @versionClass(unstable.class)
   public void setVibIds(String[] vibIds) {
      this.vibIds = vibIds;
   }

   @Override
   public String toString() {
      // The capacity of 320 is larger than in the sibling types because this object prints three
      // extra fields. It is only a starting size.
      StringBuilder buf = new StringBuilder(320);
      buf.append("(pbm.capability.provider.VaioDataServiceInfo) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      } else {
         buf.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            // Dynamic properties are indented with the list flag set to true, so each multi-line
            // entry stays inside the bracket.
            buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      buf.append(",\n");
      buf.append("   ").append("lineOfService = ").append(this.getLineOfService()).append(",\n");
      buf.append("   ").append("name = ");
      if (this.getName() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getName(), false));
      }
      buf.append(",\n");
      buf.append("   ").append("description = ");
      if (this.getDescription() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getDescription(), false));
      }
      buf.append(",\n");
      // Plain strings are appended without a null check, because StringBuilder already writes
      // "null" for a null String.
      buf.append("   ").append("filterName = ").append(this.getFilterName()).append(",\n");
      buf.append("   ").append("version = ").append(this.getVersion()).append(",\n");
      buf.append("   ").append("vibIds = ");
      if (this.getVibIds() == null) {
         buf.append("null");
      } else {
         buf.append("(STRING) [\n");
         for (int i = 0; i < this.getVibIds().length; i++) {
            // VIB ids are written out raw. An entry that contains newlines would break the
            // indentation layout.
            buf.append("      ").append(this.getVibIds()[i]);
            if (i < this.getVibIds().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      // The last field gets no trailing comma before the closing brace.
      buf.append("\n}");
      return buf.toString();
   }
}
