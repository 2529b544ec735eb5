/*
 * Carries a placement requirement naming one ProfileId that matched resources must satisfy, as a
 * serializable data object under Requirement. Its only own state is the public profileId field,
 * which the getter, the setter or direct access read and write. toString renders the inherited
 * dynamic fields and then the profile id.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Class to specify the profile that has to match the resources.
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementCapabilityProfileRequirement")
@data
@propertyOrder({"profileId"})
public class CapabilityProfileRequirement extends Requirement {
   private static final long serialVersionUID = 1L;

   // May be null, either from the no-argument constructor or from an explicit null; nothing here
   // validates it.
   public ProfileId profileId;

   public CapabilityProfileRequirement() {
      super();
   }

   public CapabilityProfileRequirement(ProfileId profileId) {
      super();
      this.profileId = profileId;
   }

   @versionClass(version11.class)
   public ProfileId getProfileId() {
      return this.profileId;
   }

   @versionClass(version11.class)
   public void setProfileId(ProfileId profileId) {
      this.profileId = profileId;
   }

   /**
    * Override toString to return readable output for the profile requirement
    */
   @Override
   public String toString() {
      // Initial capacity only; longer output simply enlarges the builder.
      StringBuilder buffer = new StringBuilder(120);
      buffer.append("(pbm.placement.CapabilityProfileRequirement) {\n");

      buffer.append("   ");
      buffer.append("dynamicType").append(" = ").append(this.getDynamicType()).append(",\n");

      buffer.append("   ");
      buffer.append("dynamicProperty").append(" = ");
      // Tells a missing array, shown as null, apart from an empty one, shown as an empty bracketed
      // list.
      if (this.getDynamicProperty() == null) {
         buffer.append("null");
      } else {
         buffer.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buffer.append("      ");
            buffer.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            // A comma follows every element except the last: with three entries, the first two end
            // in a comma.
            buffer.append((i < this.getDynamicProperty().length - 1) ? "," : "");
            buffer.append("\n");
         }
         buffer.append("   ").append("]");
      }
      buffer.append(",\n");

      buffer.append("   ");
      // A null profile id prints literally as null; otherwise the id's own toString is turned into
      // a string and indented, with no trailing comma because it is the final field.
      buffer.append("profileId").append(" = ").append(
            (this.getProfileId() == null) ? "null"
                  : StringUtil.indent(""
                        + this.getProfileId(), false)).append("\n");

      buffer.append("}");
      return buffer.toString();
   }
}
