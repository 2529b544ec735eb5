/*
 * Login fault with no fields beyond the inherited cause and messages, and only a no-argument
 * constructor. It is tagged with the second version class, while the other faults here use the
 * first. toString prints just the two inherited fields.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version2.class)
@wsdlName("PbmFaultInvalidLogin")
public class InvalidLogin extends PBMFault {


   // constructors
   public InvalidLogin() {
      super();
   }

      @Override
      public String toString() {
         // The starting capacity is smaller than in the other faults because only two fields are
         // printed; it is just a size hint.
         StringBuilder builder = new StringBuilder(80);
         builder.append("(pbm.fault.InvalidLogin) {\n");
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
         // The messages are the last field, so the block closes with a newline and no comma.
         builder.append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
