package com.vmware.vim.binding.pbm.capability.types;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The TimeSpan data object type defines the value and unit of time.
 * 
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityTimeSpan")
@data
@propertyOrder({ "value", "unit" })
public class TimeSpan extends DynamicDataImpl {
   // The serial version stays fixed at 1, so changing the set of fields changes the serialized
   // form without any version mismatch being detected.
   private static final long serialVersionUID = 1L;

   /**
    * Value of the time associated with the unit.
    */
   public int value;

   /**
    * unit of the time into seconds, minutes, hours, etc.
    */
   public String unit;

   public TimeSpan() {
   }

   // The value and unit are stored without checking that the unit string is one of the expected
   // time units.
   public TimeSpan(int value,
                   String unit) {
      this.value = value;
      this.unit = unit;
   }

   /**
    * Value of the time associated with the unit.
    */
   @versionClass(version1.class)
   public int getValue() {
      return this.value;
   }

   /**
    * Value of the time associated with the unit.
    */
   @versionClass(version1.class)
   public void setValue(int value) {
      this.value = value;
   }

   /**
    * unit of the time into seconds, minutes, hours, etc.
    */
   @versionClass(version1.class)
   public String getUnit() {
      return this.unit;
   }

   /**
    * unit of the time into seconds, minutes, hours, etc.
    */
   @versionClass(version1.class)
   public void setUnit(String unit) {
      this.unit = unit;
   }

   @Override
   public String toString() {
      StringBuilder buf = new StringBuilder(160);
      buf.append("(pbm.capability.types.TimeSpan) {\n");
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
      // An int cannot be null, so no null branch is needed. An unset value prints as 0.
      buf.append("   ").append("value = ").append(this.getValue()).append(",\n");
      // Unlike the other types, this class closes the final field with a newline and appends the
      // brace separately. The output is the same.
      buf.append("   ").append("unit = ").append(this.getUnit()).append("\n");
      buf.append("}");
      return buf.toString();
   }
}
