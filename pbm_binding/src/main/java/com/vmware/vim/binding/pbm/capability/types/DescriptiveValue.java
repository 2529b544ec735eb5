/*
 * Pairs one extended description with a value of any type and renders both as labelled text. Both
 * are public fields, set by the two-argument constructor or the setters and returned by reference
 * through the getters. Nothing checks the value's type or requires either field to be set.
 * toString lists the inherited dynamic type and properties first, then the description, then the
 * value.
 */
package com.vmware.vim.binding.pbm.capability.types;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This class holds one description about capability/constraint instance value.
 * 
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityDescription")
@data
@propertyOrder({ "description", "value" })
public class DescriptiveValue extends DynamicDataImpl {
   // Pins the Java serialization version at 1.
   private static final long serialVersionUID = 1L;

   /**
    * Description of the capability/constraint value.
    */
   public ExtendedElementDescription description;

   /**
    * Actual capability/constraint value.
    */
   public Object value;

   public DescriptiveValue() {
   }

   // Stores both arguments as given; either may be null, and value may be any object.
   public DescriptiveValue(ExtendedElementDescription description,
                           Object value) {
      this.description = description;
      this.value = value;
   }

   /**
    * Description of the capability/constraint value.
    */
   @versionClass(version1.class)
   public ExtendedElementDescription getDescription() {
      return this.description;
   }

   /**
    * Description of the capability/constraint value.
    */
   @versionClass(version1.class)
   public void setDescription(ExtendedElementDescription description) {
      this.description = description;
   }

   /**
    * Actual capability/constraint value.
    */
   @versionClass(version1.class)
   public Object getValue() {
      return this.value;
   }

   /**
    * Actual capability/constraint value.
    */
   @versionClass(version1.class)
   public void setValue(Object value) {
      this.value = value;
   }

   @Override
   public String toString() {
      // 160 is only an initial capacity hint for the builder.
      StringBuilder buf = new StringBuilder(160);
      buf.append("(pbm.capability.types.DescriptiveValue) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      } else {
         buf.append("(vmodl.DynamicProperty) [\n");
         // A comma goes after every dynamic property except the last: with two entries, i=0 gets
         // one and i=1 does not.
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
      buf.append("   ").append("description = ");
      // A missing description prints as null; otherwise its string form is passed to
      // StringUtil.indent with false, unlike dynamic property entries, which pass true.
      if (this.getDescription() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getDescription(), false));
      }
      buf.append(",\n");
      buf.append("   ").append("value = ");
      // The value gets the same null check, so toString never calls a method on a null value.
      if (this.getValue() == null) {
         buf.append("null");
      } else {
         buf.append(StringUtil.indent("" + this.getValue(), false));
      }
      // The value is the last field, so a newline and the closing brace follow it instead of a
      // comma.
      buf.append("\n}");
      return buf.toString();
   }
}
