/*
 * Data record, flagged @internal, that names a placement subject by two strings, a type and an id,
 * serialized in that order as set by @propertyOrder. Both fields are public and are also reachable
 * through plain getters and setters. toString prints them after the inherited dynamic type and
 * dynamic properties.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementSubject")
@data
@propertyOrder({ "subjectType", "subjectId" })
public class PlacementSubject extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public PlacementSubject() {}

   // Arguments follow the propertyOrder sequence. Neither is checked, so nulls are stored as
   // given.
   public PlacementSubject(String subjectType, String subjectId) {
      this.subjectType = subjectType;
      this.subjectId = subjectId;
   }

   // These public fields and the accessors below read and write the same storage. None of the
   // accessors is marked optional.
   public String subjectType;
   public String subjectId;

   @versionClass(version1.class)
   public String getSubjectType() {
      return this.subjectType;
   }

   @versionClass(version1.class)
   public void setSubjectType(String subjectType) {
      this.subjectType = subjectType;
   }

   @versionClass(version1.class)
   public String getSubjectId() {
      return this.subjectId;
   }

   @versionClass(version1.class)
   public void setSubjectId(String subjectId) {
      this.subjectId = subjectId;
   }

   @Override
   public String toString() {
      // Builds a brace-delimited dump with three-space indents. The value 160 is only the
      // builder's starting capacity, and it grows as needed.
      StringBuilder builder = new StringBuilder(160);
      builder.append("(pbm.placement.PlacementSubject) {\n");
      builder.append("   ");
      builder.append("dynamicType = ");
      builder.append(getDynamicType());
      builder.append(",\n");
      builder.append("   ");
      builder.append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         builder.append("null");
      } else {
         builder.append("(vmodl.DynamicProperty) [\n");
         // Each dynamic property is passed through StringUtil.indent with true and followed by a
         // comma unless it is the last one. With two entries, the output is the first entry, a
         // comma, a newline, the second entry and a newline.
         for(int i = 0; i < getDynamicProperty().length; i++) {
            builder.append("      ");
            builder
                  .append(StringUtil.indent(
                        ("" + getDynamicProperty()[i]),
                        true));
            if (i < getDynamicProperty().length -1) {
               builder.append(",");
            }
            builder.append("\n");
         }
         builder.append("   ");
         builder.append("]");
      }
      builder.append(",\n");
      builder.append("   ");
      builder.append("subjectType = ");
      // A null subjectType is appended as the text null by StringBuilder, so no null guard is
      // needed for these string fields.
      builder.append(getSubjectType());
      builder.append(",\n");
      builder.append("   ");
      builder.append("subjectId = ");
      builder.append(getSubjectId());
      builder.append("\n}");
      return builder.toString();
   }
}
