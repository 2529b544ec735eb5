/*
 * Bundles a ProfileId, a boolean flag and an optional Exception into a data object published under
 * the wire name PmemPolicyInfo. The fields are public, and the accessors assign and return them
 * unchanged. toString lists them in @propertyOrder order after the inherited dynamic type and
 * properties.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version12.class})
@wsdlName(value = "PmemPolicyInfo")
@data
@propertyOrder({"profileId", "pmemPolicy", "fault"})
public class PmemPolicyInfo extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   public ProfileId profileId;
   // A primitive boolean, so it is never null and is false after the no-argument constructor; its
   // getter uses the is-prefix form.
   public boolean pmemPolicy;
   // Held as a value, not thrown; null when no exception was supplied.
   public Exception fault;

   // Leaves profileId and fault null and pmemPolicy false.
   public PmemPolicyInfo() {
   }

   // Assigns all three values without validation.
   public PmemPolicyInfo(ProfileId profileId, boolean pmemPolicy, Exception fault) {
      this.profileId = profileId;
      this.pmemPolicy = pmemPolicy;
      this.fault = fault;
   }

   @versionClass(value = {version12.class})
   public ProfileId getProfileId() {
      return this.profileId;
   }

   @versionClass(value = {version12.class})
   public void setProfileId(ProfileId profileId) {
      this.profileId = profileId;
   }

   @versionClass(value = {version12.class})
   public boolean isPmemPolicy() {
      return this.pmemPolicy;
   }

   @versionClass(value = {version12.class})
   public void setPmemPolicy(boolean pmemPolicy) {
      this.pmemPolicy = pmemPolicy;
   }

   @optional
   @versionClass(value = {version12.class})
   public Exception getFault() {
      return this.fault;
   }

   @optional
   @versionClass(value = {version12.class})
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   public String toString() {
      StringBuilder sb = new StringBuilder(200);
      sb.append("(pbm.profile.PmemPolicyInfo) {\n");
      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < getDynamicProperty().length; i++) {
            sb.append("      ");
            sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
            if (i < getDynamicProperty().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("profileId = ");
      // A null profileId prints as null; otherwise its toString output goes through
      // StringUtil.indent with the flag false, as single objects do throughout these classes.
      if (getProfileId() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getProfileId(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("pmemPolicy = ");
      // The boolean is appended as true or false, so it needs no null branch.
      sb.append(isPmemPolicy()).append(",\n");
      sb.append("   ").append("fault = ");
      if (getFault() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getFault(), false));
      }
      sb.append("\n}");
      return sb.toString();
   }
}
