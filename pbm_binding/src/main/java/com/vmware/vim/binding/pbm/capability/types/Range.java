/*
 * Holds a lower and an upper bound as two untyped objects and renders them as labelled text. The
 * constructor, getters and setters read and write the public min and max fields directly. Nothing
 * compares the two bounds or checks that they share a type, so min may exceed max or either may be
 * null. toString prints the inherited dynamic data first, then min, then max.
 */
package com.vmware.vim.binding.pbm.capability.types;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The Range data object type defines a range of values a capability metadata
 * entry has.
 * 
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityRange")
@data
@propertyOrder({ "min", "max" })
public class Range extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Lower value in the range.
    */
   public Object min;

   /**
    * Upper value in the range.
    */
   public Object max;

   // Leaves both bounds null, and toString prints each as null.
   public Range() {
   }

   // Stores the bounds in argument order with min first, and a swapped pair is not caught here.
   public Range(Object min,
                Object max) {
      this.min = min;
      this.max = max;
   }

   /**
    * Lower value in the range.
    */
   @versionClass(version1.class)
   public Object getMin() {
      return this.min;
   }

   /**
    * Lower value in the range.
    */
   @versionClass(version1.class)
   public void setMin(Object min) {
      this.min = min;
   }

   /**
    * Upper value in the range.
    */
   @versionClass(version1.class)
   public Object getMax() {
      return this.max;
   }

   /**
    * Upper value in the range.
    */
   @versionClass(version1.class)
   public void setMax(Object max) {
      this.max = max;
   }

   @Override
   public String toString() {
      // 160 is only an initial capacity hint, and the builder grows beyond it.
      StringBuilder buf = new StringBuilder(160);
      buf.append("(pbm.capability.types.Range) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      } else {
         buf.append("(vmodl.DynamicProperty) [\n");
         // Dynamic properties print one per line, with a comma after each except the last.
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      buf.append(",\n");
      buf.append("   ").append("min = ");
      // Each bound is null-checked. A null prints as null; otherwise its string form goes through
      // StringUtil.indent with false. For min=1 and max=10, the min line ends with a comma and
      // newline before the max line.
      if (this.getMin() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getMin(), false));
      }
      buf.append(",\n");
      buf.append("   ").append("max = ");
      if (this.getMax() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getMax(), false));
      }
      // max ends the body with no comma, followed by a newline and the closing brace.
      buf.append("\n}");
      return buf.toString();
   }
}
