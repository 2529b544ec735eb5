/*
 * Holds a placement requirement made of one CapabilityConstraints value, as a data object in the
 * Requirement hierarchy. The value can be set through the two-argument constructor or the setter,
 * or directly, since the field is public. toString then renders the inherited dynamic fields
 * followed by the constraints as an indented block.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.profile.CapabilityConstraints;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Placement requirement data object that represents capability constraints.
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementCapabilityConstraintsRequirement")
@data
@propertyOrder({"constraints"})
public class CapabilityConstraintsRequirement extends Requirement {
   private static final long serialVersionUID = 1L;

   // Public and unchecked, so it may be null; toString prints the word null in that case.
   public CapabilityConstraints constraints;

   public CapabilityConstraintsRequirement() {
      super();
   }

   // Sets only the constraints; the inherited dynamic type and properties keep whatever the
   // superclass constructor leaves.
   public CapabilityConstraintsRequirement(CapabilityConstraints constraints) {
      super();
      this.constraints = constraints;
   }

   @versionClass(version11.class)
   public CapabilityConstraints getConstraints() {
      return this.constraints;
   }

   @versionClass(version11.class)
   public void setConstraints(CapabilityConstraints constraints) {
      this.constraints = constraints;
   }

   /**
    * Override toString to return readable output for constraints object
    */
   @Override
   public String toString() {
      // 120 is only a starting capacity; the builder grows if the nested text is longer.
      StringBuilder buffer = new StringBuilder(120);
      buffer.append("(pbm.placement.CapabilityConstraintsRequirement) {\n");

      buffer.append("   ");
      buffer.append("dynamicType").append(" = ").append(this.getDynamicType()).append(",\n");

      buffer.append("   ");
      buffer.append("dynamicProperty").append(" = ");
      // A null array prints as null, while an empty array prints an opening bracket line followed
      // directly by the closing bracket.
      if (this.getDynamicProperty() == null) {
         buffer.append("null");
      } else {
         buffer.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buffer.append("      ");
            buffer.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            // Puts a comma after every element except the last, so two properties print as "...,"
            // then "...".
            buffer.append((i < this.getDynamicProperty().length - 1) ? "," : "");
            buffer.append("\n");
         }
         buffer.append("   ").append("]");
      }
      buffer.append(",\n");

      buffer.append("   ");
      // As the final field it ends with a bare newline instead of ",\n", so no comma comes before
      // the closing brace; indent is called with false here but with true for array elements.
      buffer.append("constraints").append(" = ").append(
            (this.getConstraints() == null) ? "null"
                  : StringUtil.indent(""
                        + this.getConstraints(), false)).append("\n");

      buffer.append("}");
      return buffer.toString();
   }
}
