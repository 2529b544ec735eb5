/*
 * Carries the changes for updating a capability-based profile: a new name, description and
 * constraints, each marked optional on its accessors. Fields are set by the three-argument
 * constructor or by setters. toString prints the dynamic data followed by name, description and
 * constraints in propertyOrder order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass( version1.class)
@wsdlName( "PbmCapabilityProfileUpdateSpec")
@data
@propertyOrder({ "name", "description", "constraints" })
public class CapabilityBasedProfileUpdateSpec extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    /**
     * Profile name.
     */
    public String name;

    /**
     * Description of profile.
     */
    public String description;

    /**
     * Capability constraints.
     */
    public CapabilityConstraints constraints;

    // Leaves all three fields null; every accessor here is tagged optional, unlike the create
    // spec, where name and constraints are not.
    public CapabilityBasedProfileUpdateSpec() {
    }

    // name and description are both Strings, so the compiler does not catch them being passed in
    // swapped order.
    public CapabilityBasedProfileUpdateSpec(String name, String description, CapabilityConstraints constraints) {
        this.name = name;
        this.description = description;
        this.constraints = constraints;
    }


    @optional
    @versionClass( version1.class )
    public String getName() {
      return name;
    }

    @optional
    @versionClass( version1.class )
    public void setName(String name) {
      this.name = name;
    }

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
    @versionClass( version1.class )
    public CapabilityConstraints getConstraints() {
      return constraints;
    }

    @optional
    @versionClass( version1.class )
    public void setConstraints(CapabilityConstraints constraints) {
      this.constraints = constraints;
    }

    @Override
    public String toString() {
      // 200 is only an initial capacity for the builder.
      StringBuilder sb = new StringBuilder(200);
      sb.append("(pbm.profile.CapabilityBasedProfileUpdateSpec) {\n");

      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType());
      sb.append(",\n");

      sb.append("   ").append("dynamicProperty = ");

      // A null dynamicProperty prints null; an empty array prints the label and a bracket pair
      // over two lines.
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

      // name and description are appended directly and print null when unset.
      sb.append("   ").append("name = ");
      sb.append(getName());
      sb.append(",\n");

      sb.append("   ").append("description = ");
      sb.append(getDescription());
      sb.append(",\n");

      sb.append("   ").append("constraints = ");

      // constraints is nested through StringUtil.indent with false and closes the block with a
      // newline and brace.
      if (getConstraints() == null) {
        sb.append("null");
      } else {
        sb.append(StringUtil.indent("" + getConstraints(), false));
      }
      sb.append("\n}");

      return sb.toString();
    }
}
