/*
 * Represents a profile defined by capability constraints. To the Profile base it adds a category,
 * a resource type, constraints, an optional generation id, a default flag, an optional
 * system-created type and a line of service. Two nested enums list constants for the category and
 * the system-created type, but the matching fields are plain Strings, set through setters or the
 * fourteen-argument constructor. The constructor forwards its first seven arguments to Profile and
 * stores the rest. toString prints the dynamic data, then the seven inherited Profile values via
 * their getters, then this class's seven properties in propertyOrder order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

@versionClass( version1.class)
@wsdlName( "PbmCapabilityProfile")
@data
@propertyOrder({ "profileCategory", "resourceType", "constraints", "generationId", "isDefault", "systemCreatedProfileType", "lineOfService" })
public class CapabilityBasedProfile extends Profile {

    private static final long serialVersionUID = 1L;

    /**
     * Profile category.
     */
    @versionClass(version1.class)
    @wsdlName("PbmProfileCategoryEnum")
    public enum ProfileCategoryEnum {

        REQUIREMENT,

        RESOURCE,

        DATA_SERVICE_POLICY,
    }

    @versionClass(version2.class)
    @wsdlName("PbmSystemCreatedProfileType")
    public enum SystemCreatedProfileType {

        VsanDefaultProfile,

        VVolDefaultProfile,

        PmemDefaultProfile,

        VmcManagementProfile,
    }

    /**
     * Profile category.
     */
    public String profileCategory;

    /**
     * Resource type.
     */
    public ResourceType resourceType;

    /**
     * Capability constraints.
     */
    public CapabilityConstraints constraints;

    /**
     * Generation Id (optional) of this profile.
     */
    public Long generationId;

    /**
     * Whether this profile is the default profile for one datastore.
     */
    public boolean isDefault;

    // Its accessors are tagged optional; the field stays null unless it is set, and toString then
    // prints null.
    public String systemCreatedProfileType;

    /**
     * Line of service specifies what underlying infrastructure services support
     * this profile.
     */
    public String lineOfService;

    public CapabilityBasedProfile() {
    }

    // Arguments must follow Profile's order first: id, name, description, creation time, creator,
    // last update time, last updater; swapping the two Calendar or the String arguments compiles
    // but stores values in the wrong fields.
    public CapabilityBasedProfile(ProfileId profileId, java.lang.String name, java.lang.String description, Calendar creationTime, java.lang.String createdBy, Calendar lastUpdatedTime, java.lang.String lastUpdatedBy, String profileCategory, ResourceType resourceType, CapabilityConstraints constraints, Long generationId, boolean isDefault, String systemCreatedProfileType, String lineOfService) {
        // Java requires super to run first, so Profile's fields are set before these seven.
        super(profileId, name, description, creationTime, createdBy, lastUpdatedTime, lastUpdatedBy);
        this.profileCategory = profileCategory;
        this.resourceType = resourceType;
        this.constraints = constraints;
        this.generationId = generationId;
        this.isDefault = isDefault;
        this.systemCreatedProfileType = systemCreatedProfileType;
        this.lineOfService = lineOfService;
    }


    @versionClass( version1.class )
    public String getProfileCategory() {
      return profileCategory;
    }

    @versionClass( version1.class )
    public void setProfileCategory(String profileCategory) {
      this.profileCategory = profileCategory;
    }

    @versionClass( version1.class )
    public ResourceType getResourceType() {
      return resourceType;
    }

    @versionClass( version1.class )
    public void setResourceType(ResourceType resourceType) {
      this.resourceType = resourceType;
    }

    @versionClass( version1.class )
    public CapabilityConstraints getConstraints() {
      return constraints;
    }

    @versionClass( version1.class )
    public void setConstraints(CapabilityConstraints constraints) {
      this.constraints = constraints;
    }

    // generationId is a boxed Long, so it can be null, unlike the primitive isDefault, which stays
    // false when the no-argument constructor is used.
    @optional
    @versionClass( version1.class )
    public Long getGenerationId() {
      return generationId;
    }

    @optional
    @versionClass( version1.class )
    public void setGenerationId(Long generationId) {
      this.generationId = generationId;
    }

    /**
     * Whether this profile is one datastore's default profile.
     */
    @versionClass( version1.class )
    @Deprecated
    public boolean isIsDefault() {
      return isDefault;
    }

    /**
     * Whether this profile is one datastore's default profile.
     */
    @versionClass( version1.class )
    @Deprecated
    public void setIsDefault(boolean isdefault) {
      this.isDefault = isdefault;
    }

    @optional
    @versionClass( version2.class )
    public String getSystemCreatedProfileType() {
      return systemCreatedProfileType;
    }

    @optional
    @versionClass( version2.class )
    public void setSystemCreatedProfileType(String type) {
      this.systemCreatedProfileType = type;
    }

    /**
     * Line of service specifies what underlying infrastructure services support
     * this profile.
     */
    @optional
    @versionClass( version11.class )
    public String getLineOfService() {
      return lineOfService;
    }

    /**
     * Line of service specifies what underlying infrastructure services support
     * this profile.
     */
    @optional
    @versionClass( version11.class )
    public void setLineOfService(String lineOfService) {
      this.lineOfService = lineOfService;
    }

    @Override
    public String toString() {
      // 640 is the starting capacity for fourteen printed properties plus the dynamic data; the
      // builder grows past it when needed.
      StringBuilder sb = new StringBuilder(640);
      sb.append("(pbm.profile.CapabilityBasedProfile) {\n");

      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType());
      sb.append(",\n");

      sb.append("   ").append("dynamicProperty = ");

      if (getDynamicProperty() == null) {
        sb.append("null");
      } else {
        sb.append("(vmodl.DynamicProperty) [\n");
        for (int i1 = 0; i1 < getDynamicProperty().length; i1++) {
          sb.append("      ").append(
                  StringUtil.indent("" + getDynamicProperty()[i1], true));
          if (i1 < getDynamicProperty().length - 1) {
            sb.append(",");
          }
          sb.append("\n");
        }

        sb.append("   ").append("]");
      }
      sb.append(",\n");

      sb.append("   ").append("profileId = ");

      if (getProfileId() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + getProfileId(), false));
      }
      sb.append(",\n");

      // Plain values such as name and the Calendar times are appended directly, so a null prints
      // as null and a Calendar prints with its own toString rather than as a formatted date.
      sb.append("   ").append("name = ");
      sb.append(getName());
      sb.append(",\n");

      sb.append("   ").append("description = ");
      sb.append(getDescription());
      sb.append(",\n");

      sb.append("   ").append("creationTime = ");
      sb.append(getCreationTime());
      sb.append(",\n");

      sb.append("   ").append("createdBy = ");
      sb.append(getCreatedBy());
      sb.append(",\n");

      sb.append("   ").append("lastUpdatedTime = ");
      sb.append(getLastUpdatedTime());
      sb.append(",\n");

      sb.append("   ").append("lastUpdatedBy = ");
      sb.append(getLastUpdatedBy());
      sb.append(",\n");

      sb.append("   ").append("profileCategory = ");
      sb.append(getProfileCategory());
      sb.append(",\n");

      sb.append("   ").append("resourceType = ");

      // Nested data objects go through StringUtil.indent with false, the same way profileId is
      // printed above.
      if (getResourceType() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + getResourceType(), false));
      }
      sb.append(",\n");

      sb.append("   ").append("constraints = ");

      if (getConstraints() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + getConstraints(), false));
      }
      sb.append(",\n");

      sb.append("   ").append("generationId = ");
      // A null generationId appends the text null through StringBuilder's Object overload.
      sb.append(getGenerationId());
      sb.append(",\n");

      sb.append("   ").append("isDefault = ");
      sb.append(isIsDefault());
      sb.append(",\n");

      sb.append("   ").append("systemCreatedProfileType = ");
      sb.append(getSystemCreatedProfileType());
      sb.append(",\n");

      // lineOfService is the last property, so its line ends the block with a newline and closing
      // brace.
      sb.append("   ").append("lineOfService = ");
      sb.append(getLineOfService());
      sb.append("\n}");

      return sb.toString();
    }
  }
