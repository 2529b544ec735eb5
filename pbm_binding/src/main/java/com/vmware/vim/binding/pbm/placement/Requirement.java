/*
 * Marker base type for placement requirements, taken as an array by
 * PlacementSolver.checkRequirements. It adds no properties of its own, so it declares no
 * @propertyOrder, and its toString prints only the inherited dynamic type and dynamic properties.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * <p>A Requirement is a marker base type for all requirement specification</p>
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementRequirement")
@data
public class Requirement extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   @Override
   public String toString() {
      // With no fields of its own the dump is short, so the builder starts at 80. The header
      // literal names Requirement, so a subclass that does not override toString prints this same
      // header.
      StringBuilder builder = new StringBuilder(80);
      builder.append("(pbm.placement.Requirement) {\n");
      builder.append("   ");
      builder.append("dynamicType = ");
      builder.append(getDynamicType());
      builder.append(",\n");
      builder.append("   ");
      builder.append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         builder.append("null");
      } else {
         builder.append("(vmodl.DynamicProperty) [\n");
         for(int i = 0; i < getDynamicProperty().length; i++) {
            builder.append("      ");
            builder
                  .append(StringUtil.indent(
                        ("" + getDynamicProperty()[i]),
                        true));
            if (i < getDynamicProperty().length -1) {
               builder.append(",");
            }
            builder.append("\n");
         }
         builder.append("   ");
         builder.append("]");
      }
      builder.append("\n}");
      return builder.toString();
   }
}
