/*
 * Holds an array of persistence schema namespace strings on top of the line-of-service fields it
 * inherits, and renders the whole object as labelled text. The array lives in a public field that
 * the constructor, getter and setter read and write directly, so it is never copied, and a caller
 * holding it sees later edits made through this object. No call order is required. toString reads
 * the inherited dynamic fields, line of service, name and description through their getters before
 * listing the namespaces.
 */
package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This data object type describes the information about a persistent data
 * service and the schema/solution that it is compatible with.
 * 
 */
@versionClass(version11.class)
@wsdlName("PbmPersistenceBasedDataServiceInfo")
@data
@propertyOrder({ "compatiblePersistenceSchemaNamespace" })
public class PersistenceBasedDataServiceInfo extends LineOfServiceInfo {
   // Pins the Java serialization version at 1 so it is not computed from the class shape.
   private static final long serialVersionUID = 1L;

   /**
    * This field holds the namespace of the corresponding persistence schema.
    */
   public String[] compatiblePersistenceSchemaNamespace;

   // Leaves the namespace array null, which toString prints as null.
   public PersistenceBasedDataServiceInfo() {
   }

   public PersistenceBasedDataServiceInfo(String lineOfServiceKey,
                                          ExtendedElementDescription name,
                                          ExtendedElementDescription description,
                                          String[] compatiblePersistenceSchemaNamespace) {
      // The three inherited values go to the LineOfServiceInfo constructor before the namespace
      // array is stored, and the array is kept by reference.
      super(lineOfServiceKey,
            name,
            description);
      this.compatiblePersistenceSchemaNamespace = compatiblePersistenceSchemaNamespace;
   }

   /**
    * This field holds the namespace of the corresponding persistence schema.
    */
   @map
   @optional
   @versionClass(version11.class)
   public String[] getCompatiblePersistenceSchemaNamespace() {
      // Returns the stored array itself, so changes made to it by the caller alter this object.
      return this.compatiblePersistenceSchemaNamespace;
   }

   /**
    * This field holds the namespace of the corresponding persistence schema.
    */
   @map
   @optional
   @versionClass(version11.class)
   public void setCompatiblePersistenceSchemaNamespace(String[] compatiblePersistenceSchemaNamespace) {
      this.compatiblePersistenceSchemaNamespace = compatiblePersistenceSchemaNamespace;
   }

   @Override
   public String toString() {
      // 240 is only the starting capacity; StringBuilder grows as needed, so long namespace lists
      // still print in full.
      StringBuilder buf = new StringBuilder(240);
      buf.append("(pbm.capability.provider.PersistenceBasedDataServiceInfo) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      } else {
         buf.append("(vmodl.DynamicProperty) [\n");
         // Each dynamic property goes on its own line six spaces in, and a comma follows every
         // entry but the last.
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      buf.append(",\n");
      // The line of service is appended with no null check, so a null value prints as the word
      // null.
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
      buf.append("   ").append("compatiblePersistenceSchemaNamespace = ");
      // A null array prints as null, while an empty array still prints the (STRING) [ header and a
      // line holding the closing bracket.
      if (this.getCompatiblePersistenceSchemaNamespace() == null) {
         buf.append("null");
      } else {
         buf.append("(STRING) [\n");
         // For the array {"a", "b"}, the loop writes a and b on separate lines six spaces in. Only
         // a gets a comma, since i=0 is below length-1=1. Elements are appended raw, without the
         // indent call used for dynamic properties.
         for (int i = 0; i < this.getCompatiblePersistenceSchemaNamespace().length; i++) {
            buf.append("      ").append(this.getCompatiblePersistenceSchemaNamespace()[i]);
            if (i < this.getCompatiblePersistenceSchemaNamespace().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      // The last field carries no trailing comma, and the closing brace goes on its own line.
      buf.append("\n}");
      return buf.toString();
   }
}
