package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.capability.CapabilityMetadata;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Data object CapabilityObjectMetadataPerCategory instances define the mapping
 * between subcategory and capability metadata
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityMetadataPerCategory")
@data
@propertyOrder({
   "subCategory",
   "capabilityMetadata"})
public class CapabilityObjectMetadataPerCategory extends DynamicDataImpl {
   // Fixed at 1 so that serialized instances stay compatible with the stored form as long as the
   // field set is unchanged.
   private static final long serialVersionUID = 1L;

   public CapabilityObjectMetadataPerCategory() {
   }

   // Both arguments are stored as given. The doc calls capabilityMetadata list mandatory, but a
   // null array is accepted here without a check.
   public CapabilityObjectMetadataPerCategory(
         String subCategory,
         CapabilityMetadata[] capabilityMetadata) {
      this.subCategory = subCategory;
      this.capabilityMetadata = capabilityMetadata;
   }

   /**
    * SubCategory as per StorageCapability enum dataobject.
    *
    * Sub Category acts as the category for the capability metadata.
    *
    */
   @versionClass(version1.class)
   public String getSubCategory() {
      return this.subCategory;
   }

   /**
    * SubCategory as per StorageCapability enum dataobject.
    *
    * Sub Category acts as the category for the capability metadata.
    *
    */
   @versionClass(version1.class)
   public void setSubCategory(String subCategory) {
      this.subCategory = subCategory;
   }

   // The sub category is a free string, with no check here against the StorageCapability values
   // named in the getter's doc.
   public String subCategory;

   /**
    * CapabilityMetadata that belongs to the subcategory
    *
    * CapabilityMetadata instances belong to a single resource and a single
    * subcategory. The field is list mandatory.
    *
    */
   @list
   @versionClass(version1.class)
   public CapabilityMetadata[] getCapabilityMetadata() {
      return this.capabilityMetadata;
   }

   /**
    * CapabilityMetadata that belongs to the subcategory
    *
    * CapabilityMetadata instances belong to a single resource and a single
    * subcategory. The field is list mandatory.
    *
    */
   @list
   @versionClass(version1.class)
   public void setCapabilityMetadata(CapabilityMetadata[] capabilityMetadata) {
      this.capabilityMetadata = capabilityMetadata;
   }

   // This is a public field that shares its array with callers, so the one-resource,
   // one-subcategory rule from the doc is not enforced by this class.
   public CapabilityMetadata[] capabilityMetadata;

   /**
    * @return String representation of this object
    **/
   public String toString()
   {
      // The 160 is only a starting capacity. The builder grows when there are many metadata
      // entries.
      StringBuilder string = new StringBuilder(160);

      string.append("(pbm.capability.provider.CapabilityObjectMetadataPerCategory) {\n");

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
      string.append("subCategory = ");
      string.append(getSubCategory());
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("capabilityMetadata = ");
      // A null array prints as "null", while an empty array prints as an empty bracket pair.
      if (getCapabilityMetadata() == null) {
         string.append("null");
      } else {
         string.append("(pbm.capability.CapabilityMetadata) [\n");
         for (int i = 0; i < getCapabilityMetadata().length; i++) {
            string.append("      ");
            // Elements are indented with the flag set to true so that multi-line nested output
            // lines up inside the brackets. A null element prints as "null".
            string.append(StringUtil.indent("" + getCapabilityMetadata()[i], true));
            if (i < getCapabilityMetadata().length - 1) {
               string.append(",");
            }
            string.append("\n");
         }
         string.append("   ");
         string.append("]");
      }
      // The last field gets no trailing comma, matching the layout used by the other types.
      string.append('\n');

      string.append('}');

      return string.toString();
   }

}
