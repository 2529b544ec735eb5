/*
 * A capability-based profile that adds a string array vvolType and a containerId string to the
 * fourteen values its parent constructor takes. The full constructor hands the first fourteen
 * arguments to the parent in the same order and keeps the last two here, while the getters and
 * setters expose the two new fields. toString builds one text block listing the inherited dynamic
 * fields, each of the fourteen parent values read through its getter, and then vvolType and
 * containerId in the order the property-order annotation lists.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmDefaultCapabilityProfile")
@data
@propertyOrder({"vvolType", "containerId"})
public class DefaultCapabilityBasedProfile
      extends
         com.vmware.vim.binding.pbm.profile.CapabilityBasedProfile {

   private static final long serialVersionUID = 1L;

   // Array field whose accessors carry the map annotation; the array reference is stored as given,
   // not copied.
   public java.lang.String[] vvolType;
   public java.lang.String containerId;

   public DefaultCapabilityBasedProfile() {
   }

   public DefaultCapabilityBasedProfile(
         com.vmware.vim.binding.pbm.profile.ProfileId profileId,
         java.lang.String name,
         java.lang.String description,
         java.util.Calendar creationTime,
         java.lang.String createdBy,
         java.util.Calendar lastUpdatedTime,
         java.lang.String lastUpdatedBy,
         java.lang.String profileCategory,
         com.vmware.vim.binding.pbm.profile.ResourceType resourceType,
         com.vmware.vim.binding.pbm.profile.CapabilityConstraints constraints,
         java.lang.Long generationId,
         boolean isDefault,
         java.lang.String systemCreatedProfileType,
         java.lang.String lineOfService,
         java.lang.String[] vvolType,
         java.lang.String containerId) {
      // The parent constructor call must come first, so the parent's fields are set before the two
      // fields of this class; changing the parent's parameter list means changing this call to
      // match.
      super(profileId, name, description, creationTime, createdBy,
            lastUpdatedTime, lastUpdatedBy, profileCategory, resourceType,
            constraints, generationId, isDefault, systemCreatedProfileType,
            lineOfService);
      this.vvolType = vvolType;
      this.containerId = containerId;
   }

   // Returns the stored array itself, so a caller who edits the result changes this profile's
   // value.
   @map
   @versionClass(version1.class)
   public java.lang.String[] getVvolType() {
      return this.vvolType;
   }

   @map
   @versionClass(version1.class)
   public void setVvolType(java.lang.String[] vvolType) {
      this.vvolType = vvolType;
   }

   @versionClass(version1.class)
   public java.lang.String getContainerId() {
      return this.containerId;
   }

   @versionClass(version1.class)
   public void setContainerId(java.lang.String containerId) {
      this.containerId = containerId;
   }

   @Override
   public java.lang.String toString() {
      // 720 is only the initial capacity; larger output makes the builder grow.
      StringBuilder result = new StringBuilder(720);
      result.append("(pbm.profile.DefaultCapabilityBasedProfile) {\n");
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
      // Object-valued properties such as profileId, resourceType and constraints are null-checked
      // and nested with indentation, while the plain strings, times and numbers below are appended
      // directly.
      result.append("profileId = ");
      if (this.getProfileId() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getProfileId(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("name = ");
      // Appending a null String or object to a StringBuilder writes the text null, so an unset
      // name, time or generationId prints as name = null and so on without a check.
      result.append(this.getName());
      result.append(",\n");
      result.append("   ");
      result.append("description = ");
      result.append(this.getDescription());
      result.append(",\n");
      result.append("   ");
      result.append("creationTime = ");
      // The Calendar is printed through its own toString, not as a formatted date.
      result.append(this.getCreationTime());
      result.append(",\n");
      result.append("   ");
      result.append("createdBy = ");
      result.append(this.getCreatedBy());
      result.append(",\n");
      result.append("   ");
      result.append("lastUpdatedTime = ");
      result.append(this.getLastUpdatedTime());
      result.append(",\n");
      result.append("   ");
      result.append("lastUpdatedBy = ");
      result.append(this.getLastUpdatedBy());
      result.append(",\n");
      result.append("   ");
      result.append("profileCategory = ");
      result.append(this.getProfileCategory());
      result.append(",\n");
      result.append("   ");
      result.append("resourceType = ");
      if (this.getResourceType() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getResourceType(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("constraints = ");
      if (this.getConstraints() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getConstraints(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("generationId = ");
      result.append(this.getGenerationId());
      result.append(",\n");
      result.append("   ");
      result.append("isDefault = ");
      result.append(this.isIsDefault());
      result.append(",\n");
      result.append("   ");
      result.append("systemCreatedProfileType = ");
      result.append(this.getSystemCreatedProfileType());
      result.append(",\n");
      result.append("   ");
      result.append("lineOfService = ");
      result.append(this.getLineOfService());
      result.append(",\n");
      result.append("   ");
      result.append("vvolType = ");
      if (this.getVvolType() == null) {
         result.append("null");
      } else {
         // Unlike the nested lists, vvolType entries are plain strings appended without
         // indentation, and a null entry prints as null; for entries a and b the lines read a
         // followed by a comma, then b with none, then the closing bracket.
         result.append("(STRING) [\n");
         for (int i = 0; i < this.getVvolType().length; i++) {
            result.append("      ");
            result.append(this.getVvolType()[i]);
            if (i < this.getVvolType().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("containerId = ");
      // containerId comes last and closes the block with a newline and brace instead of a comma.
      result.append(this.getContainerId());
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
