/*
 * Aggregates compliance for one server entity: the oldest check time, the overall compliance and
 * task status strings, the individual ComplianceResult entries, any error causes and a deprecated
 * mismatch flag. Callers fill it through the seven-argument constructor or the setters and read it
 * back through the getters. Arrays are stored as given, with no copy made here. toString walks
 * every property in the order @propertyOrder lists, printing arrays element by element and nested
 * objects indented.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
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

@versionClass(version1.class)
@wsdlName("PbmRollupComplianceResult")
@data
@propertyOrder({"oldestCheckTime","entity","overallComplianceStatus","overallComplianceTaskStatus","result","errorCause","profileMismatch"})
public class RollupComplianceResult extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    public Calendar oldestCheckTime;
    public ServerObjectRef entity;
    // Status values are plain strings; no setter here checks them against a fixed set, so any
    // value, including null, is stored.
    public String overallComplianceStatus;
    public String overallComplianceTaskStatus;
    public ComplianceResult[] result;
    // Typed as Exception, yet toString prints these under the label vmodl.MethodFault.
    public Exception[] errorCause;
    // A primitive, so unlike the other fields it can never be null and reads false on a
    // default-constructed object.
    public boolean profileMismatch;

    public RollupComplianceResult() {
    }

    public RollupComplianceResult(
        Calendar oldestCheckTime,
        ServerObjectRef entity,
        String overallComplianceStatus,
        String overallComplianceTaskStatus,
        ComplianceResult[] result,
        Exception[] errorCause,
        boolean profileMismatch)
    {
        this.oldestCheckTime = oldestCheckTime;
        this.entity = entity;
        this.overallComplianceStatus = overallComplianceStatus;
        this.overallComplianceTaskStatus = overallComplianceTaskStatus;
        this.result = result;
        this.errorCause = errorCause;
        this.profileMismatch = profileMismatch;
    }

    @versionClass(version1.class)
    public Calendar getOldestCheckTime() {
        return this.oldestCheckTime;
    }

    @versionClass(version1.class)
    public void setOldestCheckTime(Calendar oldestCheckTime) {
        this.oldestCheckTime = oldestCheckTime;
    }

    @versionClass(version1.class)
    public ServerObjectRef getEntity() {
        return this.entity;
    }

    @versionClass(version1.class)
    public void setEntity(ServerObjectRef entity) {
        this.entity = entity;
    }

    @versionClass(version1.class)
    public String getOverallComplianceStatus() {
        return this.overallComplianceStatus;
    }

    @versionClass(version1.class)
    public void setOverallComplianceStatus(String overallComplianceStatus) {
        this.overallComplianceStatus = overallComplianceStatus;
    }

    // Tagged with version11 rather than version1, like the errorCause accessors; the other
    // properties carry version1.
    @optional
    @versionClass(version11.class)
    public String getOverallComplianceTaskStatus() {
        return this.overallComplianceTaskStatus;
    }

    @optional
    @versionClass(version11.class)
    public void setOverallComplianceTaskStatus(String overallComplianceTaskStatus) {
        this.overallComplianceTaskStatus = overallComplianceTaskStatus;
    }

    // Returns the stored array itself, so changes to its elements show through this object; a null
    // array and an empty one stay distinct, and toString prints them differently.
    @list
    @optional
    @versionClass(version1.class)
    public ComplianceResult[] getResult() {
        return this.result;
    }

    @list
    @optional
    @versionClass(version1.class)
    public void setResult(ComplianceResult[] result) {
        this.result = result;
    }

    @list
    @optional
    @versionClass(version11.class)
    public Exception[] getErrorCause() {
        return this.errorCause;
    }

    @list
    @optional
    @versionClass(version11.class)
    public void setErrorCause(Exception[] errorCause) {
        this.errorCause = errorCause;
    }

    // Both accessors of this flag are deprecated, yet toString still reads it through
    // isProfileMismatch.
    @versionClass(version1.class)
    @Deprecated
    public boolean isProfileMismatch() {
        return this.profileMismatch;
    }

    @versionClass(version1.class)
    @Deprecated
    public void setProfileMismatch(boolean profileMismatch) {
        this.profileMismatch = profileMismatch;
    }

    @Override
    @SuppressWarnings("nls")
    public String toString() {
        // This local builder shadows the field also named result, so the field is read here
        // through getResult, not by its bare name.
        final StringBuilder result = new StringBuilder(360);
        result.append("(pbm.compliance.RollupComplianceResult) {\n");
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
        result.append("   ").append("oldestCheckTime = ").append(this.getOldestCheckTime()).append(",\n");
        result.append("   ").append("entity = ");
        // The entity text is indented with false, while array elements pass true; a null entity
        // prints null without calling StringUtil.indent.
        if (this.getEntity() == null)
            result.append("null");
        else {
            result.append(
                StringUtil.indent("" + this.getEntity(), false));
        }
        result.append(",\n");
        result.append("   ").append("overallComplianceStatus = ").append(this.getOverallComplianceStatus()).append(",\n");
        result.append("   ").append("overallComplianceTaskStatus = ").append(this.getOverallComplianceTaskStatus()).append(",\n");
        result.append("   ").append("result = ");
        // A null array prints null; an empty one prints the type label line and then a closing
        // bracket with no elements. With two results, a comma follows only the first element.
        if (this.getResult() == null)
            result.append("null");
        else {
            result.append("(pbm.compliance.ComplianceResult) [\n");
            for (int i0 = 0; i0 < this.getResult().length; i0++) {
                result.append("      ").append(
                    StringUtil.indent("" + this.getResult()[i0], true));
                if (i0 < this.getResult().length-1) {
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
        // profileMismatch is the last line and so ends without a comma, just before the closing
        // brace.
        result.append("   ").append("profileMismatch = ").append(this.isProfileMismatch()).append("\n");
        result.append("}");
        return result.toString();
    }
}
