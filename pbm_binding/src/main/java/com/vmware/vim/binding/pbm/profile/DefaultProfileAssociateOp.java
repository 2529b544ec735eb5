/*
 * An internal associate operation that adds no fields to its parent AssociateOp. Its constructor
 * passes entity, profile, disk entities, replication spec and placement hub straight to the
 * parent, and every value lives there. Its only method, toString, reads those five values back
 * through inherited getters and lays them out under this class's own label after the dynamic
 * fields. With no properties of its own it carries no property-order annotation.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version2.class)
@wsdlName("PbmProfileDefaultProfileAssociateOp")
@data
public class DefaultProfileAssociateOp
      extends
         com.vmware.vim.binding.pbm.profile.AssociateOp {

   private static final long serialVersionUID = 1L;

   public DefaultProfileAssociateOp() {
   }

   public DefaultProfileAssociateOp(
         com.vmware.vim.binding.pbm.ServerObjectRef entity,
         com.vmware.vim.binding.pbm.profile.ProfileId profile,
         com.vmware.vim.binding.pbm.ServerObjectRef[] diskEntity,
         com.vmware.vim.binding.vim.vm.replication.ReplicationSpec replicationSpec,
         com.vmware.vim.binding.pbm.placement.PlacementHub hub) {
      // Argument order must match the parent's constructor; diskEntity is an array and is passed
      // by reference, not copied.
      super(entity, profile, diskEntity, replicationSpec, hub);
   }

   @Override
   public java.lang.String toString() {
      // 280 is only an initial capacity; long disk lists make the builder grow.
      StringBuilder result = new StringBuilder(280);
      // The label names this subclass rather than its parent.
      result.append("(pbm.profile.DefaultProfileAssociateOp) {\n");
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
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getDynamicProperty()[i],
                  true));
            if (i < this.getDynamicProperty().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("entity = ");
      if (this.getEntity() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getEntity(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("profile = ");
      if (this.getProfile() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getProfile(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("diskEntity = ");
      // diskEntity is the only list among the five values; each reference goes on its own indented
      // line with commas between, and an empty array prints just the two bracket lines.
      if (this.getDiskEntity() == null) {
         result.append("null");
      } else {
         result.append("(pbm.ServerObjectRef) [\n");
         for (int i = 0; i < this.getDiskEntity().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getDiskEntity()[i], true));
            if (i < this.getDiskEntity().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("replicationSpec = ");
      // replicationSpec and hub are single nested objects, so each is null-checked and indented
      // with the flag false rather than looped over.
      if (this.getReplicationSpec() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getReplicationSpec(), false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("hub = ");
      if (this.getHub() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getHub(), false));
      }
      // hub is the last value, so it is followed by a bare newline and the closing brace instead
      // of a comma.
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
