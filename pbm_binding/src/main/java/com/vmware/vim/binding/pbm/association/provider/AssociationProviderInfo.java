/*
 * Holds one association provider's managed object reference together with the uniqueId, location
 * and description that the ProviderInfo constructor sets. The public field and its getter and
 * setter share one value, so either path changes what the other sees. toString renders the dynamic
 * fields, the inherited fields and then provider, in that fixed order.
 */
package com.vmware.vim.binding.pbm.association.provider;

import com.vmware.vim.binding.pbm.provider.ProviderInfo;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Association provider info.
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmAssociationProviderInfo")
@data
@propertyOrder("provider")
public class AssociationProviderInfo extends ProviderInfo {

   private static final long serialVersionUID = 1L;

   public ManagedObjectReference provider;

   /**
    * Default constructor for vmodl.DataObject
    */
   public AssociationProviderInfo() {
   }

   /**
    * Convenience constructor for all properties
    */
   public AssociationProviderInfo(
         String uniqueId,
         String location,
         String description,
         ManagedObjectReference provider) {
      // The inherited properties must be handed to the superclass constructor, since this class
      // stores only provider itself.
      super(uniqueId,
         location,
         description);
      this.provider = provider;
   }

   /**
    * The annotation types the bare reference as pointing to an AssociationProvider object, which
    * the reference value does not say on its own.
    */
   @managedObjectType("com.vmware.vim.binding.pbm.association.provider.AssociationProvider")
   @versionClass(version1.class)
   public ManagedObjectReference getProvider() {
      return provider;
   }

   @managedObjectType("com.vmware.vim.binding.pbm.association.provider.AssociationProvider")
   @versionClass(version1.class)
   public void setProvider(ManagedObjectReference provider) {
      this.provider = provider;
   }

   @Override
   public String toString() {
      // 240 is only a starting capacity; the builder grows if the text is longer.
      StringBuilder sb = new StringBuilder(240);
      sb.append("(pbm.association.provider.AssociationProviderInfo) {\n");
      sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         int i = 0;
         // Every element but the last gets a trailing comma, so two entries print as "a," then "b"
         // on separate lines.
         while (i < getDynamicProperty().length) {
            sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
            if (i < getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
            i++;
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      // Plain strings go straight to append, which writes "null" for a null value, so these lines
      // need no null branch.
      sb.append("   ").append("uniqueId = ").append(getUniqueId()).append(",\n");
      sb.append("   ").append("location = ").append(getLocation()).append(",\n");
      sb.append("   ").append("description = ").append(getDescription()).append(",\n");
      sb.append("   ").append("provider = ");
      // A null provider prints as "null"; otherwise its text is indented to nest inside this
      // block.
      if (getProvider() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent(getProvider() + "", false));
      }
      sb.append("\n");
      sb.append("}");
      return sb.toString();
   }
}
