/*
 * Specialised compatibility-check fault that adds no state: the hub goes straight to the parent
 * constructor and is read back through the inherited getter. Its toString repeats the parent's
 * layout field for field and differs only in the type label on the first line. A field added to
 * the parent therefore appears in this output only if it is added here too.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmDefaultProfileAppliesFault")
public class DefaultProfileAppliesFault extends CompatibilityCheckFault {

   // constructors
   public DefaultProfileAppliesFault() {
      super();
   }

   public DefaultProfileAppliesFault(
      PlacementHub hub) {
      super(hub);
   }


      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder(120);
         // This label is what distinguishes the output from the parent class's rendering.
         builder.append("(pbm.fault.DefaultProfileAppliesFault) {\n");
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
         // The hub is read through getHub because the parent's field is private.
         builder.append("   ").append("hub = ");
         if (this.getHub() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getHub(), false));
         }
         // Ending with a plain newline mirrors the parent, where the hub is also the last field.
         builder.append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
