/*
 * Mismatch fault that pairs the requirement property instance held by its parent with a resource
 * property instance of its own, alongside a placement hub and a capability instance id. The
 * four-argument constructor hands the first three values to the parent and keeps the fourth here.
 * toString prints the full inherited chain of fields followed by the resource instance, and shows
 * each null value as the word null.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.capability.CapabilityMetadata;
import com.vmware.vim.binding.pbm.capability.PropertyInstance;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmCapabilityProfilePropertyMismatchFault")
@propertyOrder("resourcePropertyInstance")
public class CapabilityProfilePropertyMismatchFault extends PropertyMismatchFault {

   /**
    * The only field added at this level, and the sole name in its property order list.
    */
   @versionClass(version1.class)
   private PropertyInstance resourcePropertyInstance;

   // constructors
   public CapabilityProfilePropertyMismatchFault() {
      super();
   }

   /**
    * Argument order matters: hub, capability instance id and requirement instance go to the parent
    * constructor in that order. Swapping the two PropertyInstance arguments would still compile,
    * but each value would be stored in the other's place.
    */
   public CapabilityProfilePropertyMismatchFault(
      PlacementHub hub,
      CapabilityMetadata.UniqueId capabilityInstanceId,
      PropertyInstance requirementPropertyInstance,
      PropertyInstance resourcePropertyInstance) {
      super(hub,
            capabilityInstanceId,
            requirementPropertyInstance);
      this.resourcePropertyInstance = resourcePropertyInstance;
   }


      /**
       * getter for resourcePropertyInstance.
       *
       * @return resourcePropertyInstance
       */
      @versionClass(version1.class)
      public PropertyInstance getResourcePropertyInstance() {
         return this.resourcePropertyInstance;
      }

      /**
       * setter for resourcePropertyInstance.
       *
       * @param resourcePropertyInstance
       */
      @versionClass(version1.class)
      public void setResourcePropertyInstance(
            PropertyInstance resourcePropertyInstance) {
         this.resourcePropertyInstance = resourcePropertyInstance;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder(240);
         builder.append("(pbm.fault.CapabilityProfilePropertyMismatchFault) {\n");
         // Fields are printed from the root of the hierarchy down: fault cause and messages, then
         // hub, capability id and requirement instance, and finally the resource instance.
         builder.append("   ").append("faultCause = ");
         if (this.getFaultCause() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getFaultCause(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("faultMessage = ");
         if (this.getFaultMessage() == null) {
            builder.append("null");
         } else {
            builder.append("(vmodl.LocalizableMessage) [\n");
            // Message array elements are indented with true and separated by commas, except the
            // last one.
            for (int i = 0; i < this.getFaultMessage().length; i++) {
               builder.append("      ").append(StringUtil.indent("" + this.getFaultMessage()[i], true));
               if (i < this.getFaultMessage().length - 1) {
                  builder.append(",");
               }
               builder.append("\n");
            }
            builder.append("   ").append("]");
         }
         builder.append(",\n");
         // Each object-valued field is null-checked and otherwise turned into a string by
         // concatenation and indented, so a null never reaches the indent helper.
         builder.append("   ").append("hub = ");
         if (this.getHub() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getHub(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("capabilityInstanceId = ");
         if (this.getCapabilityInstanceId() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getCapabilityInstanceId(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("requirementPropertyInstance = ");
         if (this.getRequirementPropertyInstance() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getRequirementPropertyInstance(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("resourcePropertyInstance = ");
         if (this.getResourcePropertyInstance() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getResourcePropertyInstance(), false));
         }
         // The resource instance is the last field, so its line ends with a plain newline instead
         // of a comma.
         builder.append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
