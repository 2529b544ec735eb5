package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Profile operation result.
 *           If the operation completed successfully the "ProfileId" will be set, otherwise
 *           the "fault" will be set with the reason for the failure.
 */
@versionClass(version1.class)
@wsdlName("PbmProfileOperationOutcome")
@data
@propertyOrder({ "profileId", "fault" })
public class ProfileOperationOutcome extends DynamicDataImpl {
   // Version 1 of the serialized form; data objects of this shape are carried between client and
   // server.
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for ProfileOperationOutcome.
    */
   public ProfileOperationOutcome() {
   }

   /**
    * Primary constructor for ProfileOperationOutcome.
    * @param profileId Optional value, "null" if fault is available. ProfileId resulting from
    *             the operation.
    * @param fault Optional value, "null" if profile id is available.
    */
   public ProfileOperationOutcome(ProfileId profileId, Exception fault) {
      // Both fields may be set together; nothing here enforces that exactly one of profileId and
      // fault is present.
      this.profileId = profileId;
      this.fault = fault;
   }

   // Public and writable, so direct assignment bypasses the setter and gives the same result.
   public ProfileId profileId;

   /**
    * Getter for "profileId".
    * @return The set value.
    */
   @versionClass(version1.class)
   public ProfileId getProfileId() {
      return this.profileId;
   }

   /**
    * Setter for "profileId".
    * @param profileId The value to set.
    */
   @versionClass(version1.class)
   public void setProfileId(ProfileId profileId) {
      this.profileId = profileId;
   }

   // Held as a plain Exception so any fault subtype can be carried; null means no failure was
   // reported.
   public Exception fault;

   /**
    * Fault indicating the reason for the failure.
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

   // The layout is fixed: the dynamic fields come first, then the declared properties in
   // propertyOrder sequence.
   @Override
   public String toString() {
      // 160 is only an initial capacity; the builder grows if nested values print longer.
      StringBuilder str = new StringBuilder(160);
      str.append("(pbm.profile.ProfileOperationOutcome) {\n");
      str.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      str.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         str.append("null");
      } else {
         str.append("(vmodl.DynamicProperty) [\n");
         for (int iDynamicProperty = 0; iDynamicProperty < getDynamicProperty().length; ++iDynamicProperty) {
            // Each element is indented so multi-line nested dumps stay aligned under the list
            // bracket.
            str.append("      ").append(StringUtil.indent("" + getDynamicProperty()[iDynamicProperty], true));
            // A comma is written after every element except the last, so a list of 3 gets 2
            // commas.
            if (iDynamicProperty < getDynamicProperty().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("profileId = ");
      if (getProfileId() == null) {
         str.append("null");
      } else {
         // Nested objects are indented without the leading pad, because the label already sits on
         // this line.
         str.append(StringUtil.indent("" + getProfileId(), false));
      }
      str.append(",\n");
      str.append("   ").append("fault = ");
      if (getFault() == null) {
         str.append("null");
      } else {
         str.append(StringUtil.indent("" + getFault(), false));
      }
      str.append("\n}");

      return str.toString();
   }
}
