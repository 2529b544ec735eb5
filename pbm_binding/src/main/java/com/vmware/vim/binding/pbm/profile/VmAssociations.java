/*
 * Carries the outcome of a policy-association request for one virtual machine: the operation name,
 * a reference to the VM, the policy associations found and any fault raised. The annotations tie
 * the class to the wire name PbmVmAssociations and fix the serialized order of its four
 * properties. Public fields and their getters and setters are two views of the same state, and
 * neither path validates or copies anything. toString reads everything back through the getters,
 * including the dynamic properties inherited from DynamicDataImpl, to build an indented,
 * multi-line dump.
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
@versionClass(version11.class)
@wsdlName("PbmVmAssociations")
@data
@propertyOrder(value = {"operation", "vm", "policyAssociations", "fault"})
public class VmAssociations extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public VmAssociations() {}

   // Stores each argument as given, so the caller's policyAssociations array stays shared: later
   // changes to its elements show through this object.
   public VmAssociations(final String operation, final ServerObjectRef vm, final PolicyAssociation[] policyAssociations,
                         final Exception fault) {
      super();
      this.operation = operation;
      this.vm = vm;
      this.policyAssociations = policyAssociations;
      this.fault = fault;
   }

   // The operation field is typed String, not this enum, so nothing in this class checks that a
   // stored value names one of these constants.
   @versionClass(version11.class)
   @wsdlName("PbmVmOperation")
   public enum Operation {
      CREATE,
      RECONFIGURE,
      MIGRATE,
      CLONE;
   }

   public String operation;

   @versionClass(version11.class)
   public String getOperation() {
      return this.operation;
   }


   @versionClass(version11.class)
   public void setOperation(final String operation) {
      this.operation = operation;
   }

   public ServerObjectRef vm;

   // Marked optional, so a null vm is a legal value and toString prints it as "null".
   @optional
   @versionClass(version11.class)
   public ServerObjectRef getVm() {
      return this.vm;
   }


   @optional
   @versionClass(version11.class)
   public void setVm(final ServerObjectRef vm) {
      this.vm = vm;
   }

   public PolicyAssociation[] policyAssociations;

   // A null array and an empty array print differently: null gives "policyAssociations = null",
   // while an empty array gives an opening "[" line followed directly by a closing "]" line.
   @list
   @optional
   @versionClass(version11.class)
   public PolicyAssociation[] getPolicyAssociations() {
      return this.policyAssociations;
   }


   @list
   @optional
   @versionClass(version11.class)
   public void setPolicyAssociations(final PolicyAssociation[] policyAssociations) {
      this.policyAssociations = policyAssociations;
   }

   public Exception fault;

   @optional
   @versionClass(version11.class)
   public Exception getFault() {
      return this.fault;
   }


   @optional
   @versionClass(version11.class)
   public void setFault(final Exception fault) {
      this.fault = fault;
   }

   @Override
   public String toString() {
      // 240 is only an initial capacity hint; the builder grows if the dump is longer.
      final StringBuilder builder = new StringBuilder(240);
      builder.append("(pbm.profile.VmAssociations) {\n");
      builder.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      builder.append("   ").append("dynamicProperty = ")
             .append(this.getDynamicProperty() == null ? "null"
                   :
                     "(vmodl.DynamicProperty) [\n");
      // The null test sits in the loop condition, so a null array skips the loop entirely. With
      // two entries A and B, the output is "A," on one line and "B" on the next, because only
      // entries before the last get a comma.
      for (int i = 0; this.getDynamicProperty() != null
                                 && i < this.getDynamicProperty().length; i++) {
         builder.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
         if (i < this.getDynamicProperty().length - 1) {
            builder.append(",");
         }
         builder.append("\n");
      }
      // The closing bracket is written only when the opening "[" was written above, which keeps
      // brackets paired in the null case.
      builder.append(this.getDynamicProperty() == null ? "" : "   ]").append(",\n");
      builder.append("   ").append("operation = ").append(this.getOperation()).append(",\n");
      builder.append("   ").append("vm = ")
             .append(this.getVm() == null ? "null"
                   : StringUtil.indent("" + this.getVm(), false)).append(",\n");
      builder.append("   ").append("policyAssociations = ")
             .append(this.getPolicyAssociations() == null ? "null"
                   :
                     "(pbm.profile.PolicyAssociation) [\n");
      for (int i = 0; this.getPolicyAssociations() != null
                                 && i < this.getPolicyAssociations().length; i++) {
         builder.append("      ").append(StringUtil.indent("" + this.getPolicyAssociations()[i], true));
         if (i < this.getPolicyAssociations().length - 1) {
            builder.append(",");
         }
         builder.append("\n");
      }
      builder.append(this.getPolicyAssociations() == null ? "" : "   ]").append(",\n");
      // fault is the last property, so its line ends with a bare newline instead of ",\n".
      builder.append("   ").append("fault = ")
             .append(this.getFault() == null ? "null"
                   : StringUtil.indent("" + this.getFault(), false)).append("\n");
      builder.append("}");
      return builder.toString();
   }
}
