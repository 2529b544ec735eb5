package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vim.vm.ProfileSpec;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * A representation of a policy with the capabilities/hints
 * that are supported by placement.
 */
@internal
@versionClass(version12.class)
@wsdlName("PbmAssociatedPolicyCapabilities")
@data
@propertyOrder({"sourceEntity", "policySpec", "hub", "canonicalPropertyIds", "result"})
public class AssociatedPolicyCapabilities extends DynamicDataImpl {

   // Fixed at 1 so serialized forms stay compatible. Change it only when the serialized field set
   // changes.
   private static final long serialVersionUID = 1L;

   /**
    * Entity associated with a policy.
    */
   public ServerObjectRef sourceEntity;

   /**
    * The policy to query against a PlacementHub.
    */
   public ProfileSpec policySpec;

   /**
    * PlacementHub, where the policy will be resolved against.
    */
   public PlacementHub hub;

   /**
    * A subset of canonical property identifiers.
    */
   public CanonicalPropertyId[] canonicalPropertyIds;

   /**
    * The resolution result.
    */
   public AssociatedPolicyCapabilitiesResult result;

   /**
    * Default constructor for vmodl.DataObject
    */
   public AssociatedPolicyCapabilities() {
   }

   /**
    * Convenience constructor for all properties
    */
   public AssociatedPolicyCapabilities(
         ServerObjectRef sourceEntity,
         ProfileSpec policySpec,
         PlacementHub hub,
         CanonicalPropertyId[] canonicalPropertyIds,
         AssociatedPolicyCapabilitiesResult result) {
      // Arrays and objects are stored by reference, so later changes by the caller to
      // canonicalPropertyIds show through this instance.
      this.sourceEntity = sourceEntity;
      this.policySpec = policySpec;
      this.hub = hub;
      this.canonicalPropertyIds = canonicalPropertyIds;
      this.result = result;
   }

   /**
    * Entity associated with a policy.
    *
    * @return See description above for details
    */
   @optional
   @versionClass(version12.class)
   public ServerObjectRef getSourceEntity() {
      return sourceEntity;
   }

   /**
    * \copybrief AssociatedPolicyCapabilities.getSourceEntity()
    *
    * @param sourceEntity The value to be assigned.
    * @see AssociatedPolicyCapabilities#getSourceEntity();
    */
   @optional
   @versionClass(version12.class)
   public void setSourceEntity(ServerObjectRef sourceEntity) {
      this.sourceEntity = sourceEntity;
   }

   /**
    * The policy to query against a PlacementHub.
    *
    * @return See description above for details
    */
   @versionClass(version12.class)
   public ProfileSpec getPolicySpec() {
      return policySpec;
   }

   /**
    * \copybrief AssociatedPolicyCapabilities.getPolicySpec()
    *
    * @param policySpec The value to be assigned.
    * @see AssociatedPolicyCapabilities#getPolicySpec();
    */
   @versionClass(version12.class)
   public void setPolicySpec(ProfileSpec policySpec) {
      this.policySpec = policySpec;
   }

   /**
    * PlacementHub, where the policy will be resolved against.
    *
    * @return See description above for details
    */
   @optional
   @versionClass(version12.class)
   public PlacementHub getHub() {
      return hub;
   }

   /**
    * \copybrief AssociatedPolicyCapabilities.getHub()
    *
    * @param hub The value to be assigned.
    * @see AssociatedPolicyCapabilities#getHub();
    */
   @optional
   @versionClass(version12.class)
   public void setHub(PlacementHub hub) {
      this.hub = hub;
   }

   /**
    * A subset of canonical property identifiers.
    *
    * @return See description above for details
    */
   @list
   @optional
   @versionClass(version12.class)
   public CanonicalPropertyId[] getCanonicalPropertyIds() {
      return canonicalPropertyIds;
   }

   /**
    * \copybrief AssociatedPolicyCapabilities.getCanonicalPropertyIds()
    *
    * @param canonicalPropertyIds The value to be assigned.
    * @see AssociatedPolicyCapabilities#getCanonicalPropertyIds();
    */
   @list
   @optional
   @versionClass(version12.class)
   public void setCanonicalPropertyIds(CanonicalPropertyId[] canonicalPropertyIds) {
      this.canonicalPropertyIds = canonicalPropertyIds;
   }

   /**
    * The resolution result.
    *
    * @return See description above for details
    */
   @optional
   @versionClass(version12.class)
   public AssociatedPolicyCapabilitiesResult getResult() {
      return result;
   }

   /**
    * \copybrief AssociatedPolicyCapabilities.getResult()
    *
    * @param result The value to be assigned.
    * @see AssociatedPolicyCapabilities#getResult();
    */
   @optional
   @versionClass(version12.class)
   public void setResult(AssociatedPolicyCapabilitiesResult result) {
      this.result = result;
   }

   // Fields print in propertyOrder sequence: sourceEntity, policySpec, hub, canonicalPropertyIds,
   // result. A null field prints as null, and an empty array prints as an empty bracket pair.
   @Override
   public String toString() {
      // 280 is only an initial capacity hint. The builder grows past it as needed, so nested
      // output is never cut off.
      StringBuilder sb = new StringBuilder(280);
      sb.append("(pbm.capability.AssociatedPolicyCapabilities) {\n");
      sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         int i = 0;
         while (i < getDynamicProperty().length) {
            // The true flag indents each element as a list item. Single nested objects pass false.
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
      sb.append("   ").append("sourceEntity = ");
      if (getSourceEntity() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent(getSourceEntity() + "", false));
      }
      sb.append(",\n");
      sb.append("   ").append("policySpec = ");
      if (getPolicySpec() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent(getPolicySpec() + "", false));
      }
      sb.append(",\n");
      sb.append("   ").append("hub = ");
      if (getHub() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent(getHub() + "", false));
      }
      sb.append(",\n");
      sb.append("   ").append("canonicalPropertyIds = ");
      if (getCanonicalPropertyIds() == null) {
         sb.append("null");
      } else {
         // The bracket header names the element type so list output reads like the other vmodl
         // arrays in these dumps.
         sb.append("(pbm.capability.CanonicalPropertyId) [\n");
         int i = 0;
         while (i < getCanonicalPropertyIds().length) {
            sb.append("      ").append(StringUtil.indent(getCanonicalPropertyIds()[i] + "", true));
            // Comparing against length - 1 leaves no trailing comma. For three ids, commas follow
            // only indices 0 and 1.
            if (i < getCanonicalPropertyIds().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
            i++;
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("result = ");
      if (getResult() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent(getResult() + "", false));
      }
      sb.append("\n");
      sb.append("}");
      return sb.toString();
   }

   /**
    * A property value wrapper.
    */
   @internal
   @versionClass(version12.class)
   @wsdlName("PbmCanonicalPropertyValue")
   @data
   @propertyOrder({"canonicalId", "typeInfo", "value", "fault"})
   public static class CanonicalPropertyValue extends DynamicDataImpl {

      // Fixed at 1 for serialization compatibility of this nested data type.
      private static final long serialVersionUID = 1L;

      /**
       * The property identifier.
       */
      public CanonicalPropertyId canonicalId;

      /**
       * Descriptor how the property should be interpreted.
       */
      public TypeInfo typeInfo;

      /**
       * The property value.
       */
      public Object value;

      /**
       * Fault in case the queried data cannot be resolved.
       */
      public Exception fault;

      /**
       * Default constructor for vmodl.DataObject
       */
      public CanonicalPropertyValue() {
      }

      /**
       * Convenience constructor for all properties
       */
      public CanonicalPropertyValue(
            CanonicalPropertyId canonicalId,
            TypeInfo typeInfo,
            Object value,
            Exception fault) {
         this.canonicalId = canonicalId;
         this.typeInfo = typeInfo;
         this.value = value;
         this.fault = fault;
      }

      /**
       * The property identifier.
       *
       * @return See description above for details
       */
      @versionClass(version12.class)
      public CanonicalPropertyId getCanonicalId() {
         return canonicalId;
      }

      /**
       * \copybrief CanonicalPropertyValue.getCanonicalId()
       *
       * @param canonicalId The value to be assigned.
       * @see CanonicalPropertyValue#getCanonicalId();
       */
      @versionClass(version12.class)
      public void setCanonicalId(CanonicalPropertyId canonicalId) {
         this.canonicalId = canonicalId;
      }

      /**
       * Descriptor how the property should be interpreted.
       *
       * @return See description above for details
       */
      @optional
      @versionClass(version12.class)
      public TypeInfo getTypeInfo() {
         return typeInfo;
      }

      /**
       * \copybrief CanonicalPropertyValue.getTypeInfo()
       *
       * @param typeInfo The value to be assigned.
       * @see CanonicalPropertyValue#getTypeInfo();
       */
      @optional
      @versionClass(version12.class)
      public void setTypeInfo(TypeInfo typeInfo) {
         this.typeInfo = typeInfo;
      }

      /**
       * The property value.
       *
       * @return See description above for details
       */
      @optional
      @versionClass(version12.class)
      public Object getValue() {
         return value;
      }

      /**
       * \copybrief CanonicalPropertyValue.getValue()
       *
       * @param value The value to be assigned.
       * @see CanonicalPropertyValue#getValue();
       */
      @optional
      @versionClass(version12.class)
      public void setValue(Object value) {
         this.value = value;
      }

      /**
       * Fault in case the queried data cannot be resolved.
       *
       * @return See description above for details
       */
      @optional
      @versionClass(version12.class)
      public Exception getFault() {
         return fault;
      }

      /**
       * \copybrief CanonicalPropertyValue.getFault()
       *
       * @param fault The value to be assigned.
       * @see CanonicalPropertyValue#getFault();
       */
      @optional
      @versionClass(version12.class)
      public void setFault(Exception fault) {
         this.fault = fault;
      }

      // Value and fault are printed through their own toString, so the output depends on those
      // types.
      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(240);
         sb.append("(pbm.capability.CanonicalPropertyValue) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            int i = 0;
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
         sb.append("   ").append("canonicalId = ");
         if (getCanonicalId() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getCanonicalId() + "", false));
         }
         sb.append(",\n");
         sb.append("   ").append("typeInfo = ");
         if (getTypeInfo() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getTypeInfo() + "", false));
         }
         sb.append(",\n");
         sb.append("   ").append("value = ");
         if (getValue() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getValue() + "", false));
         }
         sb.append(",\n");
         sb.append("   ").append("fault = ");
         if (getFault() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getFault() + "", false));
         }
         sb.append("\n");
         sb.append("}");
         return sb.toString();
      }
   }

   /**
    * Identifier used to request static property.
    */
   @internal
   @versionClass(version12.class)
   @wsdlName("PbmCanonicalPropertyId")
   @data
   @propertyOrder("distinguishedId")
   public static class CanonicalPropertyId extends DynamicDataImpl {

      /**
       * Fixed at 1 for serialization compatibility of this nested data type.
       */
      private static final long serialVersionUID = 1L;

      /**
       * The distinguished identifier of the property.
       */
      public String distinguishedId;

      /**
       * Default constructor for vmodl.DataObject
       */
      public CanonicalPropertyId() {
      }

      /**
       * Convenience constructor for all properties
       */
      public CanonicalPropertyId(
            String distinguishedId) {
         this.distinguishedId = distinguishedId;
      }

      /**
       * The distinguished identifier of the property.
       *
       * @return See description above for details
       */
      @versionClass(version12.class)
      public String getDistinguishedId() {
         return distinguishedId;
      }

      /**
       * \copybrief CanonicalPropertyId.getDistinguishedId()
       *
       * @param distinguishedId The value to be assigned.
       * @see CanonicalPropertyId#getDistinguishedId();
       */
      @versionClass(version12.class)
      public void setDistinguishedId(String distinguishedId) {
         this.distinguishedId = distinguishedId;
      }

      /**
       * distinguishedId is appended directly without a null check, so a null id prints as the text
       * null through StringBuilder.
       */
      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(120);
         sb.append("(pbm.capability.CanonicalPropertyId) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            int i = 0;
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
         // This is the last property, so it ends with a newline and no comma.
         sb.append("   ").append("distinguishedId = ").append(getDistinguishedId()).append("\n");
         sb.append("}");
         return sb.toString();
      }
   }

   /**
    * A result wrapper.
    */
   @internal
   @versionClass(version12.class)
   @wsdlName("PbmAssociatedPolicyCapabilitiesResult")
   @data
   @propertyOrder({"effectiveProfileId", "values", "fault"})
   public static class AssociatedPolicyCapabilitiesResult extends DynamicDataImpl {

      // Fixed at 1 for serialization compatibility of this nested data type.
      private static final long serialVersionUID = 1L;

      /**
       * The identifier of the effective profile.
       */
      public ProfileId effectiveProfileId;

      /**
       * The resolved canonical property values.
       */
      public CanonicalPropertyValue[] values;

      /**
       * Fault of the resolution, if any.
       */
      public Exception fault;

      /**
       * Default constructor for vmodl.DataObject
       */
      public AssociatedPolicyCapabilitiesResult() {
      }

      /**
       * Convenience constructor for all properties
       */
      public AssociatedPolicyCapabilitiesResult(
            ProfileId effectiveProfileId,
            CanonicalPropertyValue[] values,
            Exception fault) {
         // Both values and fault may be set at once. The constructor enforces no exclusivity
         // between a result and a fault.
         this.effectiveProfileId = effectiveProfileId;
         this.values = values;
         this.fault = fault;
      }

      /**
       * The identifier of the effective profile.
       *
       * @return See description above for details
       */
      @optional
      @versionClass(version12.class)
      public ProfileId getEffectiveProfileId() {
         return effectiveProfileId;
      }

      /**
       * \copybrief AssociatedPolicyCapabilitiesResult.getEffectiveProfileId()
       *
       * @param effectiveProfileId The value to be assigned.
       * @see AssociatedPolicyCapabilitiesResult#getEffectiveProfileId();
       */
      @optional
      @versionClass(version12.class)
      public void setEffectiveProfileId(ProfileId effectiveProfileId) {
         this.effectiveProfileId = effectiveProfileId;
      }

      /**
       * The resolved canonical property values.
       *
       * @return See description above for details
       */
      @list
      @optional
      @versionClass(version12.class)
      public CanonicalPropertyValue[] getValues() {
         return values;
      }

      /**
       * \copybrief AssociatedPolicyCapabilitiesResult.getValues()
       *
       * @param values The value to be assigned.
       * @see AssociatedPolicyCapabilitiesResult#getValues();
       */
      @list
      @optional
      @versionClass(version12.class)
      public void setValues(CanonicalPropertyValue[] values) {
         this.values = values;
      }

      /**
       * Fault of the resolution, if any.
       *
       * @return See description above for details
       */
      @optional
      @versionClass(version12.class)
      public Exception getFault() {
         return fault;
      }

      /**
       * \copybrief AssociatedPolicyCapabilitiesResult.getFault()
       *
       * @param fault The value to be assigned.
       * @see AssociatedPolicyCapabilitiesResult#getFault();
       */
      @optional
      @versionClass(version12.class)
      public void setFault(Exception fault) {
         this.fault = fault;
      }

      // Follows propertyOrder: effectiveProfileId, values, fault. Each value element is rendered
      // by CanonicalPropertyValue.toString, so nested blocks are indented one level.
      @Override
      public String toString() {
         StringBuilder sb = new StringBuilder(200);
         sb.append("(pbm.capability.AssociatedPolicyCapabilitiesResult) {\n");
         sb.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            int i = 0;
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
         sb.append("   ").append("effectiveProfileId = ");
         if (getEffectiveProfileId() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getEffectiveProfileId() + "", false));
         }
         sb.append(",\n");
         sb.append("   ").append("values = ");
         if (getValues() == null) {
            sb.append("null");
         } else {
            sb.append("(pbm.capability.CanonicalPropertyValue) [\n");
            int i = 0;
            while (i < getValues().length) {
               sb.append("      ").append(StringUtil.indent(getValues()[i] + "", true));
               // Separators go between elements only. A single-element array prints with no comma.
               if (i < getValues().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
               i++;
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ").append("fault = ");
         if (getFault() == null) {
            sb.append("null");
         } else {
            sb.append(StringUtil.indent(getFault() + "", false));
         }
         sb.append("\n");
         sb.append("}");
         return sb.toString();
      }
   }
}
