/*
 * Holds a provider's unique id, location and optional description as an internal data object
 * tagged version1 with WSDL name PbmProviderInfo. The fields are public and can also be reached
 * through plain getters and setters. toString renders every property as indented multi-line text,
 * including the inherited dynamic ones.
 */
package com.vmware.vim.binding.pbm.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version1.class)
@wsdlName("PbmProviderInfo")
@data
@propertyOrder({"uniqueId", "location", "description", })
public class ProviderInfo extends
DynamicDataImpl {

   private static final long serialVersionUID = 1L;
   public String uniqueId;
   public String location;
   public String description;

   // The no-arg form leaves all three fields null until the setters fill them.
   public ProviderInfo() {}

   public ProviderInfo(
         String uniqueId,
         String location,
         String description) {
      this.uniqueId = uniqueId;
      this.location = location;
      this.description = description;
   }

   @versionClass(version1.class)
   public String getUniqueId() {
      return this.uniqueId;
   }

   @versionClass(version1.class)
   public void setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
   }

   @versionClass(version1.class)
   public String getLocation() {
      return this.location;
   }

   @versionClass(version1.class)
   public void setLocation(String location) {
      this.location = location;
   }

   // Only description is marked @optional; uniqueId and location have no such mark.
   @optional
   @versionClass(version1.class)
   public String getDescription() {
      return this.description;
   }

   @optional
   @versionClass(version1.class)
   public void setDescription(String description) {
      this.description = description;
   }

   @Override
   public String toString() {
      // 200 is only the starting capacity; the builder grows when the output is longer.
      StringBuilder buf = new StringBuilder(200);
      buf.append("(pbm.provider.ProviderInfo) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      // A null dynamic property array prints as the word null rather than as an empty list.
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      }
      else {
         buf.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            // Puts a comma after every element except the last, so with two properties only the
            // first gets one.
            if (i < this.getDynamicProperty().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      buf.append(",\n");
      buf.append("   ").append("uniqueId = ").append(this.getUniqueId()).append(",\n");
      buf.append("   ").append("location = ").append(this.getLocation()).append(",\n");
      // The last field ends with a newline and no comma, so the closing brace follows it directly.
      buf.append("   ").append("description = ").append(this.getDescription()).append("\n");
      buf.append("}");
      return buf.toString();
   }
}
