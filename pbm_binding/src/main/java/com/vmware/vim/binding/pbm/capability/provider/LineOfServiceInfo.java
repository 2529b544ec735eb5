/*
 * Data holder for one line of service: a String key, a name and an optional description, both of
 * type ExtendedElementDescription. CapabilityObjectSchema keeps one of these in its optional
 * lineOfService property. The nested enum lists the service kinds, but the lineOfService field is
 * a plain String, and nothing in this file converts between the String and LineOfServiceEnum.
 * Every type and accessor here is tied to version11, and toString follows the layout used by the
 * other binding types.
 */
package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Line of service
 *
 * Provides a mapping of line of service to its line of service name and
 * optional description.
 */

@versionClass(version11.class)
@wsdlName("PbmLineOfServiceInfo")
@data
@propertyOrder(value = {
    "lineOfService",
    "name",
    "description"})
public class LineOfServiceInfo extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   // A free-form String that no code in this file checks against the LineOfServiceEnum constants.
   public String lineOfService;

   public ExtendedElementDescription name;

   public ExtendedElementDescription description;


   public LineOfServiceInfo() {
   }

   public LineOfServiceInfo(
      String lineOfService,
      ExtendedElementDescription name,
      ExtendedElementDescription description) {
      // Stores all three arguments as given; description may be null, since it is the optional
      // property.
      this.lineOfService = lineOfService;
      this.name = name;
      this.description = description;
   }

   /**
    * @return lineOfService
    */
   @versionClass(version11.class)
   public String getLineOfService() {
      return this.lineOfService;
   }

   /**
    * @param lineOfService
    */
   @versionClass(version11.class)
   public void setLineOfService(String lineOfService) {
      this.lineOfService = lineOfService;
   }

   /**
    * @return name
    */
   @versionClass(version11.class)
   public ExtendedElementDescription getName() {
      return this.name;
   }

   /**
    * @param name
    */
   @versionClass(version11.class)
   public void setName(ExtendedElementDescription name) {
      this.name = name;
   }

   /**
    * @return description
    */
   @optional
   @versionClass(version11.class)
   public ExtendedElementDescription getDescription() {
      // Only description is marked optional; name is expected to be present, though neither the
      // constructor nor the setter enforces it.
      return this.description;
   }

   /**
    * @param description
    */
   @optional
   @versionClass(version11.class)
   public void setDescription(ExtendedElementDescription description) {
      this.description = description;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder(200);

      sb.append("(pbm.capability.provider.LineOfServiceInfo) {\n");
      sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null)
         sb.append("null");
      else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for(int i = 0; i < getDynamicProperty().length; i++) {
            sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      // lineOfService is appended as a raw String, while name and description go through their own
      // toString and StringUtil.indent with false.
      sb.append("   ").append("lineOfService = ").append(getLineOfService()).append(",\n");
      sb.append("   ").append("name = ");
      if (getName() == null)
         sb.append("null");
      else
         sb.append(StringUtil.indent(getName() + "", false));
      sb.append(",\n");
      sb.append("   ").append("description = ");
      if (getDescription() == null)
         sb.append("null");
      else
         sb.append(StringUtil.indent(getDescription() + "", false));
      // description is the last property, so it gets no trailing comma before the closing brace.
      sb.append("\n}");

      return sb.toString();
   }


   /**
    * Line of service
    */

   @versionClass(version11.class)
   @wsdlName("PbmLineOfServiceInfoLineOfServiceEnum")
   public static enum LineOfServiceEnum {
      /**
       * The constants follow declaration order, so ordinal() gives INSPECTION 0 through
       * DATASTORE_IO_CONTROL 7, and reordering them would change those ordinals.
       */
      INSPECTION,
      COMPRESSION,
      ENCRYPTION,
      REPLICATION,
      CACHING,
      PERSISTENCE,
      DATA_PROVIDER,
      DATASTORE_IO_CONTROL
   }


}
