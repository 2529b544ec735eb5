/*
 * Holds space figures reported for a datastore, optionally scoped to one profile id, as a wire
 * data object named PbmDatastoreSpaceStatistics. Six numeric properties and a profile id are set
 * through the constructor, the public fields or the setters. The class does no arithmetic and
 * keeps no invariant between them: a used value and a free value need not add up to a total, and
 * negatives are accepted. toString lists the properties in the same order as the propertyOrder
 * annotation, after the inherited dynamic type and properties.
 */
package com.vmware.vim.binding.pbm.profile.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version2.class)
@wsdlName("PbmDatastoreSpaceStatistics")
@data
@propertyOrder(value = {"profileId", "physicalTotalInMB", "physicalFreeInMB", "physicalUsedInMB", "logicalLimitInMB", "logicalFreeInMB", "logicalUsedInMB"})
public class DatastoreSpaceStatistics extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // The no-arg form leaves every primitive long at 0 and profileId and logicalLimitInMB at null,
   // so a freshly built object cannot be told apart from one reporting zero space.
   public DatastoreSpaceStatistics() {}

   // logicalLimitInMB is the only boxed Long parameter, so callers may pass null for it. Passing
   // null for any of the primitive long parameters would fail with a NullPointerException during
   // unboxing.
   public DatastoreSpaceStatistics(final String profileId, final long physicalTotalInMB, final long physicalFreeInMB, final long physicalUsedInMB, final Long logicalLimitInMB, final long logicalFreeInMB, final long logicalUsedInMB) {
      super();
      this.profileId = profileId;
      this.physicalTotalInMB = physicalTotalInMB;
      this.physicalFreeInMB = physicalFreeInMB;
      this.physicalUsedInMB = physicalUsedInMB;
      this.logicalLimitInMB = logicalLimitInMB;
      this.logicalFreeInMB = logicalFreeInMB;
      this.logicalUsedInMB = logicalUsedInMB;
   }

   // Optional, so null is allowed and is printed as the text "null".
   public String profileId;

   @optional
   @versionClass(version2.class)
   public String getProfileId() {
      return this.profileId;
   }


   @optional
   @versionClass(version2.class)
   public void setProfileId(final String profileId) {
      this.profileId = profileId;
   }

   // The required numeric properties are primitive longs, so they can never be absent: an unset
   // value reads as 0.
   public long physicalTotalInMB;

   @versionClass(version2.class)
   public long getPhysicalTotalInMB() {
      return this.physicalTotalInMB;
   }


   @versionClass(version2.class)
   public void setPhysicalTotalInMB(final long physicalTotalInMB) {
      this.physicalTotalInMB = physicalTotalInMB;
   }

   public long physicalFreeInMB;

   @versionClass(version2.class)
   public long getPhysicalFreeInMB() {
      return this.physicalFreeInMB;
   }


   @versionClass(version2.class)
   public void setPhysicalFreeInMB(final long physicalFreeInMB) {
      this.physicalFreeInMB = physicalFreeInMB;
   }

   public long physicalUsedInMB;

   @versionClass(version2.class)
   public long getPhysicalUsedInMB() {
      return this.physicalUsedInMB;
   }


   @versionClass(version2.class)
   public void setPhysicalUsedInMB(final long physicalUsedInMB) {
      this.physicalUsedInMB = physicalUsedInMB;
   }

   // Boxed so that "no value" (null) can be told apart from a value of 0. This matches the
   // @optional marking on its accessors, which no other numeric property here carries.
   public Long logicalLimitInMB;

   @optional
   @versionClass(version2.class)
   public Long getLogicalLimitInMB() {
      return this.logicalLimitInMB;
   }


   @optional
   @versionClass(version2.class)
   public void setLogicalLimitInMB(final Long logicalLimitInMB) {
      this.logicalLimitInMB = logicalLimitInMB;
   }

   public long logicalFreeInMB;

   @versionClass(version2.class)
   public long getLogicalFreeInMB() {
      return this.logicalFreeInMB;
   }


   @versionClass(version2.class)
   public void setLogicalFreeInMB(final long logicalFreeInMB) {
      this.logicalFreeInMB = logicalFreeInMB;
   }

   public long logicalUsedInMB;

   @versionClass(version2.class)
   public long getLogicalUsedInMB() {
      return this.logicalUsedInMB;
   }


   @versionClass(version2.class)
   public void setLogicalUsedInMB(final long logicalUsedInMB) {
      this.logicalUsedInMB = logicalUsedInMB;
   }

   @Override
   public String toString() {
      // 360 is just a starting capacity for the builder, sized for the seven properties plus
      // headers.
      final StringBuilder builder = new StringBuilder(360);
      builder.append("(pbm.profile.provider.DatastoreSpaceStatistics) {\n");
      builder.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      builder.append("   ").append("dynamicProperty = ")
             .append(this.getDynamicProperty() == null ? "null"
                   :
                     "(vmodl.DynamicProperty) [\n");
      // A null dynamic-property array skips this loop, and each element is indented by
      // StringUtil.indent, with commas only between elements.
      for (int i = 0; this.getDynamicProperty() != null
                                 && i < this.getDynamicProperty().length; i++) {
         builder.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
         if (i < this.getDynamicProperty().length - 1) {
            builder.append(",");
         }
         builder.append("\n");
      }
      builder.append(this.getDynamicProperty() == null ? "" : "   ]").append(",\n");
      builder.append("   ").append("profileId = ").append(this.getProfileId()).append(",\n");
      builder.append("   ").append("physicalTotalInMB = ").append(this.getPhysicalTotalInMB()).append(",\n");
      builder.append("   ").append("physicalFreeInMB = ").append(this.getPhysicalFreeInMB()).append(",\n");
      builder.append("   ").append("physicalUsedInMB = ").append(this.getPhysicalUsedInMB()).append(",\n");
      // StringBuilder.append(Object) renders a null Long as "null", so no explicit null check is
      // needed, unlike the primitive fields around it.
      builder.append("   ").append("logicalLimitInMB = ").append(this.getLogicalLimitInMB()).append(",\n");
      builder.append("   ").append("logicalFreeInMB = ").append(this.getLogicalFreeInMB()).append(",\n");
      // The last property ends without a comma before the closing brace.
      builder.append("   ").append("logicalUsedInMB = ").append(this.getLogicalUsedInMB()).append("\n");
      builder.append("}");
      return builder.toString();
   }
}
