package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Result of profile association check for a particular "object".
 *       If the query is a success, then the field "profileId" will be set,
 *       otherwise, a fault will be set explaining the reason for the failure.
 */
@versionClass(version1.class)
@wsdlName("PbmQueryProfileResult")
@data
@propertyOrder({ "object", "profileId", "fault" })
public class QueryProfileResult extends DynamicDataImpl {
   // Version 1 of the serialized form; the subclass QueryProfileResultInternal declares its own
   // value.
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for QueryProfileResult.
    */
   public QueryProfileResult() {
   }

   /**
    * Primary constructor for QueryProfileResult.
    * @param object An entity reference (VM,compute resource, datastore etc) associated with a profile.
    * @param profileId The profiles or one default profile associated with the object.
    * @param fault Fault, a runtime fault associated with this profile query request.
    *                Not set if the request was successful.
    */
   public QueryProfileResult(ServerObjectRef object, ProfileId[] profileId, Exception fault) {
      this.object = object;
      // An array, since an object may carry several profiles; a null array means none are
      // associated or the query failed.
      this.profileId = profileId;
      // Callers should check fault first; a non-null fault marks the profileId data as not valid.
      this.fault = fault;
   }

   public ServerObjectRef object;

   /**
    * Getter for "object".
    * @return The set value.
    */
   @versionClass(version1.class)
   public ServerObjectRef getObject() {
      return this.object;
   }

   /**
    * Setter for "object".
    * @param object The value to set.
    */
   @versionClass(version1.class)
   public void setObject(ServerObjectRef object) {
      this.object = object;
   }

   // Public array field; subclasses read it through getProfileId, so overriding that getter
   // changes what toString prints.
   public ProfileId[] profileId;

   /**
    * <code>profileId</code> field will be set if non-zero number of profiles are associated with this object.
    * @return The set value.
    */
   @list
   @optional
   @versionClass(version1.class)
   public ProfileId[] getProfileId() {
      return this.profileId;
   }

   /**
    * <i>Optional</i>. Setter for "profileId".
    * @param profileId The value to set.
    */
   @list
   @optional
   @versionClass(version1.class)
   public void setProfileId(ProfileId[] profileId) {
      // The caller's array is kept by reference rather than copied.
      this.profileId = profileId;
   }

   public Exception fault;

   /**
    * Fault, a runtime fault associated with this profile query request, not set if the request was successful.
    * @return The set value.
    */
   @optional
   @versionClass(version1.class)
   public Exception getFault() {
      return this.fault;
   }

   /**
    * <i>Optional</i>. Setter for "fault".
    * @param fault The value to set.
    */
   @optional
   @versionClass(version1.class)
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   @Override
   public String toString() {
      // Starting capacity only; long profile lists make the builder grow.
      StringBuilder str = new StringBuilder(200);
      str.append("(pbm.profile.QueryProfileResult) {\n");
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
      // Null here is distinct from an empty array: an empty array prints "[" then "]" with no
      // elements.
      if (getProfileId() == null) {
         str.append("null");
      } else {
         str.append("(pbm.profile.ProfileId) [\n");
         for (int iProfileId = 0; iProfileId < getProfileId().length; ++iProfileId) {
            // Each ProfileId is printed through its own toString and indented as one list element.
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
         // Faults are printed through their toString, which may span several lines and is indented
         // to match.
         str.append(StringUtil.indent("" + getFault(), false));
      }
      str.append("\n}");

      return str.toString();
   }
}
