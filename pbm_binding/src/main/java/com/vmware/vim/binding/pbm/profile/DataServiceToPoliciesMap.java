/*
 * A data object pairing one data-service policy ID with an array of parent storage policy IDs,
 * plus an exception recorded alongside them. The three public fields are set by the full
 * constructor or the setters and read back by the getters and by toString. toString prints them
 * after the inherited dynamic fields, in the order the property-order annotation lists. The list
 * and optional annotations mark parentStoragePolicies as a list that may be absent and fault as
 * optional, while dataServicePolicy carries neither.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version11.class)
@wsdlName("PbmDataServiceToPoliciesMap")
@data
@propertyOrder({"dataServicePolicy", "parentStoragePolicies", "fault"})
public class DataServiceToPoliciesMap extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   public com.vmware.vim.binding.pbm.profile.ProfileId dataServicePolicy;
   public com.vmware.vim.binding.pbm.profile.ProfileId[] parentStoragePolicies;
   // Stored as data, not thrown; toString prints it through string concatenation, which uses the
   // exception's own toString, such as its class name and message.
   public java.lang.Exception fault;

   public DataServiceToPoliciesMap() {
   }

   // Assigns the arguments as given, so the caller's array is shared rather than copied, and later
   // changes to it show through this object.
   public DataServiceToPoliciesMap(
         com.vmware.vim.binding.pbm.profile.ProfileId dataServicePolicy,
         com.vmware.vim.binding.pbm.profile.ProfileId[] parentStoragePolicies,
         java.lang.Exception fault) {
      this.dataServicePolicy = dataServicePolicy;
      this.parentStoragePolicies = parentStoragePolicies;
      this.fault = fault;
   }

   @versionClass(version11.class)
   public com.vmware.vim.binding.pbm.profile.ProfileId getDataServicePolicy() {
      return this.dataServicePolicy;
   }

   @versionClass(version11.class)
   public void setDataServicePolicy(com.vmware.vim.binding.pbm.profile.ProfileId dataServicePolicy) {
      this.dataServicePolicy = dataServicePolicy;
   }

   @list
   @optional
   @versionClass(version11.class)
   public com.vmware.vim.binding.pbm.profile.ProfileId[] getParentStoragePolicies() {
      return this.parentStoragePolicies;
   }

   @list
   @optional
   @versionClass(version11.class)
   public void setParentStoragePolicies(
         com.vmware.vim.binding.pbm.profile.ProfileId[] parentStoragePolicies) {
      this.parentStoragePolicies = parentStoragePolicies;
   }

   @optional
   @versionClass(version11.class)
   public java.lang.Exception getFault() {
      return this.fault;
   }

   @optional
   @versionClass(version11.class)
   public void setFault(java.lang.Exception fault) {
      this.fault = fault;
   }

   @Override
   public java.lang.String toString() {
      // 200 is only the starting capacity; the builder grows past it for long lists.
      StringBuilder result = new StringBuilder(200);
      result.append("(pbm.profile.DataServiceToPoliciesMap) {\n");
      result.append("   ");
      result.append("dynamicType = ");
      result.append(this.getDynamicType());
      result.append(",\n");
      result.append("   ");
      result.append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         result.append("null");
      } else {
         result.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getDynamicProperty()[i],
                  true));
            if (i < this.getDynamicProperty().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("dataServicePolicy = ");
      if (this.getDataServicePolicy() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getDataServicePolicy(),
               false));
      }
      result.append(",\n");
      result.append("   ");
      result.append("parentStoragePolicies = ");
      // A null array prints as null, while an empty one prints the opening line
      // (pbm.profile.ProfileId) [ followed by a line holding three spaces and the closing bracket.
      if (this.getParentStoragePolicies() == null) {
         result.append("null");
      } else {
         result.append("(pbm.profile.ProfileId) [\n");
         for (int i = 0; i < this.getParentStoragePolicies().length; i++) {
            result.append("      ");
            result.append(StringUtil.indent("" + this.getParentStoragePolicies()[i],
                  true));
            // The last index gets no trailing comma: for three IDs, indexes 0 and 1 end in a comma
            // and index 2 does not.
            if (i < this.getParentStoragePolicies().length - 1) {
               result.append(",");
            }
            result.append("\n");
         }
         result.append("   ");
         result.append("]");
      }
      result.append(",\n");
      result.append("   ");
      result.append("fault = ");
      // An unset fault reads fault = null, which sets apart an entry with no recorded exception.
      if (this.getFault() == null) {
         result.append("null");
      } else {
         result.append(StringUtil.indent("" + this.getFault(), false));
      }
      result.append("\n");
      result.append("}");
      return result.toString();
   }

}
