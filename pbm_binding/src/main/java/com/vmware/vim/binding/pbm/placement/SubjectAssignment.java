/*
 * Data record, flagged @internal, that pairs a PlacementSubject with a PlacementHub, serialized in
 * that order. The subject accessors are required, while the hub accessors carry @optional, so an
 * assignment can hold a subject with no hub. toString nests the multi-line dumps of both objects
 * inside its own.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Assigns a placement subject to a placement hub.
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementSubjectAssignment")
@data
@propertyOrder({ "subject", "hub" })
public class SubjectAssignment extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public SubjectAssignment() {}

   // Stores both references as given without checks. hub may be null because it is optional.
   public SubjectAssignment(PlacementSubject subject, PlacementHub hub) {
      this.subject = subject;
      this.hub = hub;
   }

   // These public fields hold references, not copies. Later changes to the same PlacementSubject
   // or PlacementHub instance show through this record.
   public PlacementSubject subject;
   public PlacementHub hub;

   @versionClass(version1.class)
   public PlacementSubject getSubject() {
      return this.subject;
   }

   @versionClass(version1.class)
   public void setSubject(PlacementSubject subject) {
      this.subject = subject;
   }

   @optional
   @versionClass(version1.class)
   public PlacementHub getHub() {
      return this.hub;
   }

   @optional
   @versionClass(version1.class)
   public void setHub(PlacementHub hub) {
      this.hub = hub;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder(160);
      builder.append("(pbm.placement.SubjectAssignment) {\n");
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
      builder.append("subject = ");
      // Each nested object is null-checked, and then its own toString is indented so its block
      // sits inside this one. When hub is null, the line reads hub = null.
      if (getSubject() == null) {
         builder.append("null");
      } else {
         builder.append(StringUtil.indent(
               ("" + getSubject()),
               false));
      }
      builder.append(",\n");
      builder.append("   ");
      builder.append("hub = ");
      if (getHub() == null) {
         builder.append("null");
      } else {
         builder.append(StringUtil.indent(
               ("" + getHub()),
               false));
      }
      builder.append("\n}");
      return builder.toString();
   }
}
