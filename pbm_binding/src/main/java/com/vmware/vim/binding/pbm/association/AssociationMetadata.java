package com.vmware.vim.binding.pbm.association;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The data object type provides the metadata associated with a capability. A
 * capability can be associated on one or more of these: (a) a virtual
 * datastore. (b) resources such as compute or storage resources. (c) other
 * profiles.
 * 
 */
@internal
@versionClass(com.vmware.vim.binding.pbm.version.version1.class)
@wsdlName("PbmAssociationMetadata")
@data
@propertyOrder({ "associableEntityType", "associableProfileType" })
public class AssociationMetadata extends DynamicDataImpl {

   /**
    * Automatically generated version
    */
   private static final long serialVersionUID = 1L;

   public AssociationMetadata() {
   }

   // Both strings are stored unchecked and may be null; their order follows the propertyOrder
   // annotation.
   public AssociationMetadata(
      String associableEntityType,
      String associableProfileType)
   {
      this.associableEntityType = associableEntityType;
      this.associableProfileType = associableProfileType;
   }

   /**
    * The resource type to which the capability can be associated
    */
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public String getAssociableEntityType() {
      return this.associableEntityType;
   }

   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setAssociableEntityType(String associableEntityType) {
      this.associableEntityType = associableEntityType;
   }

   /**
    * The associable profile type. When a capability is associable on a profile,
    * then <tt>associableProfileType</tt> will be the name of the profile type.
    * For eg, profile type name {@link ResourceProfileDataType} indicates that
    * the contained capabilities are associable on storage resources, such as
    * datastores, storage pools, datastore clusters, etc.
    */
   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public String getAssociableProfileType() {
      return this.associableProfileType;
   }

   @versionClass(com.vmware.vim.binding.pbm.version.version1.class)
   public void setAssociableProfileType(String associableProfileType) {
      this.associableProfileType = associableProfileType;
   }

   public String toString() {
      // The initial capacity of 160 only presizes the builder for a typical dump; longer strings
      // still grow it.
      StringBuilder result = new StringBuilder(160);
      result.append("(pbm.association.AssociationMetadata) {\n");
      result.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      result.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         result.append("null");
      } else {
         result.append("(vmodl.DynamicProperty) [\n");
         // Each dynamic property goes on its own line, with a comma after all but the last; a null
         // array prints as null, and an empty one prints as brackets only.
         for (int i = 0; i < getDynamicProperty().length; i++) {
            result.append("      ").append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1)
               result.append(",");
            result.append("\n");
         }
         result.append("   ").append("]");
      }
      result.append(",\n");
      // The two strings are appended directly, so a null value prints as the word null through
      // StringBuilder rather than through an explicit check as in the other fields.
      result.append("   ").append("associableEntityType = ").append(getAssociableEntityType()).append(",\n");
      result.append("   ").append("associableProfileType = ").append(getAssociableProfileType()).append("\n");
      result.append("}");
      return result.toString();
   }

   public String   associableEntityType;
   public String   associableProfileType;
}
