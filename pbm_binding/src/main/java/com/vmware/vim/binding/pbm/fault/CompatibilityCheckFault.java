/*
 * Fault tied to a placement hub, on top of the cause and messages it inherits. The hub is supplied
 * through the constructor or the setter, read back by subclasses through getHub, and printed last
 * by toString.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmCompatibilityCheckFault")
@propertyOrder("hub")
public class CompatibilityCheckFault extends PBMFault {
   /**
    * The field is private, so subclasses that print the hub have to use getHub rather than the
    * field.
    */
   @versionClass(version1.class)
   private PlacementHub hub;

   // constructors
   public CompatibilityCheckFault() {
      super();
   }

   /**
    * There is no explicit super call here; Java still runs the parent's no-argument constructor
    * before the hub is stored.
    */
   public CompatibilityCheckFault(
      PlacementHub hub) {
      this.hub = hub;
   }


      /**
       * getter for hub.
       *
       * @return hub
       */
      @versionClass(version1.class)
      public PlacementHub getHub() {
         return this.hub;
      }

      /**
       * setter for hub.
       *
       * @param hub
       */
      @versionClass(version1.class)
      public void setHub(
            PlacementHub hub) {
         this.hub = hub;
      }

      @Override
      public String toString() {
         // The capacity is only an initial size hint for the builder.
         StringBuilder builder = new StringBuilder(120);
         builder.append("(pbm.fault.CompatibilityCheckFault) {\n");
         builder.append("   ").append("faultCause = ");
         if (this.getFaultCause() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getFaultCause(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("faultMessage = ");
         // A null message array prints as null rather than as an empty bracket pair.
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
         // A null hub prints as null; otherwise the hub's own toString output is indented as a
         // single value.
         builder.append("   ").append("hub = ");
         if (this.getHub() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getHub(), false));
         }
         // The hub is the last field, so no comma follows it.
         builder.append("\n");
         builder.append("}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
