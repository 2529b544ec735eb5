/*
 * A data object that adds no properties of its own to the dynamic-data base class and carries only
 * the inherited dynamicType and dynamicProperty values. Its one method renders those two values as
 * an indented multi-line text block.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmCapabilityConstraints")
@data
public class CapabilityConstraints extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   @Override
   public java.lang.String toString() {
      StringBuilder result = new StringBuilder(80);
      result.append("(pbm.profile.CapabilityConstraints) {\n");
      result.append("   ");
      result.append("dynamicType = ");
      result.append(this.getDynamicType());
      result.append(",\n");
      result.append("   ");
      result.append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         result.append("null");
      } else {
         result.append("(vmodl.DynamicProperty) [\n");
         // Each property goes on its own line, followed by a comma unless it is the last; with two
         // properties the first line ends in a comma and the second does not.
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            result.append("      ");
            // Concatenating with an empty string turns a null element into the text null instead
            // of throwing.
            result.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
