package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The data object type for generic type.
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityGenericTypeInfo")
@data
@propertyOrder("genericTypeName")
public class GenericTypeInfo
   extends com.vmware.vim.binding.pbm.capability.TypeInfo {

   /**
    * Kept at 1 for serialization compatibility of this subtype.
    */
   private static final long serialVersionUID = 1L;

   public String genericTypeName;


   /**
    * The default constructor does nothing.
    */
   public GenericTypeInfo() {
      // Do nothing
   }

   /**
    * The all arguments constructor sets all the properties to their
    * corresponding value.
    *
    * @param typeName The name of the data object type.
    * @param genericTypeName The name of the generic type.
    */
   public GenericTypeInfo(
          final String typeName, 
          final String genericTypeName) {
      // The type name is stored by the TypeInfo constructor, so this class holds only the generic
      // type name.
      super(typeName);
      this.genericTypeName = genericTypeName;
   }

   /**
    * The name of the generic type.
    */
   @versionClass(version1.class)
   public String getGenericTypeName() { return genericTypeName; }

   @versionClass(version1.class)
   public void setGenericTypeName(final String val) {
      this.genericTypeName = val;
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder(160);
      sb.append("(pbm.capability.GenericTypeInfo) {\n");
      sb.append("   ").append("dynamicType = ")
         .append(this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("typeName = ");
      // typeName comes from the superclass and is printed before the generic name to match the
      // declared property order.
      sb.append(this.getTypeName()).append(",\n");
      sb.append("   ").append("genericTypeName = ");
      // Printed as a raw string; null shows as "null".
      sb.append(this.getGenericTypeName());
      sb.append("\n}");

      return sb.toString();
   }
}
