/*
 * Holds one ServerObjectRef naming the compute resource a placed disk must go into, as a
 * Requirement subtype. The public field is set by the constructor, the setter or direct access.
 * toString prints the inherited dynamic fields followed by the reference as an indented block.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Placement requirement data object that represents the compute resource (
 * ResourcePool, HostSystem, or ComputeResource) that the placing virtual disk
 * should be placed in.
 */
@versionClass(unstable.class)
@wsdlName("PbmPlacementComputeResourceRequirement")
@data
@propertyOrder({"computeResource"})
public class ComputeResourceRequirement extends Requirement {
   private static final long serialVersionUID = 1L;

   // The kind of object referenced is not checked here; any ServerObjectRef, or null, is stored.
   public ServerObjectRef computeResource;

   public ComputeResourceRequirement() {
      super();
   }

   // Sets only the reference; the inherited dynamic data stays as the superclass constructor
   // leaves it.
   public ComputeResourceRequirement(ServerObjectRef computeResource) {
      super();
      this.computeResource = computeResource;
   }

   @versionClass(unstable.class)
   public ServerObjectRef getComputeResource() {
      return this.computeResource;
   }

   @versionClass(unstable.class)
   public void setComputeResource(ServerObjectRef computeResource) {
      this.computeResource = computeResource;
   }

   @Override
   public String toString() {
      // Initial capacity only; the builder grows for longer output.
      StringBuilder buffer = new StringBuilder(120);
      buffer.append("(pbm.placement.ComputeResourceRequirement) {\n");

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
            // Array elements are indented with true, unlike the single reference below, which uses
            // false.
            buffer.append((i < this.getDynamicProperty().length - 1) ? "," : "");
            buffer.append("\n");
         }
         buffer.append("   ").append("]");
      }
      buffer.append(",\n");

      buffer.append("   ");
      // A null reference prints as null; otherwise its toString is indented, and as the last field
      // it ends with a newline and no comma.
      buffer.append("computeResource").append(" = ").append(
            (this.getComputeResource() == null) ? "null"
                  : StringUtil.indent(""
                        + this.getComputeResource(), false)).append("\n");

      buffer.append("}");
      return buffer.toString();
   }
}
