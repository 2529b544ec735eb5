/*
 * Describes the space a chosen datastore must have free, as a data object with an optional size in
 * megabytes and a provisioning-type string. Both fields are public and can be set by the
 * two-argument constructor or by the setters. toString prints the inherited dynamic fields and
 * then both values, and a nested enum lists three provisioning type names.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The size of space that has to be available in the selected Datastore.
 */
@versionClass(unstable.class)
@wsdlName("PbmPlacementCapacityRequirement")
@data
@propertyOrder({"capacityInMB", "provisioningType"})
public class CapacityRequirement extends Requirement {
   private static final long serialVersionUID = 1L;

   // Boxed Long so the optional size can be absent; null means no size was given, which is
   // distinct from zero.
   public Long capacityInMB;
   // A plain String rather than the nested enum type, so any text is accepted and stored
   // unchanged.
   public String provisioningType;

   public CapacityRequirement() {
      super();
   }

   public CapacityRequirement(Long capacityInMB, String provisioningType) {
      super();
      this.capacityInMB = capacityInMB;
      this.provisioningType = provisioningType;
   }

   // Marked optional, unlike provisioningType, whose accessors carry no such marker.
   @optional
   @versionClass(unstable.class)
   public Long getCapacityInMB() {
      return this.capacityInMB;
   }

   @optional
   @versionClass(unstable.class)
   public void setCapacityInMB(Long capacityInMB) {
      this.capacityInMB = capacityInMB;
   }

   @versionClass(unstable.class)
   public String getProvisioningType() {
      return this.provisioningType;
   }

   @versionClass(unstable.class)
   public void setProvisioningType(String provisioningType) {
      this.provisioningType = provisioningType;
   }

   @Override
   public String toString() {
      // Larger starting capacity than the single-field requirements, since two fields are printed.
      StringBuilder buffer = new StringBuilder(160);
      buffer.append("(pbm.placement.CapacityRequirement) {\n");

      buffer.append("   ");
      buffer.append("dynamicType").append(" = ").append(this.getDynamicType()).append(",\n");

      buffer.append("   ");
      buffer.append("dynamicProperty").append(" = ");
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
      // Appending the Long as an object prints null when it is absent and the number otherwise;
      // for example, 2048 becomes "capacityInMB = 2048,".
      buffer.append("capacityInMB").append(" = ").append(this.getCapacityInMB()).append(",\n");

      buffer.append("   ");
      // Printed without quotes or indentation; as the last field it ends with a newline instead of
      // a comma.
      buffer.append("provisioningType").append(" = ").append(this.getProvisioningType()).append("\n");

      buffer.append("}");
      return buffer.toString();
   }

   @versionClass(unstable.class)
   @wsdlName("PbmPlacementCapacityRequirementDiskProvisioningType")
   public enum DiskProvisioningType {
      thick,
      thin,
      per_policy
   }
}
