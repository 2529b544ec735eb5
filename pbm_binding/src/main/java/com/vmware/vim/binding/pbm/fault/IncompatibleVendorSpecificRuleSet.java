/*
 * Subtype of the capability profile property mismatch fault that adds no fields. All four
 * constructor values pass through to the parent, which keeps the resource instance and forwards
 * the other three further up. Its toString repeats the parent's rendering under its own type label
 * and reads every value through inherited getters.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.capability.CapabilityMetadata;
import com.vmware.vim.binding.pbm.capability.PropertyInstance;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmIncompatibleVendorSpecificRuleSet")
public class IncompatibleVendorSpecificRuleSet extends CapabilityProfilePropertyMismatchFault {

   // constructors
   public IncompatibleVendorSpecificRuleSet() {
      super();
   }

   /**
    * Parameters are forwarded in the order the parent expects; the two PropertyInstance arguments
    * share a type, so the compiler would not catch them being swapped.
    */
   public IncompatibleVendorSpecificRuleSet(
      PlacementHub hub,
      CapabilityMetadata.UniqueId capabilityInstanceId,
      PropertyInstance requirementPropertyInstance,
      PropertyInstance resourcePropertyInstance) {
      super(hub,
            capabilityInstanceId,
            requirementPropertyInstance,
            resourcePropertyInstance);
   }


      @Override
      public String toString() {
         // The capacity matches the parent's and is only an initial size hint.
         StringBuilder builder = new StringBuilder(240);
         builder.append("(pbm.fault.IncompatibleVendorSpecificRuleSet) {\n");
         // Output order follows the hierarchy: fault cause and messages, then hub, capability
         // instance id, requirement instance and resource instance.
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
            // For a three-message array, the first two lines end in a comma and the third does
            // not.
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
         builder.append("   ").append("hub = ");
         if (this.getHub() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getHub(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("capabilityInstanceId = ");
         // Every object-valued field is null-checked first, so a missing value prints as null
         // instead of being passed to the indent helper.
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
         // The resource instance is last, so it ends with a newline rather than a comma before the
         // closing brace.
         builder.append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
