/*
 * Holds a ServerObjectRef entity, an optional vim.vm ProfileSpec, a defaultPolicy flag and a
 * PlacementHub in a data object published under the wire name PbmPolicyAssociation.
 * EntityAssociations keeps an array of these in its policyAssociations field and prints each one
 * through this class's toString. The accessors read and write the public fields directly with no
 * checks, and toString follows @propertyOrder after the inherited dynamic type and properties.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vim.vm.ProfileSpec;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(value = {version11.class})
@wsdlName(value = "PbmPolicyAssociation")
@data
@propertyOrder({"entity", "policySpec", "defaultPolicy", "hub"})
public class PolicyAssociation extends DynamicDataImpl {

   private static final long serialVersionUID = 1L;

   // Its accessors lack @optional, unlike policySpec's, but no code here rejects null; the setter
   // accepts it and toString prints it as null.
   public ServerObjectRef entity;
   public ProfileSpec policySpec;
   // Primitive, so it is false unless set; it prints as true or false.
   public boolean defaultPolicy;
   // Also without @optional; toString prints null when it is unset, as after the no-argument
   // constructor.
   public PlacementHub hub;

   public PolicyAssociation() {
   }

   // Stores the four arguments as given; entity, policySpec and hub are kept by reference.
   public PolicyAssociation(ServerObjectRef entity, ProfileSpec policySpec,
         boolean defaultPolicy, PlacementHub hub) {
      this.entity = entity;
      this.policySpec = policySpec;
      this.defaultPolicy = defaultPolicy;
      this.hub = hub;
   }

   @versionClass(value = {version11.class})
   public ServerObjectRef getEntity() {
      return this.entity;
   }

   @versionClass(value = {version11.class})
   public void setEntity(ServerObjectRef entity) {
      this.entity = entity;
   }

   @optional
   @versionClass(value = {version11.class})
   public ProfileSpec getPolicySpec() {
      return this.policySpec;
   }

   @optional
   @versionClass(value = {version11.class})
   public void setPolicySpec(ProfileSpec policySpec) {
      this.policySpec = policySpec;
   }

   @versionClass(value = {version11.class})
   public boolean isDefaultPolicy() {
      return this.defaultPolicy;
   }

   @versionClass(value = {version11.class})
   public void setDefaultPolicy(boolean defaultPolicy) {
      this.defaultPolicy = defaultPolicy;
   }

   @versionClass(value = {version11.class})
   public PlacementHub getHub() {
      return this.hub;
   }

   @versionClass(value = {version11.class})
   public void setHub(PlacementHub hub) {
      this.hub = hub;
   }

   public String toString() {
      // Single nested values go through StringUtil.indent with the flag false, while elements of
      // the dynamicProperty list use true; the null checks come first, so indent is only called on
      // non-null values.
      StringBuilder sb = new StringBuilder(240);
      sb.append("(pbm.profile.PolicyAssociation) {\n");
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
      sb.append("   ").append("entity = ");
      if (getEntity() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getEntity(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("policySpec = ");
      if (getPolicySpec() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getPolicySpec(), false));
      }
      sb.append(",\n");
      sb.append("   ").append("defaultPolicy = ");
      // defaultPolicy has no null case; for example, a default entry prints '   defaultPolicy =
      // true,' on its own line.
      sb.append(isDefaultPolicy()).append(",\n");
      sb.append("   ").append("hub = ");
      if (getHub() == null) {
         sb.append("null");
      } else {
         sb.append(StringUtil.indent("" + getHub(), false));
      }
      sb.append("\n}");
      return sb.toString();
   }
}
