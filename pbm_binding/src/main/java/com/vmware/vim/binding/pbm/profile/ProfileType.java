/*
 * Holds one string, uniqueId, set through the constructor or setter, and inherits dynamicType and
 * dynamicProperty from DynamicDataImpl; toString renders all three as indented brace-delimited
 * text.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Data object type of the Profile object.
 */
@versionClass(version1.class)
@wsdlName("PbmProfileType")
@data
@propertyOrder({ "uniqueId" })
public class ProfileType extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for ProfileType.
    */
   public ProfileType() {
   }

   /**
    * Primary constructor for ProfileType.
    * @param uniqueId Unique identifier for a single profile.
    */
   public ProfileType(String uniqueId) {
      this.uniqueId = uniqueId;
   }

   // Public, so callers may assign it directly without the setter; null is stored as given.
   public String uniqueId;

   /**
    * Getter for "uniqueId".
    * @return The set value.
    */
   @versionClass(version1.class)
   public String getUniqueId() {
      return this.uniqueId;
   }

   /**
    * Setter for "uniqueId".
    * @param uniqueId The value to set.
    */
   @versionClass(version1.class)
   public void setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
   }

   @Override
   public String toString() {
      // 120 is only an initial capacity; the builder grows if the text runs longer.
      StringBuilder str = new StringBuilder(120);
      str.append("(pbm.profile.ProfileType) {\n");
      str.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      str.append("   ").append("dynamicProperty = ");
      // A null array prints "null"; an empty one prints an open bracket, a newline and an indented
      // closing bracket.
      if (getDynamicProperty() == null) {
         str.append("null");
      } else {
         str.append("(vmodl.DynamicProperty) [\n");
         for (int iDynamicProperty = 0; iDynamicProperty < getDynamicProperty().length; ++iDynamicProperty) {
            str.append("      ").append(StringUtil.indent("" + getDynamicProperty()[iDynamicProperty], true));
            // Commas go after every element but the last, so two elements print as "a," then "b".
            if (iDynamicProperty < getDynamicProperty().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("uniqueId = ");
      // Appended without StringUtil.indent or a null check, since StringBuilder writes a null
      // String as "null".
      str.append(getUniqueId());
      str.append("\n}");

      return str.toString();
   }
}
