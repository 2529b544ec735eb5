/*
 * An internal operation that adds an optional profile ID to the single entity it inherits from
 * ChangeAssociationOp. The two-argument constructor sets entity through the parent and then stores
 * profile here. toString prints dynamicType, dynamicProperty, entity and profile in that order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The property-order annotation below lists only profile, the one property declared here; entity
 * is listed on the parent class.
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmProfileDissociateOp")
@data
@propertyOrder("profile")
public class DissociateOp
      extends
         com.vmware.vim.binding.pbm.profile.ChangeAssociationOp {

   private static final long serialVersionUID = 1L;

   /**
    * Optional by its accessor annotations, and left null by the no-argument constructor, in which
    * case toString prints profile = null.
    */
   public com.vmware.vim.binding.pbm.profile.ProfileId profile;

   public DissociateOp() {
   }

   public DissociateOp(
         com.vmware.vim.binding.pbm.ServerObjectRef entity,
         com.vmware.vim.binding.pbm.profile.ProfileId profile) {
      // The super call must be the first statement, so entity is set in the parent before profile
      // is assigned here.
      super(entity);
      this.profile = profile;
   }

   @optional
   @versionClass(version1.class)
   public com.vmware.vim.binding.pbm.profile.ProfileId getProfile() {
      return this.profile;
   }

   @optional
   @versionClass(version1.class)
   public void setProfile(
         com.vmware.vim.binding.pbm.profile.ProfileId profile) {
      this.profile = profile;
   }

   @Override
   public java.lang.String toString() {
      StringBuilder result = new StringBuilder(160);
      result.append("(pbm.profile.DissociateOp) {\n");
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
      result.append("entity = ");
      if (this.getEntity() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getEntity(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("profile = ");
      // Both entity and profile are single nested values, null-checked and indented with the flag
      // false; profile, being last, ends with a newline and brace rather than a comma.
      if (this.getProfile() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getProfile(), false));
      }
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
