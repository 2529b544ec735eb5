/*
 * Carries one array of allowed values of any type in a public field. The constructor and setter
 * assign this field, and the getter returns the same reference. toString prints the inherited
 * dynamic type and properties, then each value on its own line.
 */
package com.vmware.vim.binding.pbm.capability.types;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The <code>DiscreteSet</code> data object type describes a set of discrete
 * values.
 * 
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityDiscreteSet")
@data
@propertyOrder({ "values" })
public class DiscreteSet extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   /**
    * The set of allowed values.
    */
   public Object[] values;

   // Leaves the values null; toString then prints values = null rather than an empty list.
   public DiscreteSet() {
   }

   // The array is kept as passed, so later changes by the caller show through this object;
   // duplicate or null entries are not filtered out.
   public DiscreteSet(Object[] values) {
      this.values = values;
   }

   /**
    * The set of allowed values.
    */
   @list
   @versionClass(version1.class)
   public Object[] getValues() {
      // Returns the stored array, not a copy.
      return this.values;
   }

   /**
    * The set of allowed values.
    */
   @list
   @versionClass(version1.class)
   public void setValues(Object[] values) {
      this.values = values;
   }

   @Override
   public String toString() {
      StringBuilder buf = new StringBuilder(120);
      buf.append("(pbm.capability.types.DiscreteSet) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      } else {
         buf.append("(vmodl.DynamicProperty) [\n");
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
      buf.append("   ").append("values = ");
      // A null array prints as null, while an empty one prints the (ANY) [ header and a closing
      // bracket with no entries.
      if (this.getValues() == null) {
         buf.append("null");
      } else {
         buf.append("(ANY) [\n");
         for (int i = 0; i < this.getValues().length; i++) {
            // Each value is turned into a string by concatenation, so a null element prints as
            // null, and then goes through StringUtil.indent with true. With three values, commas
            // follow indices 0 and 1 only.
            buf.append("      ").append(StringUtil.indent("" + this.getValues()[i], true));
            if (i < this.getValues().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      // The values list is the last field, so a newline and the closing brace follow it.
      buf.append("\n}");
      return buf.toString();
   }
}
