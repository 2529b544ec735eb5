package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Data object TypeInfo instances describe the property type
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityTypeInfo")
@data
@propertyOrder({
   "typeName"})
public class TypeInfo extends DynamicDataImpl {
   // Fixed at 1 so that serialized instances stay compatible with the stored form as long as the
   // field set is unchanged.
   private static final long serialVersionUID = 1L;

   public TypeInfo() {
   }

   public TypeInfo(
         String typeName) {
      // The type name is stored as given, with no check against the AnyArray/AnyType names
      // mentioned in the getter's doc.
      this.typeName = typeName;
   }

   /**
    * Property type name
    *
    * Type name of the property. The property type names used for storage
    * capability metadata are same as the name set used in AnyArray/AnyType
    *
    */
   @versionClass(version1.class)
   public String getTypeName() {
      return this.typeName;
   }

   /**
    * Property type name
    *
    * Type name of the property. The property type names used for storage
    * capability metadata are same as the name set used in AnyArray/AnyType
    *
    */
   @versionClass(version1.class)
   public void setTypeName(String typeName) {
      this.typeName = typeName;
   }

   public String typeName;

   /**
    * @return String representation of this object
    **/
   public String toString()
   {
      // The 120 is only a starting capacity. The builder grows as needed.
      StringBuilder string = new StringBuilder(120);

      string.append("(pbm.capability.TypeInfo) {\n");

      string.append("   ");
      string.append("dynamicType = ");
      string.append(getDynamicType());
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         string.append("null");
      } else {
         string.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < getDynamicProperty().length; i++) {
            string.append("      ");
            // The "" + concatenation renders a null dynamic property element as "null" rather than
            // failing.
            string.append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1) {
               string.append(",");
            }
            string.append("\n");
         }
         string.append("   ");
         string.append("]");
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("typeName = ");
      // A null type name prints as "null" through append(String). This is the last field, so it
      // has no trailing comma.
      string.append(getTypeName());
      string.append('\n');

      string.append('}');

      return string.toString();
   }

}
