/*
 * Holds the description of one compliance provider: three inherited identity fields plus
 * association metadata and a reference to the provider object. The fields are public and are also
 * reached through getters and setters that read and write the same field, so a change made one way
 * is seen the other way. toString renders every field, inherited ones included, as an indented
 * multi-line block.
 */
package com.vmware.vim.binding.pbm.compliance.provider;

import com.vmware.vim.binding.pbm.association.AssociationMetadata;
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

@internal
@versionClass(version1.class)
@wsdlName("PbmComplianceProviderInfo")
@data
@propertyOrder({"metadata", "provider"})
public class ComplianceProviderInfo extends ProviderInfo {


   // Nothing here checks this for null; toString prints the word null in that case.
   public AssociationMetadata metadata;

   // The getter and setter are annotated as pointing to a ComplianceProvider managed object, but
   // assigning the field directly performs no type check.
   public ManagedObjectReference provider;

   // constructors
   public ComplianceProviderInfo() {
      super();
   }

   // Passes the three identity values to the parent constructor first, then stores metadata and
   // provider in the order named by the property order annotation.
   public ComplianceProviderInfo(
         String uniqueId,
         String location,
         String description,
         AssociationMetadata metadata,
         ManagedObjectReference provider) {
      super(uniqueId,
            location,
            description);

      this.metadata = metadata;
      this.provider = provider;
   }


      /**
       * getter for metadata.
       *
       * @return metadata
       */
      @versionClass(version1.class)
      public  AssociationMetadata getMetadata( ) {
         return this.metadata;
      }

      /**
       * setter for metadata.
       *
       * @param metadata
       */
      @versionClass(version1.class)
      public void setMetadata(
         AssociationMetadata metadata) {
         this.metadata = metadata;
      }


      /**
       * getter for provider.
       *
       * @return provider
       */
      @managedObjectType("com.vmware.vim.binding.pbm.compliance.provider.ComplianceProvider")
      @versionClass(version1.class)
      public  ManagedObjectReference getProvider( ) {
         return this.provider;
      }

      /**
       * setter for provider.
       *
       * @param provider
       */
      @managedObjectType("com.vmware.vim.binding.pbm.compliance.provider.ComplianceProvider")
      @versionClass(version1.class)
      public void setProvider(
         ManagedObjectReference provider) {
         this.provider = provider;
      }

      @Override
      public String toString() {
         // The starting capacity is only a size hint; the builder grows if the rendered text is
         // longer.
         StringBuilder builder = new StringBuilder(280);
         builder.append("(pbm.compliance.provider.ComplianceProviderInfo) {\n");
         builder.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
         builder.append("   ").append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            builder.append("null");
         } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            // Each dynamic property goes on its own line with a comma after every element except
            // the last; for two elements the output is the first element, a comma and a newline,
            // then the second element and a newline.
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
               builder.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
               if (i < this.getDynamicProperty().length - 1) {
                  builder.append(",");
               }
               builder.append("\n");
            }
            builder.append("   ").append("]");
         }
         builder.append(",\n");
         builder.append("   ").append("uniqueId = ").append(this.getUniqueId()).append(",\n");
         builder.append("   ").append("location = ").append(this.getLocation()).append(",\n");
         builder.append("   ").append("description = ").append(this.getDescription()).append(",\n");
         builder.append("   ").append("metadata = ");
         if (this.getMetadata() == null) {
            builder.append("null");
         } else {
            // Single values are indented with false, while array elements above use true.
            builder.append(StringUtil.indent("" + this.getMetadata(), false));
         }
         builder.append(",\n");
         builder.append("   ").append("provider = ");
         if (this.getProvider() == null) {
            builder.append("null");
         } else {
            builder.append(StringUtil.indent("" + this.getProvider(), false));
         }
         // The last field closes without a trailing comma, and the closing brace follows on its
         // own line.
         builder.append("\n}");
         return builder.toString();
      }

   private static final long serialVersionUID = 1L;
}
