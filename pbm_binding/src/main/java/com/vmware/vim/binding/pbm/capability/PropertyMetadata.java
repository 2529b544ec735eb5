package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Data object PropertyMetadata instances describe capability metadata
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityPropertyMetadata")
@data
@propertyOrder({
   "id",
   "summary",
   "mandatory",
   "type",
   "defaultValue",
   "allowedValue",
   "requirementsTypeHint"})
public class PropertyMetadata extends DynamicDataImpl {
   // Fixed at 1 so that serialized instances stay compatible with the stored form as long as the
   // field set is unchanged.
   private static final long serialVersionUID = 1L;

   public PropertyMetadata() {
   }

   // Fields are assigned as given with no checks, so null ids, summaries, types or values pass
   // through unchanged. Arrays and objects are kept by reference, not copied.
   public PropertyMetadata(
         String id,
         ExtendedElementDescription summary,
         boolean mandatory,
         TypeInfo type,
         Object defaultValue,
         Object allowedValue,
         String requirementsTypeHint) {
      this.id = id;
      this.summary = summary;
      this.mandatory = mandatory;
      this.type = type;
      this.defaultValue = defaultValue;
      this.allowedValue = allowedValue;
      this.requirementsTypeHint = requirementsTypeHint;
   }

   /**
    * Property id in ID format
    *
    * The identity used to identify the property. This identifer needs to be
    * unique across a specific CapabilityMetadata's properties.
    *
    */
   @versionClass(version1.class)
   public String getId() {
      return this.id;
   }

   /**
    * Property id in ID format
    *
    * The identity used to identify the property. This identifer needs to be
    * unique across a specific CapabilityMetadata's properties.
    *
    */
   @versionClass(version1.class)
   public void setId(String id) {
      this.id = id;
   }

   // This is a public field as well as a bean property, so direct writes skip the setter.
   // Uniqueness among a capability's properties is not enforced here.
   public String id;

   /**
    * Property summary in user friendly format
    *
    * The ExtendedElementDescription that has to be used to display this
    * property in the UI.
    *
    */
   @versionClass(version1.class)
   public ExtendedElementDescription getSummary() {
      return this.summary;
   }

   /**
    * Property summary in user friendly format
    *
    * The ExtendedElementDescription that has to be used to display this
    * property in the UI.
    *
    */
   @versionClass(version1.class)
   public void setSummary(ExtendedElementDescription summary) {
      this.summary = summary;
   }

   public ExtendedElementDescription summary;

   /**
    * Is the property mandatory or optional for providers
    *
    */
   @versionClass(version1.class)
   public boolean isMandatory() {
      return this.mandatory;
   }

   /**
    * Is the property mandatory or optional for providers
    *
    */
   @versionClass(version1.class)
   public void setMandatory(boolean mandatory) {
      this.mandatory = mandatory;
   }

   // The default is false, so an instance built with the no-argument constructor reads as optional
   // until it is set.
   public boolean mandatory;

   /**
    * Type info for the property
    *
    * [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public TypeInfo getType() {
      return this.type;
   }

   /**
    * Type info for the property
    *
    * [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public void setType(TypeInfo type) {
      this.type = type;
   }

   public TypeInfo type;

   /**
    * Value that the provider considers default for the property
    *
    * [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public Object getDefaultValue() {
      return this.defaultValue;
   }

   /**
    * Value that the provider considers default for the property
    *
    * [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public void setDefaultValue(Object defaultValue) {
      this.defaultValue = defaultValue;
   }

   // Typed as Object because the value's shape depends on the property type, which is described by
   // the separate type field. Nothing here checks that the two agree.
   public Object defaultValue;

   /**
    * Values allowed for the property.
    *
    * For scalar properties AnyArray will be set, for set properties AnyArray
    * (and possibly empty array implying all values allowed). [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public Object getAllowedValue() {
      return this.allowedValue;
   }

   /**
    * Values allowed for the property.
    *
    * For scalar properties AnyArray will be set, for set properties AnyArray
    * (and possibly empty array implying all values allowed). [Optional]
    *
    */
   @optional
   @versionClass(version1.class)
   public void setAllowedValue(Object allowedValue) {
      this.allowedValue = allowedValue;
   }

   // Null and an empty array differ: null means no allowed values were supplied, while the
   // getter's doc treats an empty array for set properties as allowing all values.
   public Object allowedValue;

   /**
    * Requirement type hint for the property.
    *
    * Requirement type is the meta type of the property. For example, it can be
    * one of the following type hints, "OPERATION", "CONSTANT" for
    * StoragePolicyRequirement.
    *
    */
   @optional
   @versionClass(version1.class)
   public String getRequirementsTypeHint() {
      return this.requirementsTypeHint;
   }

   /**
    * Requirement type hint for the property.
    *
    * Requirement type is the meta type of the property. For example, it can be
    * one of the following type hints, "OPERATION", "CONSTANT" for
    * StoragePolicyRequirement.
    *
    */
   @optional
   @versionClass(version1.class)
   public void setRequirementsTypeHint(String requirementsTypeHint) {
      this.requirementsTypeHint = requirementsTypeHint;
   }

   public String requirementsTypeHint;

   /**
    * @return String representation of this object
    **/
   public String toString()
   {
      // The 360 is only a starting capacity. The builder grows as needed, so large nested values
      // still print in full.
      StringBuilder string = new StringBuilder(360);

      string.append("(pbm.capability.PropertyMetadata) {\n");

      string.append("   ");
      string.append("dynamicType = ");
      // The dynamic type is printed raw, so a missing one shows as "null" through StringBuilder's
      // null handling.
      string.append(getDynamicType());
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         string.append("null");
      } else {
         string.append("(vmodl.DynamicProperty) [\n");
         // Elements are separated by commas with none after the last one. An empty array prints as
         // an empty bracket pair.
         for (int i = 0; i < getDynamicProperty().length; i++) {
            string.append("      ");
            // The "" + concatenation turns a null element into the text "null" instead of
            // throwing.
            string.append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1) {
               string.append(",");
            }
            string.append("\n");
         }
         string.append("   ");
         string.append("]");
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("id = ");
      // Plain string fields skip the null branch because append(String) already writes "null" for
      // a null value.
      string.append(getId());
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("summary = ");
      if (getSummary() == null) {
         string.append("null");
      } else {
         // Nested objects are indented with the flag set to false, while array elements use true.
         // This keeps nested output aligned under its field name.
         string.append(StringUtil.indent("" + getSummary(), false));
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("mandatory = ");
      string.append(isMandatory());
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("type = ");
      if (getType() == null) {
         string.append("null");
      } else {
         string.append(StringUtil.indent("" + getType(), false));
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("defaultValue = ");
      if (getDefaultValue() == null) {
         string.append("null");
      } else {
         string.append(StringUtil.indent("" + getDefaultValue(), false));
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("allowedValue = ");
      if (getAllowedValue() == null) {
         string.append("null");
      } else {
         string.append(StringUtil.indent("" + getAllowedValue(), false));
      }
      string.append(',');
      string.append('\n');

      string.append("   ");
      string.append("requirementsTypeHint = ");
      string.append(getRequirementsTypeHint());
      // The last field gets no trailing comma, matching the separator pattern used for array
      // elements.
      string.append('\n');

      string.append('}');

      return string.toString();
   }

}
