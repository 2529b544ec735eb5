/*
 * A data object naming one server-side entity, held in a public field that the constructor, getter
 * and setter all read or write directly. DissociateOp in this package extends it with more
 * properties. Its toString prints the inherited dynamicType and dynamicProperty values first and
 * then entity, the one property the property-order annotation lists.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version1.class)
@wsdlName("PbmProfileChangeAssociationOp")
@data
@propertyOrder("entity")
public class ChangeAssociationOp extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   /**
    * Public and mutable, so code may assign it without the setter, and the no-argument constructor
    * leaves it null.
    */
   public com.vmware.vim.binding.pbm.ServerObjectRef entity;

   public ChangeAssociationOp() {
   }

   public ChangeAssociationOp(
         com.vmware.vim.binding.pbm.ServerObjectRef entity) {
      this.entity = entity;
   }

   @versionClass(version1.class)
   public com.vmware.vim.binding.pbm.ServerObjectRef getEntity() {
      return this.entity;
   }

   @versionClass(version1.class)
   public void setEntity(com.vmware.vim.binding.pbm.ServerObjectRef entity) {
      this.entity = entity;
   }

   @Override
   public java.lang.String toString() {
      StringBuilder result = new StringBuilder(120);
      result.append("(pbm.profile.ChangeAssociationOp) {\n");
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
            // A null array element is printed as the text null, because empty-string concatenation
            // converts it rather than calling a method on it.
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
      // A single nested value is indented with the flag false, while list elements above use true;
      // an unset entity prints as entity = null.
      if (this.getEntity() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getEntity(), false));
      }
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
