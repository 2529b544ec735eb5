package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Contains the information that describes the capability, for example,
 * unique identifier, information for display, a collection of properties.
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityMetadata")
@data
@propertyOrder({ "id", "summary", "mandatory", "hint", "keyId",
                "allowMultipleConstraints", "propertyMetadata" })
public class CapabilityMetadata
   extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   // Kept at 1 so serialized metadata stays compatible across builds.
   private static final long serialVersionUID = 1L;

   public UniqueId id;
   public ExtendedElementDescription summary;
   // Boxed Booleans let the optional flags be absent; null means unset, not false.
   public Boolean mandatory;
   public Boolean hint;
   // Despite the description as a key flag, this holds a String, and it is printed as given, null
   // included.
   public String keyId;
   public Boolean allowMultipleConstraints;
   public PropertyMetadata[] propertyMetadata;


   /**
    * The default constructor does nothing.
    */
   public CapabilityMetadata() {
      // Do nothing
   }

   /**
    * The all arguments constructor sets all the properties to their
    * corresponding value.
    *
    * @param id The unique identifier for the capability metadata.
    * @param summary The display information of the capability.
    * @param mandatory Specifies whether the property of this capability is
    *           mandatory.
    * @param hint Specifies whether the property of this capability is a
    *           hint.
    * @param keyId Specifies whether the capability is a key.
    * @param allowMultipleConstraints Specifies whether the property of this
    *           capability allows multiple constraints.
    * @param propertyMetadata The collection of metadata for the individual
    *           property defined by the capability.
    */
   public CapabilityMetadata(
          final UniqueId id, 
          final ExtendedElementDescription summary,
          final Boolean mandatory, 
          final Boolean hint, 
          final String keyId,
          final Boolean allowMultipleConstraints, 
          final PropertyMetadata[] propertyMetadata) {
      // Arguments are stored without checks, so any of them may be null, including the array,
      // which is kept by reference.
      this.id = id;
      this.summary = summary;
      this.mandatory = mandatory;
      this.hint = hint;
      this.keyId = keyId;
      this.allowMultipleConstraints = allowMultipleConstraints;
      this.propertyMetadata = propertyMetadata;
   }

   /**
    * The unique identifier for the capability metadata.
    */
   @versionClass(version1.class)
   public UniqueId getId() { return id; }

   @versionClass(version1.class)
   public void setId(final UniqueId val) { this.id = val; }

   /**
    * The display information of the capability.
    */
   @versionClass(version1.class)
   public ExtendedElementDescription getSummary() { return summary; }

   @versionClass(version1.class)
   public void setSummary(final ExtendedElementDescription val) {
      this.summary = val;
   }

   /**
    * Specifies whether the property of this capability is mandatory.
    */
   @optional
   @versionClass(version1.class)
   @Deprecated
   public Boolean isMandatory() { return mandatory; }

   // The deprecated isMandatory and this getter return the same field; keep the two in step when
   // either changes.
   @optional
   @versionClass(version1.class)
   public Boolean getMandatory() { return mandatory; }

   @optional
   @versionClass(version1.class)
   public void setMandatory(final Boolean val) { this.mandatory = val; }

   /**
    * Specifies whether the property of this capability is a hint.
    */
   @optional
   @versionClass(version1.class)
   @Deprecated
   public Boolean isHint() { return hint; }

   // isHint and getHint both read the same field, so either can be used until the deprecated one
   // is removed.
   @optional
   @versionClass(version1.class)
   public Boolean getHint() { return hint; }

   @optional
   @versionClass(version1.class)
   public void setHint(final Boolean val) { this.hint = val; }

   /**
    * Specifies whether the capability is a key.
    */
   @optional
   @versionClass(version1.class)
   public String getKeyId() { return keyId; }

   @optional
   @versionClass(version1.class)
   public void setKeyId(final String val) { this.keyId = val; }

   /**
    * Specifies whether the property of this capability allows multiple
    * constraints.
    */
   @optional
   @versionClass(version1.class)
   @Deprecated
   public Boolean isAllowMultipleConstraints() { return allowMultipleConstraints; }

   // isAllowMultipleConstraints and this getter read the same field and may return null.
   @optional
   @versionClass(version1.class)
   public Boolean getAllowMultipleConstraints() { return allowMultipleConstraints; }

   @optional
   @versionClass(version1.class)
   public void setAllowMultipleConstraints(final Boolean val) {
      this.allowMultipleConstraints = val;
   }

   /**
    * The collection of metadata for the individual property defined by the
    * capability.
    */
   @list
   @versionClass(version1.class)
   public PropertyMetadata[] getPropertyMetadata() { return propertyMetadata; }

   @list
   @versionClass(version1.class)
   public void setPropertyMetadata(final PropertyMetadata[] val) {
      this.propertyMetadata = val;
   }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      // The capacity only sets a starting size for the seven fields plus dynamic data; the builder
      // grows past it as needed.
      final StringBuilder sb = new StringBuilder(360);
      sb.append("(pbm.capability.CapabilityMetadata) {\n");
      sb.append("   ").append("dynamicType = ")
         .append(this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("id = ");
      if (this.getId() == null) {
         sb.append("null");
      } else {
         sb.append(com.vmware.vim.vmomi.core.util.StringUtil
               .indent("" + this.getId(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("summary = ");
      if (this.getSummary() == null) {
         sb.append("null");
      } else {
         sb.append(com.vmware.vim.vmomi.core.util.StringUtil
               .indent("" + this.getSummary(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("mandatory = ");
      // Appending a null Boolean prints "null", so unset flags show up as such rather than as
      // false.
      sb.append(this.isMandatory()).append(",\n");
      sb.append("   ").append("hint = ");
      sb.append(this.isHint()).append(",\n");
      sb.append("   ").append("keyId = ");
      // The key id is appended raw, not indented, because it is a plain string.
      sb.append(this.getKeyId()).append(",\n");
      sb.append("   ").append("allowMultipleConstraints = ");
      sb.append(this.isAllowMultipleConstraints()).append(",\n");
      sb.append("   ").append("propertyMetadata = ");
      if (this.getPropertyMetadata() == null) {
         sb.append("null");
      } else {
         // Each property metadata entry is indented one level and followed by a comma, except the
         // last.
         sb.append("(pbm.capability.PropertyMetadata) [\n");
         for (int i = 0; i < this.getPropertyMetadata().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getPropertyMetadata()[i], true));
            if (i < this.getPropertyMetadata().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append("\n}");

      return sb.toString();
   }

   /**
    * Contains the information that identifies the capability.
    */
   @versionClass(version1.class)
   @wsdlName("PbmCapabilityMetadataUniqueId")
   @data
   @propertyOrder({ "namespace", "id" })
   public static class UniqueId
      extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

      // Kept at 1 for serialization compatibility of the nested identifier.
      private static final long serialVersionUID = 1L;

      // The namespace and id together identify a capability; the namespace scopes the id.
      public String namespace;
      public String id;


      /**
       * The default constructor does nothing.
       */
      public UniqueId() {
         // Do nothing
      }

      /**
       * The all arguments constructor sets all the properties to their
       * corresponding value.
       *
       * @param namespace The namespace of the capability.
       * @param id The identifier of the capability within the namespace.
       */
      public UniqueId(
             final String namespace, 
             final String id) {
         this.namespace = namespace;
         this.id = id;
      }

      /**
       * The namespace of the capability.
       */
      @versionClass(version1.class)
      public String getNamespace() { return namespace; }

      @versionClass(version1.class)
      public void setNamespace(final String val) {
         this.namespace = val;
      }

      /**
       * The identifier of the capability within the namespace.
       */
      @versionClass(version1.class)
      public String getId() { return id; }

      @versionClass(version1.class)
      public void setId(final String val) { this.id = val; }
      
      /**
       * @see java.lang.Object#toString()
       */
      @Override
      public String toString() {
         final StringBuilder sb = new StringBuilder(160);
         sb.append("(pbm.capability.UniqueId) {\n");
         sb.append("   ").append("dynamicType = ")
            .append(this.getDynamicType()).append(",\n");
         sb.append("   ").append("dynamicProperty = ");
         if (this.getDynamicProperty() == null) {
            sb.append("null");
         } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; ++i) {
               sb.append("      ")
                 .append(com.vmware.vim.vmomi.core.util.StringUtil
                         .indent("" + this.getDynamicProperty()[i], true));
               if (i < this.getDynamicProperty().length - 1) {
                  sb.append(",");
               }
               sb.append("\n");
            }
            sb.append("   ").append("]");
         }
         sb.append(",\n");
         sb.append("   ").append("namespace = ");
         // Both strings are appended directly, so a null namespace or id prints as "null".
         sb.append(this.getNamespace()).append(",\n");
         sb.append("   ").append("id = ");
         sb.append(this.getId());
         sb.append("\n}");

         return sb.toString();
      }
   }

}
