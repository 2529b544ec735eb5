/*
 * Groups an operation string, an entity reference, an array of PolicyAssociation entries and an
 * optional Exception into one data object published under the wire name PbmEntityAssociations. The
 * fields are public, and the getters and setters read and write them directly with no checks or
 * copies, so callers share the same arrays and objects. toString prints the inherited dynamic type
 * and dynamic properties first, then the four fields in the order given by @propertyOrder.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version11.class})
@wsdlName(value = "PbmEntityAssociations")
@data
@propertyOrder({"operation", "entity", "policyAssociations", "fault"})
public class EntityAssociations extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   // Nested enum of five constants with its own wire name PbmOperation; the operation field is a
   // String, so nothing in this class ties its value to these constants.
   @wsdlName(value = "PbmOperation")
   @versionClass(value = {version11.class})
   public enum Operation {
      CREATE, REGISTER, RECONFIGURE, MIGRATE, CLONE
   }

   public String operation;
   public ServerObjectRef entity;
   public PolicyAssociation[] policyAssociations;
   public Exception fault;

   // Leaves every field null; values are then filled through the setters or the public fields.
   public EntityAssociations() {
   }

   // Assigns all four values as given with no null checks; the array is kept by reference, so
   // later edits to the caller's array show up here.
   public EntityAssociations(String operation, ServerObjectRef entity,
         PolicyAssociation[] policyAssociations, Exception fault) {
      this.operation = operation;
      this.entity = entity;
      this.policyAssociations = policyAssociations;
      this.fault = fault;
   }

   @versionClass(value = {version11.class})
   public String getOperation() {
      return this.operation;
   }

   @versionClass(value = {version11.class})
   public void setOperation(String operation) {
      this.operation = operation;
   }

   @optional
   @versionClass(value = {version11.class})
   public ServerObjectRef getEntity() {
      return this.entity;
   }

   @optional
   @versionClass(value = {version11.class})
   public void setEntity(ServerObjectRef entity) {
      this.entity = entity;
   }

   @list
   @optional
   @versionClass(value = {version11.class})
   public PolicyAssociation[] getPolicyAssociations() {
      return this.policyAssociations;
   }

   @list
   @optional
   @versionClass(value = {version11.class})
   public void setPolicyAssociations(PolicyAssociation[] policyAssociations) {
      this.policyAssociations = policyAssociations;
   }

   @optional
   @versionClass(value = {version11.class})
   public Exception getFault() {
      return this.fault;
   }

   @optional
   @versionClass(value = {version11.class})
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   public String toString() {
      StringBuilder sb = new StringBuilder(240);
      sb.append("(pbm.profile.EntityAssociations) {\n");
      sb.append("   ").append("dynamicType = ");
      sb.append(getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         // Each element is prefixed by six spaces and gets a trailing comma unless it is the last;
         // with two entries a and b this gives the lines '      a,' and '      b' before the
         // closing '   ]'. A null element prints as the text null through string concatenation.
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
      sb.append("   ").append("operation = ");
      // operation is appended directly, so a null value shows as the word null without a separate
      // branch.
      sb.append(getOperation()).append(",\n");
      sb.append("   ").append("entity = ");
      if (getEntity() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getEntity(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("policyAssociations = ");
      if (getPolicyAssociations() == null) {
         sb.append("null");
      } else {
         sb.append("(pbm.profile.PolicyAssociation) [\n");
         // Same layout as the dynamic property list; an empty, non-null array prints the opening
         // line and then '   ]' with nothing between.
         for (int i = 0; i < getPolicyAssociations().length; i++) {
            sb.append("      ");
            sb.append(StringUtil.indent("" + getPolicyAssociations()[i], true));
            if (i < getPolicyAssociations().length - 1)
               sb.append(",");
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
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
