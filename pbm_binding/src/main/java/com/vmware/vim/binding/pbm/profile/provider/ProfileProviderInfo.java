/*
 * Describes one profile provider as a wire data object named PbmProfileProviderInfo. It adds the
 * profile types the provider handles and a managed-object reference to the provider itself, on top
 * of the id, location and description kept by ProviderInfo. The managedObjectType annotation on
 * the provider accessors ties that reference to the ProfileProvider managed interface. toString
 * prints the inherited properties first, read through their getters, and then the two properties
 * declared here.
 */
package com.vmware.vim.binding.pbm.profile.provider;

import com.vmware.vim.binding.pbm.profile.ProfileType;
import com.vmware.vim.binding.pbm.provider.ProviderInfo;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managedObjectType;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version1.class)
@wsdlName("PbmProfileProviderInfo")
@data
@propertyOrder(value = {"profileType", "provider"})
public class ProfileProviderInfo extends ProviderInfo {
   private static final long serialVersionUID = 1L;

   public ProfileProviderInfo() {}

   // The first three arguments go to the ProviderInfo constructor, and only profileType and
   // provider are stored here. The profileType array is kept by reference, not copied.
   public ProfileProviderInfo(final String uniqueId, final String location, final String description, final ProfileType[] profileType, final ManagedObjectReference provider) {
      super(uniqueId, location, description);
      this.profileType = profileType;
      this.provider = provider;
   }

   // Marked @list but not @optional, so a value is expected, though nothing here rejects null.
   // toString prints null as "profileType = null".
   public ProfileType[] profileType;

   @list
   @versionClass(version1.class)
   public ProfileType[] getProfileType() {
      return this.profileType;
   }


   @list
   @versionClass(version1.class)
   public void setProfileType(final ProfileType[] profileType) {
      this.profileType = profileType;
   }

   // An untyped ManagedObjectReference at the Java level. Only the annotation on its accessors
   // records that it should point at a ProfileProvider.
   public ManagedObjectReference provider;

   @managedObjectType(value = "com.vmware.vim.binding.pbm.profile.provider.ProfileProvider")
   @versionClass(version1.class)
   public ManagedObjectReference getProvider() {
      return this.provider;
   }


   @managedObjectType(value = "com.vmware.vim.binding.pbm.profile.provider.ProfileProvider")
   @versionClass(version1.class)
   public void setProvider(final ManagedObjectReference provider) {
      this.provider = provider;
   }

   @Override
   public String toString() {
      // 280 is a capacity hint covering the inherited and local properties.
      final StringBuilder builder = new StringBuilder(280);
      builder.append("(pbm.profile.provider.ProfileProviderInfo) {\n");
      builder.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      builder.append("   ").append("dynamicProperty = ")
             .append(this.getDynamicProperty() == null ? "null"
                   :
                     "(vmodl.DynamicProperty) [\n");
      for (int i = 0; this.getDynamicProperty() != null
                                 && i < this.getDynamicProperty().length; i++) {
         builder.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
         if (i < this.getDynamicProperty().length - 1) {
            builder.append(",");
         }
         builder.append("\n");
      }
      builder.append(this.getDynamicProperty() == null ? "" : "   ]").append(",\n");
      // uniqueId, location and description belong to ProviderInfo and are reached only through its
      // getters. They appear in the dump even though propertyOrder on this class names only
      // profileType and provider.
      builder.append("   ").append("uniqueId = ").append(this.getUniqueId()).append(",\n");
      builder.append("   ").append("location = ").append(this.getLocation()).append(",\n");
      builder.append("   ").append("description = ").append(this.getDescription()).append(",\n");
      builder.append("   ").append("profileType = ")
             .append(this.getProfileType() == null ? "null"
                   :
                     "(pbm.profile.ProfileType) [\n");
      // Same pattern as the dynamic-property loop: a null array skips the loop, and commas
      // separate elements but do not follow the last.
      for (int i = 0; this.getProfileType() != null
                                 && i < this.getProfileType().length; i++) {
         builder.append("      ").append(StringUtil.indent("" + this.getProfileType()[i], true));
         if (i < this.getProfileType().length - 1) {
            builder.append(",");
         }
         builder.append("\n");
      }
      builder.append(this.getProfileType() == null ? "" : "   ]").append(",\n");
      // A non-null provider is rendered through its own toString and indented without a leading
      // indent. It is the final property, so no comma follows.
      builder.append("   ").append("provider = ")
             .append(this.getProvider() == null ? "null"
                   : StringUtil.indent("" + this.getProvider(), false)).append("\n");
      builder.append("}");
      return builder.toString();
   }
}
