/*
 * A data object pairing an array of placement hubs named datastores with one default profile. The
 * constructor, getters and setters read and write the two public fields directly. toString prints
 * them after the inherited dynamic fields in the order the property-order annotation lists.
 * datastores is marked as a list without the optional annotation, while defaultProfile is
 * optional, so only the latter is marked as allowed to be absent.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version2.class)
@wsdlName("PbmDefaultProfileInfo")
@data
@propertyOrder({"datastores", "defaultProfile"})
public class DefaultProfileInfo extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   // The array is stored by reference; an empty array and a null one print differently in
   // toString.
   public com.vmware.vim.binding.pbm.placement.PlacementHub[] datastores;

   // Typed as the general Profile, so a subclass instance stored here prints through its own
   // toString, label included.
   public com.vmware.vim.binding.pbm.profile.Profile defaultProfile;

   public DefaultProfileInfo() {
   }

   public DefaultProfileInfo(
         com.vmware.vim.binding.pbm.placement.PlacementHub[] datastores,
         com.vmware.vim.binding.pbm.profile.Profile defaultProfile) {
      this.datastores = datastores;
      this.defaultProfile = defaultProfile;
   }

   @list
   @versionClass(version2.class)
   public com.vmware.vim.binding.pbm.placement.PlacementHub[] getDatastores() {
      return this.datastores;
   }

   @list
   @versionClass(version2.class)
   public void setDatastores(
         com.vmware.vim.binding.pbm.placement.PlacementHub[] datastores) {
      this.datastores = datastores;
   }

   @optional
   @versionClass(version2.class)
   public com.vmware.vim.binding.pbm.profile.Profile getDefaultProfile() {
      return this.defaultProfile;
   }

   @optional
   @versionClass(version2.class)
   public void setDefaultProfile(
         com.vmware.vim.binding.pbm.profile.Profile defaultProfile) {
      this.defaultProfile = defaultProfile;
   }

   @Override
   public java.lang.String toString() {
      // 160 is only the initial capacity; many hubs make the builder grow.
      StringBuilder result = new StringBuilder(160);
      result.append("(pbm.profile.DefaultProfileInfo) {\n");
      result.append("   ");
      result.append("dynamicType = ");
      result.append(this.getDynamicType());
      result.append(",\n");
      result.append("   ");
      result.append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         result.append("null");
      } else {
         result.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getDynamicProperty()[i],
                  true));
            if (i < this.getDynamicProperty().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("datastores = ");
      // With null datastores the line reads datastores = null; with two hubs it prints a
      // (pbm.placement.PlacementHub) [ header, the first hub followed by a comma, the second
      // without one, then the closing bracket.
      if (this.getDatastores() == null) {
         result.append("null");
      } else {
         result.append("(pbm.placement.PlacementHub) [\n");
         for (int i = 0; i < this.getDatastores().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getDatastores()[i],
                  true));
            if (i < this.getDatastores().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("defaultProfile = ");
      // The nested profile's multi-line text is indented with the flag false, as a single value
      // rather than a list element.
      if (this.getDefaultProfile() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getDefaultProfile(), false));
      }
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
