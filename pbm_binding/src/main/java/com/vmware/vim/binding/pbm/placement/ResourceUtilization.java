/*
 * Data record describing one resource by a name and a description, both
 * ExtendedElementDescription, plus three Long amounts: availableBefore, availableAfter and total.
 * The amounts are boxed so that an unset value is null rather than zero. @optional appears only on
 * those three amounts' accessors, which leaves name and description required. toString prints
 * every field after the inherited dynamic data and nests the two description objects through
 * StringUtil.indent.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * <p>This class carries all 3 stages of resource utilization: current, expected, and maximum.</p>
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementResourceUtilization")
@data
@propertyOrder({ "name", "description", "availableBefore", "availableAfter", "total" })
public class ResourceUtilization extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public ResourceUtilization() {}

   // Parameters follow the @propertyOrder sequence. Any of them may be null and is stored as
   // given.
   public ResourceUtilization(
         ExtendedElementDescription name,
         ExtendedElementDescription description,
         Long availableBefore,
         Long availableAfter,
         Long total) {
      this.name = name;
      this.description = description;
      this.availableBefore = availableBefore;
      this.availableAfter = availableAfter;
      this.total = total;
   }

   public ExtendedElementDescription name;
   public ExtendedElementDescription description;
   // Long rather than long, so null marks an unset amount. Unboxing a null into arithmetic throws
   // NullPointerException, so callers must check for null first.
   public Long availableBefore;
   public Long availableAfter;
   public Long total;

   @versionClass(version11.class)
   public ExtendedElementDescription getName() {
      return this.name;
   }

   @versionClass(version11.class)
   public void setName(ExtendedElementDescription name) {
      this.name = name;
   }

   @versionClass(version11.class)
   public ExtendedElementDescription getDescription() {
      return this.description;
   }

   @versionClass(version11.class)
   public void setDescription(ExtendedElementDescription description) {
      this.description = description;
   }

   @optional
   @versionClass(version11.class)
   public Long getAvailableBefore() {
      return this.availableBefore;
   }

   @optional
   @versionClass(version11.class)
   public void setAvailableBefore(Long availableBefore) {
      this.availableBefore = availableBefore;
   }

   @optional
   @versionClass(version11.class)
   public Long getAvailableAfter() {
      return this.availableAfter;
   }

   @optional
   @versionClass(version11.class)
   public void setAvailableAfter(Long availableAfter) {
      this.availableAfter = availableAfter;
   }

   @optional
   @versionClass(version11.class)
   public Long getTotal() {
      return this.total;
   }

   @optional
   @versionClass(version11.class)
   public void setTotal(Long total) {
      this.total = total;
   }

   @Override
   public String toString() {
      // The builder starts at 280 characters and grows if the nested descriptions are longer.
      StringBuilder builder = new StringBuilder(280);
      builder.append("(pbm.placement.ResourceUtilization) {\n");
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
      builder.append(",\n");
      builder.append("   ");
      builder.append("name = ");
      // Object-valued fields are null-checked first. A non-null value is turned into text by its
      // own toString and passed to StringUtil.indent with false, whereas dynamic property entries
      // use true.
      if (getName() == null) {
         builder.append("null");
      } else {
         builder.append(StringUtil.indent(
               ("" + getName()),
               false));
      }
      builder.append(",\n");
      builder.append("   ");
      builder.append("description = ");
      if (getDescription() == null) {
         builder.append("null");
      } else {
         builder.append(StringUtil.indent(
               ("" + getDescription()),
               false));
      }
      builder.append(",\n");
      builder.append("   ");
      builder.append("availableBefore = ");
      // The boxed amounts go straight to append(Object), so a null prints as null. For example, an
      // unset total produces the line total = null.
      builder.append(getAvailableBefore());
      builder.append(",\n");
      builder.append("   ");
      builder.append("availableAfter = ");
      builder.append(getAvailableAfter());
      builder.append(",\n");
      builder.append("   ");
      builder.append("total = ");
      builder.append(getTotal());
      builder.append("\n}");
      return builder.toString();
   }
}
