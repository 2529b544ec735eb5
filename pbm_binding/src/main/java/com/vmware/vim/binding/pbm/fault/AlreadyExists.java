/*
 * Fault that carries an optional name alongside the fault cause and messages it inherits. The name
 * is set through the one-argument constructor or the setter, and toString prints the inherited
 * fields followed by the name.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmAlreadyExists")
@propertyOrder("name")
public class AlreadyExists extends PBMFault {
   /**
    * Marked optional, so a fault may be built without it; the no-argument constructor leaves it
    * null.
    */
   @optional
   @versionClass(version1.class)
   private String name;

   // constructors
   public AlreadyExists() {
      super();
   }

   public AlreadyExists(
      String name) {
      super();
      this.name = name;
   }


      /**
       * getter for name.
       *
       * @return name
       */
      @optional
      @versionClass(version1.class)
      public String getName() {
         return this.name;
      }

      /**
       * setter for name.
       *
       * @param name
       */
      @optional
      @versionClass(version1.class)
      public void setName(
            java.lang.String name) {
         this.name = name;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder(120);
         builder.append("(pbm.fault.AlreadyExists) {\n");
         // The inherited fault cause is printed first; a null cause becomes the literal null
         // rather than an indented block.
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
            // Each localizable message goes on its own indented line, comma-separated, with no
            // comma after the last.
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
         // StringBuilder writes a null name as the text null, so no null check is needed here; the
         // line ends without a comma because name is the last field.
         builder.append("   ").append("name = ").append(this.getName()).append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
