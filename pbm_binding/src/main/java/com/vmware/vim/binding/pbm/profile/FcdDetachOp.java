/*
 * Extends DissociateOp with an array of ServerObjectRef named vmDiskKey and is published as
 * PbmProfileFcdDetachOp. The constructor sends entity and profile to the parent and keeps the
 * array itself. The getter and setter, marked @map and @optional, pass the reference through
 * unchanged. toString prints the inherited fields first and vmDiskKey last; @propertyOrder lists
 * only the field this class adds.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version12.class})
@wsdlName(value = "PbmProfileFcdDetachOp")
@data
@propertyOrder(value = {"vmDiskKey"})
public class FcdDetachOp extends DissociateOp {

   private static final long serialVersionUID = 1L;

   // Stored by reference: changes a caller makes to the array after passing it in show up here and
   // in toString.
   public ServerObjectRef[] vmDiskKey;

   public FcdDetachOp() {
   }

   public FcdDetachOp(ServerObjectRef entity, ProfileId profile,
         ServerObjectRef[] vmDiskKey) {
      // Java requires the super call to come first, so the parent fields are set before vmDiskKey
      // is assigned.
      super(entity, profile);
      this.vmDiskKey = vmDiskKey;
   }

   @map
   @optional
   @versionClass(value = {version12.class})
   public ServerObjectRef[] getVmDiskKey() {
      return this.vmDiskKey;
   }

   @map
   @optional
   @versionClass(value = {version12.class})
   public void setVmDiskKey(ServerObjectRef[] vmDiskKey) {
      this.vmDiskKey = vmDiskKey;
   }

   public String toString() {
      StringBuilder sb = new StringBuilder(200);
      sb.append("(pbm.profile.FcdDetachOp) {\n");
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
      sb.append(",\n");
      sb.append("   ").append("vmDiskKey = ");
      if (getVmDiskKey() == null) {
         sb.append("null");
      } else {
         sb.append("(pbm.ServerObjectRef) [\n");
         // Lists each key on its own line with six spaces of indent and a comma after all but the
         // last; a null array prints null, and an empty one prints only the brackets.
         for (int i = 0; i < getVmDiskKey().length; i++) {
            sb.append("      ");
            sb.append(StringUtil.indent("" + getVmDiskKey()[i], true));
            if (i < getVmDiskKey().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append("\n}");
      return sb.toString();
   }
}
