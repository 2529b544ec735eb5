package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Result of VASA policy association check for a particular "object".
 *       If the query is a success, then the field "policy" will be set,
 *       otherwise, a fault will be set explaining the reason for the failure.
 */
@internal
@versionClass(unstable.class)
@wsdlName("PbmQueryVasaPolicyResult")
@data
@propertyOrder({ "object", "policy", "fault" })
public class QueryVasaPolicyResult extends DynamicDataImpl {
   // Serial version of this unstable-version type; the wire shape may still change.
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for QueryVasaPolicyResult.
    */
   public QueryVasaPolicyResult() {
   }

   /**
    * Primary constructor for QueryVasaPolicyResult.
    * @param object An entity reference (VM,compute resource, datastore etc) associated with a VASA policy.
    * @param policy The VASA policy associated with the object.
    * @param fault A runtime fault associated with this VASA policy query request.
    *                Not set if the request was successful.
    */
   public QueryVasaPolicyResult(ServerObjectRef object, Profile policy, Exception fault) {
      this.object = object;
      // A single Profile object, unlike the ProfileId array in QueryProfileResult.
      this.policy = policy;
      this.fault = fault;
   }

   public ServerObjectRef object;

   /**
    * Getter for "object".
    * @return The set value.
    */
   @versionClass(unstable.class)
   public ServerObjectRef getObject() {
      return this.object;
   }

   /**
    * Setter for "object".
    * @param object The value to set.
    */
   @versionClass(unstable.class)
   public void setObject(ServerObjectRef object) {
      this.object = object;
   }

   // Per the getter doc, null can mean no VASA policy applies, so null alone does not signal
   // failure.
   public Profile policy;

   /**
    * The VASA policy associated with the object, null if no VASA policy applies.
    * @return The set value.
    */
   @optional
   @versionClass(unstable.class)
   public Profile getPolicy() {
      return this.policy;
   }

   /**
    * <i>Optional</i>. Setter for "policy".
    * @param policy The value to set.
    */
   @optional
   @versionClass(unstable.class)
   public void setPolicy(Profile policy) {
      this.policy = policy;
   }

   // Check this first: policy can be null on success as well as on failure.
   public Exception fault;

   /**
    * Fault, a runtime fault associated with this VASA policy query request, not set if the request was successful.
    * @return The set value.
    */
   @optional
   @versionClass(unstable.class)
   public Exception getFault() {
      return this.fault;
   }

   /**
    * <i>Optional</i>. Setter for "fault".
    * @param fault The value to set.
    */
   @optional
   @versionClass(unstable.class)
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   @Override
   public String toString() {
      // Starting capacity only; a full Profile dump makes the builder grow.
      StringBuilder str = new StringBuilder(200);
      str.append("(pbm.profile.QueryVasaPolicyResult) {\n");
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
      str.append("   ").append("policy = ");
      if (getPolicy() == null) {
         str.append("null");
      } else {
         // The nested Profile is printed whole through its toString and indented to match.
         str.append(StringUtil.indent("" + getPolicy(), false));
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
