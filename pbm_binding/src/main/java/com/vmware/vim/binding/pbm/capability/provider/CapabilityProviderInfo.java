/*
 * Data holder that pairs a provider UUID string with a schema id string, marked internal and tied
 * to version1. Both values are plain public fields, also reachable through a getter and setter,
 * with no validation. toString prints them after the inherited dynamic fields, in the same layout
 * as the other binding types.
 */
package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * A unique capability provider id
 *
 * Provides a mapping a unique capability provider id.
 */

@internal
@versionClass(version1.class)
@wsdlName("PbmCapabilityProviderInfo")
@data
@propertyOrder(value = {
    "providerUuid",
    "schemaId"})
public class CapabilityProviderInfo extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   public String providerUuid;

   public String schemaId;


   // Leaves both ids null until they are set.
   public CapabilityProviderInfo() {
   }

   // Stores both strings as given; nothing checks that they are non-null or that providerUuid is
   // in UUID format.
   public CapabilityProviderInfo(String providerUuid, String schemaId) {
      this.providerUuid = providerUuid;
      this.schemaId = schemaId;
   }

   /**
    * @return providerUuid
    */
   @versionClass(version1.class)
   public String getProviderUuid() {
      return this.providerUuid;
   }

   /**
    * @param providerUuid
    */
   @versionClass(version1.class)
   public void setProviderUuid(String providerUuid) {
      this.providerUuid = providerUuid;
   }

   /**
    * @return schemaId
    */
   @versionClass(version1.class)
   public String getSchemaId() {
      return this.schemaId;
   }

   /**
    * @param schemaId
    */
   @versionClass(version1.class)
   public void setSchemaId(String schemaId) {
      this.schemaId = schemaId;
   }

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder(160);

      sb.append("(pbm.capability.provider.CapabilityProviderInfo) {\n");
      sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null)
         sb.append("null");
      else {
         sb.append("(vmodl.DynamicProperty) [\n");
         // Each element is followed by a comma except the last; a null dynamicProperty array
         // prints as null instead of a bracket list.
         for(int i = 0; i < getDynamicProperty().length; i++) {
            sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("providerUuid = ").append(getProviderUuid()).append(",\n");
      // schemaId is the last property, so no comma follows it, and a null value prints as null.
      sb.append("   ").append("schemaId = ").append(getSchemaId());
      sb.append("\n}");

      return sb.toString();
   }
}
