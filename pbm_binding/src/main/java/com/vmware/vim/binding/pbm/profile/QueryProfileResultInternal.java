package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Extends <code>QueryProfileResult</code> to include a boolean if the profile returned for an object is a default profile or not.
 */
@internal
@versionClass(version2.class)
@wsdlName("PbmProfileQueryProfileResultInternal")
@data
@propertyOrder({ "defaultPolicy", "autoRg" })
public class QueryProfileResultInternal extends QueryProfileResult {
   // A separate serial version from the parent class; Java serialization tracks it per class.
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for QueryProfileResultInternal.
    */
   public QueryProfileResultInternal() {
   }

   /**
    * Primary constructor for QueryProfileResultInternal.
    * @param object An entity reference (VM,compute resource, datastore etc) associated with a profile.
    * @param profileId The profiles or one default profile associated with the object.
    * @param fault Fault, a runtime fault associated with this profile query request.
    *                Not set if the request was successful.
    * @param defaultPolicy Flag to indicate <code>ProfileId</code>, if any, is a default policy or not.
    *                If set to "true", the profile is default, otherwise normal policy.
    * @param autoRg True if replication group is automatically selected.
    */
   public QueryProfileResultInternal(ServerObjectRef object, ProfileId[] profileId,
         Exception fault, Boolean defaultPolicy, Boolean autoRg) {
      // The parent fields are set first, then the two internal flags.
      super(object, profileId, fault);
      this.defaultPolicy = defaultPolicy;
      this.autoRg = autoRg;
   }

   // A Boolean rather than a boolean, so null can stand for "not set" as distinct from false.
   public Boolean defaultPolicy;

   /**
    * Flag to indicate queried <code>profileId</code> is a default policy or not.
    *         If set to "true", the profile is default, otherwise it is not.
    * @return The set value.
    */
   @optional
   @versionClass(version2.class)
   @Deprecated
   public Boolean isDefaultPolicy() {
      // Deprecated alias of getDefaultPolicy that returns the same field; toString still calls it.
      return this.defaultPolicy;
   }

   /**
    * Flag to indicate queried <code>profileId</code> is a default policy or not.
    *         If set to "true", the profile is default, otherwise it is not.
    * @return The set value.
    */
   @optional
   @versionClass(version2.class)
   public Boolean getDefaultPolicy() {
      return this.defaultPolicy;
   }

   /**
    * <i>Optional</i>. Setter for "defaultPolicy".
    * @param defaultPolicy The value to set.
    */
   @optional
   @versionClass(version2.class)
   public void setDefaultPolicy(Boolean defaultPolicy) {
      this.defaultPolicy = defaultPolicy;
   }

   // Tied to version11, later than the class itself, so peers on older versions do not carry this
   // field.
   public Boolean autoRg;

   /**
    * True if replication group is automatically selected.
    * @return The set value.
    */
   @optional
   @versionClass(version11.class)
   @Deprecated
   public Boolean isAutoRg() {
      // Deprecated alias of getAutoRg; it can return null, so auto-unboxing the result may throw.
      return this.autoRg;
   }

   /**
    * True if replication group is automatically selected.
    * @return The set value.
    */
   @optional
   @versionClass(version11.class)
   public Boolean getAutoRg() {
      return this.autoRg;
   }

   /**
    * <i>Optional</i>. Setter for "autoRg".
    * @param autoRg The value to set.
    */
   @optional
   @versionClass(version11.class)
   public void setAutoRg(Boolean autoRg) {
      this.autoRg = autoRg;
   }

   @Override
   public String toString() {
      // A larger capacity than the parent class allows for the two extra flags.
      StringBuilder str = new StringBuilder(280);
      // The whole layout is repeated instead of calling super.toString, so a field added to the
      // parent must be added here as well.
      str.append("(pbm.profile.QueryProfileResultInternal) {\n");
      str.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      str.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         str.append("null");
      } else {
         str.append("(vmodl.DynamicProperty) [\n");
         for (int iDynamicProperty = 0; iDynamicProperty < getDynamicProperty().length; ++iDynamicProperty) {
            str.append("      ").append(StringUtil.indent("" + getDynamicProperty()[iDynamicProperty], true));
            if (iDynamicProperty < getDynamicProperty().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("object = ");
      if (getObject() == null) {
         str.append("null");
      } else {
         str.append(StringUtil.indent("" + getObject(), false));
      }
      str.append(",\n");
      str.append("   ").append("profileId = ");
      if (getProfileId() == null) {
         str.append("null");
      } else {
         str.append("(pbm.profile.ProfileId) [\n");
         for (int iProfileId = 0; iProfileId < getProfileId().length; ++iProfileId) {
            str.append("      ").append(StringUtil.indent("" + getProfileId()[iProfileId], true));
            if (iProfileId < getProfileId().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("fault = ");
      if (getFault() == null) {
         str.append("null");
      } else {
         str.append(StringUtil.indent("" + getFault(), false));
      }
      str.append(",\n");
      str.append("   ").append("defaultPolicy = ");
      // A null Boolean is printed as the text "null" by StringBuilder.append(Object).
      str.append(isDefaultPolicy());
      str.append(",\n");
      str.append("   ").append("autoRg = ");
      str.append(isAutoRg());
      str.append("\n}");

      return str.toString();
   }
}
