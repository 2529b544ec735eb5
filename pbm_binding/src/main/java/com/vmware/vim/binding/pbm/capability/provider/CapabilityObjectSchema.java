/*
 * Plain data holders describe a capability schema. The outer class groups one VendorInfo, one
 * NamespaceInfo, an optional LineOfServiceInfo and an array of per-category capability metadata.
 * The nested classes carry the smaller pieces: VendorInfo, NamespaceInfo, VendorNamespaceInfo
 * pairs the two, and VendorResourceTypeInfo maps a resource type to an array of such pairs. Every
 * class keeps its data in public fields that are also reachable through getters and setters, and
 * nothing validates, copies or shares state between instances. Each toString prints a nested,
 * indented text block, following the order given in propertyOrder and calling the toString of each
 * child object.
 */
package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Container for capability metadata.
 */

@versionClass(version1.class)
@wsdlName("PbmCapabilitySchema")
@data
@propertyOrder(value = {
    "vendorInfo",
    "namespaceInfo",
    "lineOfService",
    "capabilityMetadataPerCategory"})
public class CapabilityObjectSchema extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   /**
    * Information about the vendor.
    */
   public VendorInfo vendorInfo;

   /**
    * Information about the namespace.
    */
   public NamespaceInfo namespaceInfo;

   /**
    * The line of service.
    */
   public LineOfServiceInfo lineOfService;

   /**
    * Metadata of the capabilities.
    */
   public CapabilityObjectMetadataPerCategory[] capabilityMetadataPerCategory;


   // Leaves all four properties null; callers fill them afterwards through the setters or the
   // public fields, in any order, and toString copes with any of them still being null.
   public CapabilityObjectSchema() {
   }

   // Stores the arguments as given, with no null checks; the array is kept by reference, so later
   // writes into the caller's array show up in this schema.
   public CapabilityObjectSchema(
      VendorInfo vendorInfo,
      NamespaceInfo namespaceInfo,
      LineOfServiceInfo lineOfService,
      CapabilityObjectMetadataPerCategory[] capabilityMetadataPerCategory) {
      this.vendorInfo = vendorInfo;
      this.namespaceInfo = namespaceInfo;
      this.lineOfService = lineOfService;
      this.capabilityMetadataPerCategory = capabilityMetadataPerCategory;
   }

   /**
    * @return vendorInfo
    */
   @versionClass(version1.class)
   public VendorInfo getVendorInfo() {
      return this.vendorInfo;
   }

   /**
    * @param vendorInfo
    */
   @versionClass(version1.class)
   public void setVendorInfo(VendorInfo vendorInfo) {
      this.vendorInfo = vendorInfo;
   }

   /**
    * @return namespaceInfo
    */
   @versionClass(version1.class)
   public NamespaceInfo getNamespaceInfo() {
      return this.namespaceInfo;
   }

   /**
    * @param namespaceInfo
    */
   @versionClass(version1.class)
   public void setNamespaceInfo(NamespaceInfo namespaceInfo) {
      this.namespaceInfo = namespaceInfo;
   }

   /**
    * @return lineOfService
    */
   @optional
   @versionClass(version11.class)
   public LineOfServiceInfo getLineOfService() {
      // Unlike the other three properties, lineOfService is marked optional and tied to version11
      // rather than version1, so null is its normal absent value.
      return this.lineOfService;
   }

   /**
    * @param lineOfService
    */
   @optional
   @versionClass(version11.class)
   public void setLineOfService(LineOfServiceInfo lineOfService) {
      this.lineOfService = lineOfService;
   }

   /**
    * @return capabilityMetadataPerCategory
    */
   @list
   @versionClass(version1.class)
   public CapabilityObjectMetadataPerCategory[] getCapabilityMetadataPerCategory() {
      // Returns the stored array itself, so writing into it changes this schema; the value may be
      // null or zero-length, and toString prints those two cases differently.
      return this.capabilityMetadataPerCategory;
   }

   /**
    * @param capabilityMetadataPerCategory
    */
   @list
   @versionClass(version1.class)
   public void setCapabilityMetadataPerCategory(CapabilityObjectMetadataPerCategory[] capabilityMetadataPerCategory) {
      this.capabilityMetadataPerCategory = capabilityMetadataPerCategory;
   }

   // The output begins with a header naming the type and then lists dynamicType and
   // dynamicProperty, both inherited from DynamicDataImpl. The declared properties follow in
   // propertyOrder order, each line but the last ends in a comma, and "\n}" closes the block.
   @Override
   public String toString() {
      // 240 is only a starting capacity; the builder grows as needed, so long nested arrays still
      // print in full.
      StringBuilder sb = new StringBuilder(240);

      sb.append("(pbm.capability.provider.CapabilityObjectSchema) {\n");
      sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      // A null array prints as the word null, while an empty array prints the bracket header line
      // followed by "   ]", so the two cases stay distinguishable in the output.
      if (getDynamicProperty() == null)
         sb.append("null");
      else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for(int i = 0; i < getDynamicProperty().length; i++) {
            // Concatenating with "" turns the element into its string form, and a null element
            // becomes the text null rather than throwing. The result is passed to
            // StringUtil.indent with true after a six-space prefix.
            sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
            // The comma goes after every element but the last. For three elements, i = 0 and 1
            // satisfy i < 2 and get a comma, while i = 2 does not.
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("vendorInfo = ");
      if (getVendorInfo() == null)
         sb.append("null");
      else
         sb.append(StringUtil.indent(getVendorInfo() + "", false));
      sb.append(",\n");
      sb.append("   ").append("namespaceInfo = ");
      if (getNamespaceInfo() == null)
         sb.append("null");
      else
         sb.append(StringUtil.indent(getNamespaceInfo() + "", false));
      sb.append(",\n");
      sb.append("   ").append("lineOfService = ");
      if (getLineOfService() == null)
         sb.append("null");
      else
         sb.append(StringUtil.indent(getLineOfService() + "", false));
      sb.append(",\n");
      sb.append("   ").append("capabilityMetadataPerCategory = ");
      // This uses the same null versus array handling as dynamicProperty, but names the element
      // type in the bracket header.
      if (getCapabilityMetadataPerCategory() == null)
         sb.append("null");
      else {
         sb.append("(pbm.capability.provider.CapabilityObjectMetadataPerCategory) [\n");
         for(int i = 0; i < getCapabilityMetadataPerCategory().length; i++) {
            sb.append("      ").append(StringUtil.indent(getCapabilityMetadataPerCategory()[i] + "", true));
            if (i < getCapabilityMetadataPerCategory().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      // capabilityMetadataPerCategory is the last property, so no comma precedes the closing
      // brace, which sits on its own line.
      sb.append("\n}");

      return sb.toString();
   }


   /**
    * Container for vendor and namespace.
    */

   @versionClass(version1.class)
   @wsdlName("PbmCapabilityVendorNamespaceInfo")
   @data
   @propertyOrder(value = {
       "vendorInfo",
       "namespaceInfo"})
   public static class VendorNamespaceInfo extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;

      /**
       * Information about the vendor of the capability.
       */
      public VendorInfo vendorInfo;

      /**
       * Information about the namespace of the capability.
       */
      public NamespaceInfo namespaceInfo;


      // Holds one VendorInfo and one NamespaceInfo; VendorResourceTypeInfo keeps an array of these
      // for each resource type. This constructor leaves both fields null.
      public VendorNamespaceInfo() {
      }

      // Stores both references as given, with no null checks.
      public VendorNamespaceInfo(
         VendorInfo vendorInfo,
         NamespaceInfo namespaceInfo) {
         this.vendorInfo = vendorInfo;
         this.namespaceInfo = namespaceInfo;
      }

      /**
       * @return vendorInfo
       */
      @versionClass(version1.class)
      public VendorInfo getVendorInfo() {
         return this.vendorInfo;
      }

      /**
       * @param vendorInfo
       */
      @versionClass(version1.class)
      public void setVendorInfo(VendorInfo vendorInfo) {
         this.vendorInfo = vendorInfo;
      }

      /**
       * @return namespaceInfo
       */
      @versionClass(version1.class)
      public NamespaceInfo getNamespaceInfo() {
         return this.namespaceInfo;
      }

      /**
       * @param namespaceInfo
       */
      @versionClass(version1.class)
      public void setNamespaceInfo(NamespaceInfo namespaceInfo) {
         this.namespaceInfo = namespaceInfo;
      }

      // The output has the same layout as the outer schema's toString, with only the two
      // properties vendorInfo and namespaceInfo after the dynamic fields.
      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(160);

         sb.append("(pbm.capability.provider.VendorNamespaceInfo) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
            sb.append("null");
         else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for(int i = 0; i < getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
               if (i < getDynamicProperty().length - 1)
                  sb.append(",");
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ").append("vendorInfo = ");
         if (getVendorInfo() == null)
            sb.append("null");
         else
            sb.append(StringUtil.indent(getVendorInfo() + "", false));
         sb.append(",\n");
         sb.append("   ").append("namespaceInfo = ");
         if (getNamespaceInfo() == null)
            sb.append("null");
         else
            sb.append(StringUtil.indent(getNamespaceInfo() + "", false));
         // namespaceInfo is the last property, so it carries no trailing comma.
         sb.append("\n}");

         return sb.toString();
      }
   }


   /**
    * Container for resource type.
    */

   @versionClass(version1.class)
   @wsdlName("PbmCapabilityVendorResourceTypeInfo")
   @data
   @propertyOrder(value = {
       "resourceType",
       "vendorNamespaceInfo"})
   public static class VendorResourceTypeInfo extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;

      /**
       * The resource type.
       */
      public String resourceType;

      /**
       * @see com.vmware.vim.binding.pbm.capability.provider.CapabilityObjectSchema.VendorNamespaceInfo
       */
      public VendorNamespaceInfo[] vendorNamespaceInfo;


      // Ties a resource type string to zero or more VendorNamespaceInfo entries; resourceType is a
      // free-form String that nothing here checks.
      public VendorResourceTypeInfo() {
      }

      // The array argument is stored by reference, so the caller and this object share it.
      public VendorResourceTypeInfo(String resourceType, VendorNamespaceInfo[] vendorNamespaceInfo) {
         this.resourceType = resourceType;
         this.vendorNamespaceInfo = vendorNamespaceInfo;
      }

      /**
       * @return resourceType
       */
      @versionClass(version1.class)
      public String getResourceType() {
         return this.resourceType;
      }

      /**
       * @param resourceType
       */
      @versionClass(version1.class)
      public void setResourceType(String resourceType) {
         this.resourceType = resourceType;
      }

      /**
       * @return vendorNamespaceInfo
       */
      @list
      @versionClass(version1.class)
      public VendorNamespaceInfo[] getVendorNamespaceInfo() {
         // Returns the shared array; a null return and an empty array are distinct states that
         // toString prints differently.
         return this.vendorNamespaceInfo;
      }

      /**
       * @param vendorNamespaceInfo
       */
      @list
      @versionClass(version1.class)
      public void setVendorNamespaceInfo(VendorNamespaceInfo[] vendorNamespaceInfo) {
         this.vendorNamespaceInfo = vendorNamespaceInfo;
      }

      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(160);

         sb.append("(pbm.capability.provider.VendorResourceTypeInfo) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
            sb.append("null");
         else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for(int i = 0; i < getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
               if (i < getDynamicProperty().length - 1)
                  sb.append(",");
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         // resourceType is appended directly as a String, so a null value prints as null and no
         // indentation is applied, unlike nested objects.
         sb.append("   ").append("resourceType = ").append(getResourceType()).append(",\n");
         sb.append("   ").append("vendorNamespaceInfo = ");
         if (getVendorNamespaceInfo() == null)
            sb.append("null");
         else {
            // Each VendorNamespaceInfo element prints its own multi-line block. Each block goes
            // through StringUtil.indent with true, and every element except the last is followed
            // by a comma.
            sb.append("(pbm.capability.provider.VendorNamespaceInfo) [\n");
            for(int i = 0; i < getVendorNamespaceInfo().length; i++) {
               sb.append("      ").append(StringUtil.indent(getVendorNamespaceInfo()[i] + "", true));
               if (i < getVendorNamespaceInfo().length - 1)
                  sb.append(",");
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append("\n}");

         return sb.toString();
      }
   }


   /**
    * Namespace information.
    */

   @versionClass(version1.class)
   @wsdlName("PbmCapabilityNamespaceInfo")
   @data
   @propertyOrder(value = {
       "version",
       "namespace",
       "info",
       "owner"})
   public static class NamespaceInfo extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;

      /**
       * The version of the data.
       */
      public String version;

      /**
       * Namespace.
       */
      public String namespace;

      /**
       * Human readable description.
       */
      public ExtendedElementDescription info;

      /**
       * Denotes the owner of the namespace.
       */
      public String owner;


      // Holds version and namespace strings plus info and owner, both of which are marked
      // optional. The version class differs by property: version and namespace use version1, info
      // uses version11 and owner uses unstable.
      public NamespaceInfo() {
      }

      public NamespaceInfo(
         String version,
         String namespace,
         ExtendedElementDescription info,
         String owner) {
         this.version = version;
         this.namespace = namespace;
         this.info = info;
         this.owner = owner;
      }

      /**
       * @return version
       */
      @versionClass(version1.class)
      public String getVersion() {
         return this.version;
      }

      /**
       * @param version
       */
      @versionClass(version1.class)
      public void setVersion(String version) {
         this.version = version;
      }

      /**
       * @return namespace
       */
      @versionClass(version1.class)
      public String getNamespace() {
         return this.namespace;
      }

      /**
       * @param namespace
       */
      @versionClass(version1.class)
      public void setNamespace(String namespace) {
         this.namespace = namespace;
      }

      /**
       * @return info
       */
      @optional
      @versionClass(version11.class)
      public ExtendedElementDescription getInfo() {
         return this.info;
      }

      /**
       * @param info
       */
      @optional
      @versionClass(version11.class)
      public void setInfo(ExtendedElementDescription info) {
         this.info = info;
      }

      /**
       * @return owner
       */
      @optional
      @versionClass(unstable.class)
      public String getOwner() {
         // owner is the only property in this document tied to the unstable version class.
         return this.owner;
      }

      /**
       * @param owner
       */
      @optional
      @versionClass(unstable.class)
      public void setOwner(String owner) {
         this.owner = owner;
      }

      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(240);

         sb.append("(pbm.capability.provider.NamespaceInfo) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
            sb.append("null");
         else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for(int i = 0; i < getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
               if (i < getDynamicProperty().length - 1)
                  sb.append(",");
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         // version and namespace are plain strings appended directly; only info, an
         // ExtendedElementDescription, goes through StringUtil.indent.
         sb.append("   ").append("version = ").append(getVersion()).append(",\n");
         sb.append("   ").append("namespace = ").append(getNamespace()).append(",\n");
         sb.append("   ").append("info = ");
         if (getInfo() == null)
            sb.append("null");
         else
            sb.append(StringUtil.indent(getInfo() + "", false));
         sb.append(",\n");
         // owner is the last property, so it gets no trailing comma, and a null String prints as
         // null.
         sb.append("   ").append("owner = ").append(getOwner());
         sb.append("\n}");

         return sb.toString();
      }
   }


   /**
    * Vendor information.
    */

   @versionClass(version1.class)
   @wsdlName("PbmCapabilitySchemaVendorInfo")
   @data
   @propertyOrder(value = {
       "vendorUuid",
       "info"})
   public static class VendorInfo extends DynamicDataImpl {

      private static final long serialVersionUID = 1L;

      // vendorUuid is a plain String, and nothing here checks its format.
      public String vendorUuid;

      /**
       * Provides a human readable description of the vendor.
       */
      public ExtendedElementDescription info;


      // Unlike NamespaceInfo.info, this info property is not marked optional, though a null value
      // still prints as null.
      public VendorInfo() {
      }

      public VendorInfo(String vendorUuid, ExtendedElementDescription info) {
         this.vendorUuid = vendorUuid;
         this.info = info;
      }

      /**
       * @return vendorUuid
       */
      @versionClass(version1.class)
      public String getVendorUuid() {
         return this.vendorUuid;
      }

      /**
       * @param vendorUuid
       */
      @versionClass(version1.class)
      public void setVendorUuid(String vendorUuid) {
         this.vendorUuid = vendorUuid;
      }

      /**
       * @return info
       */
      @versionClass(version1.class)
      public ExtendedElementDescription getInfo() {
         return this.info;
      }

      /**
       * @param info
       */
      @versionClass(version1.class)
      public void setInfo(ExtendedElementDescription info) {
         this.info = info;
      }

      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(160);

         sb.append("(pbm.capability.provider.VendorInfo) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null)
            sb.append("null");
         else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for(int i = 0; i < getDynamicProperty().length; i++) {
               sb.append("      ").append(StringUtil.indent(getDynamicProperty()[i] + "", true));
               if (i < getDynamicProperty().length - 1)
                  sb.append(",");
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         // vendorUuid is appended as-is, while info below is printed through its own toString and
         // StringUtil.indent.
         sb.append("   ").append("vendorUuid = ").append(getVendorUuid()).append(",\n");
         sb.append("   ").append("info = ");
         if (getInfo() == null)
            sb.append("null");
         else
            sb.append(StringUtil.indent(getInfo() + "", false));
         sb.append("\n}");

         return sb.toString();
      }
   }


}
