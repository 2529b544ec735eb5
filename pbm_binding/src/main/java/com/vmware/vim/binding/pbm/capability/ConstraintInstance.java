/*
 * Groups property instances into one constraint, exchanged as PbmCapabilityConstraintInstance with
 * its single list property propertyInstance. The public field and the getter and setter share
 * storage, and the setter and constructor keep the caller's array rather than a copy. toString
 * follows the same layout as CapabilityInstance: dynamic type, then dynamic properties, then each
 * property instance on its own indented line.
 */
package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * The combination of property instances that form a constraint.
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityConstraintInstance")
@data
@propertyOrder("propertyInstance")
public class ConstraintInstance
   extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   /**
    * Both null and empty are allowed; toString prints null for the first and an empty bracketed
    * list for the second.
    */
   public PropertyInstance[] propertyInstance;


   /**
    * The default constructor does nothing.
    */
   public ConstraintInstance() {
      // Do nothing
   }

   /**
    * The all arguments constructor sets all the properties to their
    * corresponding value.
    *
    * @param propertyInstance The collection of propertyInstance.
    */
   public ConstraintInstance(final PropertyInstance[] propertyInstance) {
      this.propertyInstance = propertyInstance;
   }

   /**
    * The collection of propertyInstance.
    */
   @list
   @versionClass(version1.class)
   public PropertyInstance[] getPropertyInstance() { return propertyInstance; }

   @list
   @versionClass(version1.class)
   public void setPropertyInstance(final PropertyInstance[] val) {
      this.propertyInstance = val;
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // The value 120 is only an initial capacity hint for the builder.
      final StringBuilder sb = new StringBuilder(120);
      sb.append("(pbm.capability.ConstraintInstance) {\n");
      sb.append("   ").append("dynamicType = ")
         .append(this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      // Missing dynamic properties print as null rather than failing on a null array.
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("propertyInstance = ");
      if (this.getPropertyInstance() == null) {
         sb.append("null");
      } else {
         sb.append("(pbm.capability.PropertyInstance) [\n");
         for (int i = 0; i < this.getPropertyInstance().length; ++i) {
            // Each element goes through string concatenation, so a null entry prints as null.
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getPropertyInstance()[i], true));
            // The comma check leaves the last element bare; with three instances, only the first
            // two get commas.
            if (i < this.getPropertyInstance().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      // The closing brace sits on its own line, with no comma after the final property.
      sb.append("\n}");

      return sb.toString();
   }
}
