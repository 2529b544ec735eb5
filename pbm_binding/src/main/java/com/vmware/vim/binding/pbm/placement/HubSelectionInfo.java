/*
 * Pairs a selected placement hub with an array of HubCapacityInfo entries giving capacity figures
 * for it. Both fields are public and are set by the constructor or the setters. toString prints
 * the inherited dynamic fields, then the hub as an indented block, then the capacity entries one
 * per line.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Information about a placement hub that has been selected during hub generation for
 * additional processing
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementHubSelectionInfo")
@data
@propertyOrder({"hub", "capacityInfo" })
public class HubSelectionInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // Its accessors carry no optional marker, unlike those of capacityInfo, although nothing here
   // prevents null.
   public PlacementHub hub;
   // Optional list: null means no figures were given, and an empty array prints as an empty
   // bracketed list.
   public HubCapacityInfo[] capacityInfo;

   public HubSelectionInfo() {
      super();
   }

   // Stores the array by reference, so the caller's array and this object share the same elements.
   public HubSelectionInfo(PlacementHub hub, HubCapacityInfo[] capacityInfo) {
      super();
      this.hub = hub;
      this.capacityInfo = capacityInfo;
   }

   @versionClass(version1.class)
   public PlacementHub getHub() {
      return this.hub;
   }

   @versionClass(version1.class)
   public void setHub(PlacementHub hub) {
      this.hub = hub;
   }

   @list
   @optional
   @versionClass(version1.class)
   public HubCapacityInfo[] getCapacityInfo() {
      return this.capacityInfo;
   }

   @list
   @optional
   @versionClass(version1.class)
   public void setCapacityInfo(HubCapacityInfo[] capacityInfo) {
      this.capacityInfo = capacityInfo;
   }

   @Override
   public String toString() {
      // Starting capacity only; longer nested output grows the builder.
      StringBuilder buffer = new StringBuilder(160);
      buffer.append("(pbm.placement.HubSelectionInfo) {\n");

      buffer.append("   ");
      buffer.append("dynamicType").append(" = ").append(this.getDynamicType()).append(",\n");

      buffer.append("   ");
      buffer.append("dynamicProperty").append(" = ");
      // Null prints as null, while an empty array prints as brackets with nothing between them.
      if (this.getDynamicProperty() == null) {
         buffer.append("null");
      } else {
         buffer.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buffer.append("      ");
            buffer.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            buffer.append((i < this.getDynamicProperty().length - 1) ? "," : "");
            buffer.append("\n");
         }
         buffer.append("   ").append("]");
      }
      buffer.append(",\n");

      buffer.append("   ");
      // A null hub prints as null; otherwise it is indented with false and followed by a comma,
      // since capacityInfo comes after it.
      buffer.append("hub").append(" = ").append((this.getHub() == null) ? "null"
            : StringUtil.indent(
                  "" + this.getHub(),
                  false)).append(",\n");

      buffer.append("   ");
      buffer.append("capacityInfo").append(" = ");
      if (this.getCapacityInfo() == null) {
         buffer.append("null");
      } else {
         buffer.append("(pbm.placement.HubCapacityInfo) [\n");
         // With two entries the output is the opening bracket line, the first entry indented and
         // followed by a comma, the second without one, and then the closing bracket.
         for (int i = 0; i < this.getCapacityInfo().length; i++) {
            buffer.append("      ");
            buffer.append(StringUtil.indent("" + this.getCapacityInfo()[i], true));
            buffer.append((i < this.getCapacityInfo().length - 1) ? "," : "");
            buffer.append("\n");
         }
         buffer.append("   ").append("]");
      }
      // As the last field, capacityInfo is followed only by a newline, so no comma comes before
      // the closing brace.
      buffer.append("\n");

      buffer.append("}");
      return buffer.toString();
   }
}
