/*
 * Holds one capability as a data object: its unique identifier and the array of constraints placed
 * on it. It is exchanged under the wire name PbmCapabilityInstance, with id ordered before
 * constraint. The public fields and the annotated getters and setters read and write the same
 * storage, so a change made one way shows up the other way. toString prints the inherited dynamic
 * type and dynamic properties first, then id, then each constraint using that constraint's own
 * toString.
 */
package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Contains the information about the capability created by the provider.
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityInstance")
@data
@propertyOrder({ "id", "constraint" })
public class CapabilityInstance
   extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   public CapabilityMetadata.UniqueId id;
   // Both a null array and an empty array are allowed here, and toString prints them differently:
   // as null and as an empty bracketed list.
   public ConstraintInstance[] constraint;


   /**
    * The default constructor does nothing.
    */
   public CapabilityInstance() {
      // Do nothing
   }

   /**
    * The all arguments constructor sets all the properties to their
    * corresponding value.
    *
    * @param id The unique identifier for the capability.
    * @param constraint The collection of constraints.
    */
   public CapabilityInstance(
          final CapabilityMetadata.UniqueId id, 
          final ConstraintInstance[] constraint) {
      this.id = id;
      // The array reference is kept as given, so later writes into the caller's array show through
      // this object.
      this.constraint = constraint;
   }

   /**
    * The unique identifier for the capability.
    */
   @versionClass(version1.class)
   public CapabilityMetadata.UniqueId getId() { return id; }

   @versionClass(version1.class)
   public void setId(final CapabilityMetadata.UniqueId val) { this.id = val; }

   /**
    * The collection of constraints.
    */
   @list
   @versionClass(version1.class)
   public ConstraintInstance[] getConstraint() { return constraint; }

   @list
   @versionClass(version1.class)
   public void setConstraint(final ConstraintInstance[] val) {
      this.constraint = val;
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // The capacity of 160 is only a starting size; the builder grows as needed for longer
      // output.
      final StringBuilder sb = new StringBuilder(160);
      sb.append("(pbm.capability.CapabilityInstance) {\n");
      sb.append("   ").append("dynamicType = ")
         .append(this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            // Joining with an empty string turns a null element into the text null instead of
            // throwing.
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getDynamicProperty()[i], true));
            // Every element but the last gets a trailing comma; with two constraints, only the
            // first one does.
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("id = ");
      if (this.getId() == null) {
         sb.append("null");
      } else {
         sb.append(com.vmware.vim.vmomi.core.util.StringUtil
               .indent("" + this.getId(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("constraint = ");
      if (this.getConstraint() == null) {
         sb.append("null");
      } else {
         // An empty array skips the loop, so this bracket line is followed directly by the closing
         // bracket.
         sb.append("(pbm.capability.ConstraintInstance) [\n");
         for (int i = 0; i < this.getConstraint().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getConstraint()[i], true));
            if (i < this.getConstraint().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append("\n}");

      return sb.toString();
   }
}
