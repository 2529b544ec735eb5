/*
 * Wraps a single string, uniqueId, as the identifier that Profile and PolicySummaryResult both
 * hold. It can be built empty and filled in later through the setter or the field, or built with
 * its value, and toString prints it together with the inherited dynamic data.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@data
@propertyOrder({
    "uniqueId",
})
@wsdlName("PbmProfileId")
@versionClass({
    version1.class,
})
public class ProfileId extends DynamicDataImpl
{
      private static final long serialVersionUID = 1L;

      // Nothing checks the value; any string, or null, is stored as given, and toString shows null
      // as the text null.
      public String uniqueId;

      public ProfileId()
      {
      }

      public ProfileId(
          String uniqueId)
      {
          this.uniqueId = uniqueId;
      }

      @versionClass({
                version1.class
            })
      public 
      String getUniqueId()
      {
         return this.uniqueId;
      }

      @versionClass({
                version1.class
            })
      public
      void setUniqueId(String uniqueId)
      {
         this.uniqueId = uniqueId;
      }

      // Writes a header, dynamicType, dynamicProperty and uniqueId, then the closing brace.
      // Profile and PolicySummaryResult insert this text under their own property lines through
      // StringUtil.indent.
      public String toString()
      {
          // 120 is only the starting capacity for the builder.
          final StringBuilder result = new StringBuilder(120);
          result.append("(pbm.profile.ProfileId) {\n");
          result.append("   ");
          result.append("dynamicType = ");
          result.append(getDynamicType());
          result.append(",\n");
          result.append("   ");
          result.append("dynamicProperty = ");
          if (getDynamicProperty() == null)
          {
             result.append("null");
          }
          else
          {
             result.append("(vmodl.DynamicProperty) [\n");
             for (int i = 0; i < getDynamicProperty().length; i++)
             {
                result.append("      ");
                result.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                // Commas go between dynamic-property elements but not after the last one.
                if (i < getDynamicProperty().length - 1)
                {
                   result.append(",");
                }
                result.append("\n");
             }
             result.append("   ");
             result.append("]");
          }
          result.append(",\n");
          result.append("   ");
          result.append("uniqueId = ");
          result.append(getUniqueId());
          result.append("\n");
          result.append("}");
          return result.toString();
      }
}
