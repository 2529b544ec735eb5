/*
 * Fault carrying a name in addition to the inherited cause and messages. Unlike AlreadyExists, its
 * name field has no optional marker. toString prints the inherited fields, then the name.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmDuplicateName")
@propertyOrder("name")
public class DuplicateName extends PBMFault {
   /**
    * There is no optional annotation, yet neither the constructor nor the setter rejects null, and
    * the no-argument constructor leaves it null.
    */
   @versionClass(version1.class)
   private String name;

   // constructors
   public DuplicateName() {
      super();
   }

   /**
    * There is no explicit super call; Java runs the parent's no-argument constructor implicitly,
    * so the effect matches AlreadyExists.
    */
   public DuplicateName(
      String name) {
      this.name = name;
   }


      /**
       * getter for name.
       *
       * @return name
       */
      @versionClass(version1.class)
      public String getName() {
         return this.name;
      }

      /**
       * setter for name.
       *
       * @param name
       */
      @versionClass(version1.class)
      public void setName(
            String name) {
         this.name = name;
      }

      @Override
      public String toString() {
         StringBuilder builder = new StringBuilder(120);
         builder.append("(pbm.fault.DuplicateName) {\n");
         builder.append("   ").append("faultCause = ");
         if (this.getFaultCause() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getFaultCause(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("faultMessage = ");
         // A null message array is printed as null; an empty array prints as the opening bracket
         // line followed directly by the closing bracket.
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
         // StringBuilder appends a null name as the text null, and the line ends without a comma
         // because name is last.
         builder.append("   ").append("name = ").append(this.getName()).append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
