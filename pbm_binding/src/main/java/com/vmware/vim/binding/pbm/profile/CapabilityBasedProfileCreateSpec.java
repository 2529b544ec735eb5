/*
 * Carries the inputs for creating a capability-based profile: name, description, category,
 * resource type and constraints. It is a flat holder whose five public fields are filled by the
 * constructor or by setters, with no checks on the values. toString prints the inherited dynamic
 * data and then these five values in propertyOrder order, nesting resourceType and constraints
 * through StringUtil.indent.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass( version1.class)
@wsdlName( "PbmCapabilityProfileCreateSpec")
@data
@propertyOrder({ "name", "description", "category", "resourceType", "constraints" })
public class CapabilityBasedProfileCreateSpec extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Profile name.
     */
    public String name;

    /**
     * Description of profile being created.
     */
    public String description;

    /**
     * Category of profile being created.
     */
    public String category;

    /**
     * Resource type of profile being created.
     */
    public ResourceType resourceType;

    /**
     * Capability constraints of profile being created.
     */
    public CapabilityConstraints constraints;

    // Leaves all five fields null, so an empty spec prints null for each.
    public CapabilityBasedProfileCreateSpec() {
    }

    // Assigns the arguments in the same order as the propertyOrder list; name, description and
    // category are all Strings, so the compiler does not catch them being mixed up.
    public CapabilityBasedProfileCreateSpec(String name, String description, String category, ResourceType resourceType, CapabilityConstraints constraints) {
        this.name = name;
        this.description = description;
        this.category = category;
        this.resourceType = resourceType;
        this.constraints = constraints;
    }


    @versionClass( version1.class )
    public String getName() {
      return name;
    }

    @versionClass( version1.class )
    public void setName(String name) {
      this.name = name;
    }

    // The description and category accessors are tagged optional while name and constraints are
    // not; nothing in this class enforces either.
    @optional
    @versionClass( version1.class )
    public String getDescription() {
      return description;
    }

    @optional
    @versionClass( version1.class )
    public void setDescription(String description) {
      this.description = description;
    }

    @optional
    @versionClass( version11.class )
    public String getCategory() {
      return category;
    }

    @optional
    @versionClass( version11.class )
    public void setCategory(String category) {
      this.category = category;
    }

    // toString still uses these deprecated resourceType accessors, so a value set here still shows
    // in the output.
    @versionClass( version1.class )
    @Deprecated
    public ResourceType getResourceType() {
      return resourceType;
    }

    @versionClass( version1.class )
    @Deprecated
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

    @Override
    public String toString() {
      // Initial capacity only; longer nested constraints just make the builder grow.
      StringBuilder sb = new StringBuilder(280);
      sb.append("(pbm.profile.CapabilityBasedProfileCreateSpec) {\n");

      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType());
      sb.append(",\n");

      sb.append("   ").append("dynamicProperty = ");

      // The dynamicProperty list prints each element on its own line with a comma after all but
      // the last; with one element no comma appears.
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

      // String fields go straight to append, so null prints as the word null, the same as a String
      // whose content is that word.
      sb.append("   ").append("name = ");
      sb.append(getName());
      sb.append(",\n");

      sb.append("   ").append("description = ");
      sb.append(getDescription());
      sb.append(",\n");

      sb.append("   ").append("category = ");
      sb.append(getCategory());
      sb.append(",\n");

      sb.append("   ").append("resourceType = ");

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
      // constraints is printed last, so the block closes here without a trailing comma.
      sb.append("\n}");

      return sb.toString();
    }
  }
