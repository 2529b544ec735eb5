/*
 * Extends the per-entity compliance result with two extra health status strings. The
 * twelve-argument constructor hands the first ten values to the ComplianceResult constructor in
 * the same order and then stores the two fields declared here. The argument order must therefore
 * match the parent's constructor. The class is marked @internal and tied to the unstable version
 * class, and @propertyOrder lists only the two properties declared here. toString prints the
 * inherited properties through inherited getters first and the two health strings last.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

@internal
@versionClass(unstable.class)
@wsdlName("PbmVsanComplianceResult")
@data
@propertyOrder({"vsanHealthStatus","vsanDpHealthStatus"})
public class VsanComplianceResult extends ComplianceResult {

    private static final long serialVersionUID = 1L;

    // Plain strings with no validation; a null value is stored and then printed as null.
    public String vsanHealthStatus;
    public String vsanDpHealthStatus;

    public VsanComplianceResult() {
    }

    // mismatch is a primitive boolean, so a value must be supplied for it; this constructor itself
    // checks none of the other arguments for null.
    public VsanComplianceResult(
        Calendar checkTime,
        ServerObjectRef entity,
        ProfileId profile,
        String complianceTaskStatus,
        String complianceStatus,
        boolean mismatch,
        PolicyStatus[] violatedPolicies,
        Exception[] errorCause,
        OperationalStatus operationalStatus,
        ExtendedElementDescription info,
        String vsanHealthStatus,
        String vsanDpHealthStatus)
    {
        // The ten arguments pass by position, so swapping two of the same type, such as
        // complianceTaskStatus and complianceStatus, would still compile and would store each in
        // the other's field.
        super(checkTime,
            entity,
            profile,
            complianceTaskStatus,
            complianceStatus,
            mismatch,
            violatedPolicies,
            errorCause,
            operationalStatus,
            info);
        this.vsanHealthStatus = vsanHealthStatus;
        this.vsanDpHealthStatus = vsanDpHealthStatus;
    }

    @versionClass(unstable.class)
    public String getVsanHealthStatus() {
        return this.vsanHealthStatus;
    }

    @versionClass(unstable.class)
    public void setVsanHealthStatus(String vsanHealthStatus) {
        this.vsanHealthStatus = vsanHealthStatus;
    }

    @versionClass(unstable.class)
    public String getVsanDpHealthStatus() {
        return this.vsanDpHealthStatus;
    }

    @versionClass(unstable.class)
    public void setVsanDpHealthStatus(String vsanDpHealthStatus) {
        this.vsanDpHealthStatus = vsanDpHealthStatus;
    }

    @Override    @SuppressWarnings("nls")
    public String toString() {
        // Starts at 560 characters, the largest starting size among these classes, because this
        // dump covers twelve properties plus the dynamic ones; the builder still grows as needed.
        final StringBuilder result = new StringBuilder(560);
        result.append("(pbm.compliance.VsanComplianceResult) {\n");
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
        // From here down to info, the lines follow the parent's properties, read through inherited
        // getters; checkTime is a Calendar appended through its own toString, and null becomes the
        // text null.
        result.append("   ").append("checkTime = ").append(this.getCheckTime()).append(",\n");
        result.append("   ").append("entity = ");
        if (this.getEntity() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getEntity(), false));
        }
        result.append(",\n");
        result.append("   ").append("profile = ");
        if (this.getProfile() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getProfile(), false));
        }
        result.append(",\n");
        result.append("   ").append("complianceTaskStatus = ").append(this.getComplianceTaskStatus()).append(",\n");
        result.append("   ").append("complianceStatus = ").append(this.getComplianceStatus()).append(",\n");
        result.append("   ").append("mismatch = ").append(this.isMismatch()).append(",\n");
        result.append("   ").append("violatedPolicies = ");
        // Each violated policy is turned into text by concatenation, so a null element prints as
        // null, and is then indented by StringUtil.indent with true; two entries yield a single
        // comma, after the first.
        if (this.getViolatedPolicies() == null)
            result.append("null");
        else {
            result.append("(pbm.compliance.PolicyStatus) [\n");
            for (int i0 = 0; i0 < this.getViolatedPolicies().length; i0++) {
                result.append("      ").append(
                    StringUtil.indent("" + this.getViolatedPolicies()[i0], true));
                if (i0 < this.getViolatedPolicies().length-1) {
                    result.append(",");
                }
                result.append("\n");
            }
            result.append("   ").append("]");
        }
        result.append(",\n");
        result.append("   ").append("errorCause = ");
        if (this.getErrorCause() == null)
            result.append("null");
        else {
            // Labelled vmodl.MethodFault although the array type is Exception.
            result.append("(vmodl.MethodFault) [\n");
            for (int i0 = 0; i0 < this.getErrorCause().length; i0++) {
                result.append("      ").append(
                    StringUtil.indent("" + this.getErrorCause()[i0], true));
                if (i0 < this.getErrorCause().length-1) {
                    result.append(",");
                }
                result.append("\n");
            }
            result.append("   ").append("]");
        }
        result.append(",\n");
        result.append("   ").append("operationalStatus = ");
        if (this.getOperationalStatus() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getOperationalStatus(), false));
        }
        result.append(",\n");
        result.append("   ").append("info = ");
        if (this.getInfo() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getInfo(), false));
        }
        result.append(",\n");
        // The two properties declared here come last, and vsanDpHealthStatus closes the list
        // without a trailing comma.
        result.append("   ").append("vsanHealthStatus = ").append(this.getVsanHealthStatus()).append(",\n");
        result.append("   ").append("vsanDpHealthStatus = ").append(this.getVsanDpHealthStatus()).append("\n");
        result.append("}");
        return result.toString();
    }
}
