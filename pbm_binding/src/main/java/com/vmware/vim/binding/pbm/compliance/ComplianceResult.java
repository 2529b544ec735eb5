/*
 * Holds one entity's compliance outcome as a serializable data object. It has ten public fields,
 * listed in the same order in @propertyOrder, each with accessors that read or write the field
 * directly. Both constructors store references as given, without copying arrays, so a caller that
 * keeps an array it passed in shares it with the object. toString renders every property,
 * including the inherited dynamicType and dynamicProperty, as an indented multi-line block. The
 * nested enums list status values, while the fields that hold the statuses are plain Strings.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ExtendedElementDescription;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

/**
 * Compliance state of a given entity: the check time, the checked entity and
 * the profile used for the checking, the compliance status for the entity,
 * and violated policies, if any.
 */
@versionClass({ version1.class })
@wsdlName("PbmComplianceResult")
@data
@propertyOrder( { 
	"checkTime", "entity", "profile", "complianceTaskStatus", "complianceStatus", "mismatch",
	"violatedPolicies", "errorCause", "operationalStatus", "info" })
public class ComplianceResult extends DynamicDataImpl {
    // Fixed at 1; changing it makes previously serialized instances fail to deserialize.
    private static final long serialVersionUID = 1L;
    public Calendar checkTime;
    public ServerObjectRef entity;
    public ProfileId profile;
    // Stored as a String, not as the nested ComplianceTaskStatus enum, so the setter performs no
    // value check.
    public String complianceTaskStatus;
    public String complianceStatus;
    // Primitive, so it defaults to false and can never be absent, unlike the reference fields; its
    // accessors are deprecated.
    public boolean mismatch;
    public PolicyStatus[] violatedPolicies;
    public Exception[] errorCause;
    public OperationalStatus operationalStatus;
    public ExtendedElementDescription info;
    // Default constructor
    public ComplianceResult() {
    }
    // Properties' constructor
    public ComplianceResult(
        Calendar checkTime,
        ServerObjectRef entity,
        ProfileId profile,
        String complianceTaskStatus,
        String complianceStatus,
        boolean mismatch,
        PolicyStatus[] violatedPolicies,
        Exception[] errorCause,
        OperationalStatus operationalStatus,
        ExtendedElementDescription info) {
        // Assigns all ten fields exactly as passed. Null is accepted for every reference field,
        // and arrays are kept by reference.
        this.checkTime = checkTime;
        this.entity = entity;
        this.profile = profile;
        this.complianceTaskStatus = complianceTaskStatus;
        this.complianceStatus = complianceStatus;
        this.mismatch = mismatch;
        this.violatedPolicies = violatedPolicies;
        this.errorCause = errorCause;
        this.operationalStatus = operationalStatus;
        this.info = info;
    }
    /* Property getter for checkTime */
    @versionClass({ version1.class })
    public Calendar getCheckTime() {
        return this.checkTime;
    }
    /* Property setter for checkTime */
    @versionClass({ version1.class })
    public void setCheckTime(Calendar checkTime) {
        this.checkTime = checkTime;
    }
    /* Property getter for entity */
    @versionClass({ version1.class })
    public ServerObjectRef getEntity() {
        return this.entity;
    }
    /* Property setter for entity */
    @versionClass({ version1.class })
    public void setEntity(ServerObjectRef entity) {
        this.entity = entity;
    }
    /* Property getter for profile */
    @optional
    @versionClass({ version1.class })
    public ProfileId getProfile() {
        return this.profile;
    }
    /* Property setter for profile */
    @optional
    @versionClass({ version1.class })
    public void setProfile(ProfileId profile) {
        this.profile = profile;
    }
    /* Property getter for complianceTaskStatus */
    @optional
    @versionClass({ version11.class })
    public String getComplianceTaskStatus() {
        return this.complianceTaskStatus;
    }
    /* Property setter for complianceTaskStatus */
    @optional
    @versionClass({ version11.class })
    public void setComplianceTaskStatus(String complianceTaskStatus) {
        this.complianceTaskStatus = complianceTaskStatus;
    }
    /* Property getter for complianceStatus */
    @versionClass({ version1.class })
    public String getComplianceStatus() {
        return this.complianceStatus;
    }
    /* Property setter for complianceStatus */
    @versionClass({ version1.class })
    public void setComplianceStatus(String complianceStatus) {
        this.complianceStatus = complianceStatus;
    }
    /* Property getter for mismatch */
    @versionClass({ version1.class })
    @Deprecated
    public boolean isMismatch() {
        // The deprecated accessors still read and write the field, and toString still prints it.
        return this.mismatch;
    }
    /* Property setter for mismatch */
    @versionClass({ version1.class })
    @Deprecated
    public void setMismatch(boolean mismatch) {
        this.mismatch = mismatch;
    }
    /* Property getter for violatedPolicies */
    @list
    @optional
    @versionClass({ version1.class })
    public PolicyStatus[] getViolatedPolicies() {
        return this.violatedPolicies;
    }
    /* Property setter for violatedPolicies */
    @list
    @optional
    @versionClass({ version1.class })
    public void setViolatedPolicies(PolicyStatus[] violatedPolicies) {
        this.violatedPolicies = violatedPolicies;
    }
    /* Property getter for errorCause */
    @list
    @optional
    @versionClass({ version11.class })
    public Exception[] getErrorCause() {
        return this.errorCause;
    }
    /* Property setter for errorCause */
    @list
    @optional
    @versionClass({ version11.class })
    public void setErrorCause(Exception[] errorCause) {
        this.errorCause = errorCause;
    }
    /* Property getter for operationalStatus */
    @optional
    @versionClass({ version1.class })
    public OperationalStatus getOperationalStatus() {
        return this.operationalStatus;
    }
    /* Property setter for operationalStatus */
    @optional
    @versionClass({ version1.class })
    public void setOperationalStatus(OperationalStatus operationalStatus) {
        this.operationalStatus = operationalStatus;
    }
    /* Property getter for info */
    @optional
    @versionClass({ version11.class })
    public ExtendedElementDescription getInfo() {
        return this.info;
    }
    /* Property setter for info */
    @optional
    @versionClass({ version11.class })
    public void setInfo(ExtendedElementDescription info) {
        this.info = info;
    }
    // Builds a fixed layout: a header naming pbm.compliance.ComplianceResult, then each property
    // on its own "name = value" line indented three spaces, lines separated by a comma and
    // newline, and a closing brace.
    @Override
    public String toString() {
        // 480 is only an initial capacity; the builder grows if the text is longer.
        StringBuilder sb = new StringBuilder(480);
        sb.append("(pbm.compliance.ComplianceResult) {\n");
        sb.append("   ");
        sb.append("dynamicType = ");
        sb.append(getDynamicType());
        sb.append(",\n");
        sb.append("   ");
        sb.append("dynamicProperty = ");
        // A null array prints as the word null. A non-null array prints as a typed bracket block
        // even when empty, so a zero-length array yields "(vmodl.DynamicProperty) [", a newline
        // and "   ]".
        if (getDynamicProperty() == null) {
            sb.append("null");
        } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i=0; i < getDynamicProperty().length; i++)
            {
                sb.append("      ");
                sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
                // A comma follows every element except the last. With length 2, i=0 gets one (0 <
                // 1) and i=1 does not (1 < 1 is false).
                if (i < getDynamicProperty().length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ");
            sb.append("]");
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("checkTime = ");
        // StringBuilder.append(Object) writes either Calendar.toString() or the text null, so this
        // scalar needs no null check; the same holds for the status Strings below.
        sb.append(getCheckTime());
        sb.append(",\n");
        sb.append("   ");
        sb.append("entity = ");
        if (getEntity() == null) {
            sb.append("null");
        } else {
            // Single nested objects pass false to StringUtil.indent, while array elements pass
            // true. Concatenating with "" turns a null element into the text null.
            sb.append(StringUtil.indent("" + getEntity(), false));
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("profile = ");
        if (getProfile() == null) {
            sb.append("null");
        } else {
            sb.append(StringUtil.indent("" + getProfile(), false));
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("complianceTaskStatus = ");
        sb.append(getComplianceTaskStatus());
        sb.append(",\n");
        sb.append("   ");
        sb.append("complianceStatus = ");
        sb.append(getComplianceStatus());
        sb.append(",\n");
        sb.append("   ");
        sb.append("mismatch = ");
        // Read through the deprecated isMismatch, so the value always appears in the output.
        sb.append(isMismatch());
        sb.append(",\n");
        sb.append("   ");
        sb.append("violatedPolicies = ");
        if (getViolatedPolicies() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.compliance.PolicyStatus) [\n");
            for (int i=0; i < getViolatedPolicies().length; i++)
            {
                sb.append("      ");
                sb.append(StringUtil.indent("" + getViolatedPolicies()[i], true));
                if (i < getViolatedPolicies().length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ");
            sb.append("]");
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("errorCause = ");
        if (getErrorCause() == null) {
            sb.append("null");
        } else {
            // The label is fixed text, and each element is printed by its own toString whatever
            // its class.
            sb.append("(vmodl.MethodFault) [\n");
            for (int i=0; i < getErrorCause().length; i++)
            {
                sb.append("      ");
                sb.append(StringUtil.indent("" + getErrorCause()[i], true));
                if (i < getErrorCause().length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ");
            sb.append("]");
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("operationalStatus = ");
        if (getOperationalStatus() == null) {
            sb.append("null");
        } else {
            sb.append(StringUtil.indent("" + getOperationalStatus(), false));
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("info = ");
        if (getInfo() == null) {
            sb.append("null");
        } else {
            sb.append(StringUtil.indent("" + getInfo(), false));
        }
        // The last property ends with a plain newline rather than a comma, just before the closing
        // brace.
        sb.append("\n");
        sb.append("}");
        return sb.toString();
    }
    // Not referenced by any field of this class, since complianceStatus is stored as a String;
    // these constants list the named status values.
    @versionClass({ version1.class })
    @wsdlName("PbmComplianceStatus")
    public static enum ComplianceStatus {
        compliant, 
        nonCompliant, 
        unknown, 
        notApplicable, 
        outOfDate, 
    }
    // Added in version11, matching the version class on the complianceTaskStatus accessors.
    @versionClass({ version11.class })
    @wsdlName("PbmComplianceResultComplianceTaskStatus")
    public static enum ComplianceTaskStatus {
        inProgress, 
        success, 
        failed, 
    }
}
