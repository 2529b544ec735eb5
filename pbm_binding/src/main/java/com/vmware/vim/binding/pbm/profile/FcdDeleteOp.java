/*
 * Data object published under the wire name PbmProfileFcdDeleteOp that adds no fields to
 * DissociateOp: its constructor hands entity and profile straight to the parent, and its only
 * logic of its own is toString, which reads them back through the inherited getEntity and
 * getProfile.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version12.class})
@wsdlName(value = "PbmProfileFcdDeleteOp")
@data
public class FcdDeleteOp extends DissociateOp {

   private static final long serialVersionUID = 1L;

   public FcdDeleteOp() {
   }

   // Passes both values to DissociateOp unchanged, with no checks made here.
   public FcdDeleteOp(ServerObjectRef entity, ProfileId profile) {
      super(entity, profile);
   }

   public String toString() {
      // Output starts with the inherited dynamic type and properties, then entity and profile; a
      // null for either prints as null rather than going through StringUtil.indent.
      StringBuilder sb = new StringBuilder(160);
      sb.append("(pbm.profile.FcdDeleteOp) {\n");
      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < getDynamicProperty().length; i++) {
            sb.append("      ");
            sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("entity = ");
      if (getEntity() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getEntity(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("profile = ");
      if (getProfile() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getProfile(), false));
      }
      sb.append("\n}");
      return sb.toString();
   }
}
