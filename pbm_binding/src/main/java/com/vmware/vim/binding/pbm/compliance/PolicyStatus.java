/*
 * Pairs the capability instance a policy expects with the one actually found. Both values come in
 * through the constructor or the setters. Only currentValue carries @optional, while expectedValue
 * lacks it. toString renders the inherited dynamic properties and then each capability instance
 * nested beneath its label.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.capability.CapabilityInstance;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmCompliancePolicyStatus")
@data
@propertyOrder({"expectedValue","currentValue"})
public class PolicyStatus extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    // Nothing in this class checks that this and currentValue differ or that either is set; the
    // constructor stores whatever it is given, including null.
    public CapabilityInstance expectedValue;
    public CapabilityInstance currentValue;

    public PolicyStatus() {
    }

    public PolicyStatus(
        CapabilityInstance expectedValue,
        CapabilityInstance currentValue)
    {
        this.expectedValue = expectedValue;
        this.currentValue = currentValue;
    }

    @versionClass(version1.class)
    public CapabilityInstance getExpectedValue() {
        return this.expectedValue;
    }

    @versionClass(version1.class)
    public void setExpectedValue(CapabilityInstance expectedValue) {
        this.expectedValue = expectedValue;
    }

    @optional
    @versionClass(version1.class)
    public CapabilityInstance getCurrentValue() {
        return this.currentValue;
    }

    @optional
    @versionClass(version1.class)
    public void setCurrentValue(CapabilityInstance currentValue) {
        this.currentValue = currentValue;
    }

    @Override
    @SuppressWarnings("nls")
    public String toString() {
        // Starts at 160 characters and grows as needed when the nested instances print longer.
        final StringBuilder result = new StringBuilder(160);
        result.append("(pbm.compliance.PolicyStatus) {\n");
        result.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        result.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null)
            result.append("null");
        else {
            result.append("(vmodl.DynamicProperty) [\n");
            for (int i0 = 0; i0 < this.getDynamicProperty().length; i0++) {
                result.append("      ").append(
                    StringUtil.indent("" + this.getDynamicProperty()[i0], true));
                if (i0 < this.getDynamicProperty().length-1) {
                    result.append(",");
                }
                result.append("\n");
            }
            result.append("   ").append("]");
        }
        result.append(",\n");
        result.append("   ").append("expectedValue = ");
        // Each capability instance is turned into text by concatenation with an empty string and
        // passed to StringUtil.indent with false, unlike the true used for array elements; a null
        // value skips the call and prints null.
        if (this.getExpectedValue() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getExpectedValue(), false));
        }
        result.append(",\n");
        result.append("   ").append("currentValue = ");
        if (this.getCurrentValue() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getCurrentValue(), false));
        }
        // The last property ends with a bare newline instead of a comma, so the closing brace
        // follows directly.
        result.append("\n");
        result.append("}");
        return result.toString();
    }
}
