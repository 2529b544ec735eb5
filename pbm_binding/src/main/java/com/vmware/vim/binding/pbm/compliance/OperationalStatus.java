/*
 * Holds an optional snapshot of an operation's state for a compliance check: a health flag, an
 * estimated completion time, a progress count and a transitional flag. Each is a nullable wrapper,
 * so an unset value stays null rather than false or zero. Values arrive through the all-fields
 * constructor or the setters and are read back through the getters. Two deprecated is-accessors
 * return the same fields as their get twins. toString reads every field through those accessors to
 * build an indented multi-line dump that also covers the dynamic properties inherited from
 * DynamicDataImpl.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

import java.util.Calendar;

@versionClass(version1.class)
@wsdlName("PbmComplianceOperationalStatus")
@data
@propertyOrder({"healthy","operationETA","operationProgress","transitional"})
public class OperationalStatus extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    // Public like the other fields, so callers may write it directly and bypass setHealthy; both
    // paths end in the same field.
    public Boolean healthy;
    public Calendar operationETA;
    public Long operationProgress;
    public Boolean transitional;

    public OperationalStatus() {
    }

    public OperationalStatus(
        Boolean healthy,
        Calendar operationETA,
        Long operationProgress,
        Boolean transitional)
    {
        this.healthy = healthy;
        this.operationETA = operationETA;
        this.operationProgress = operationProgress;
        this.transitional = transitional;
    }

    // Returns the same field as getHealthy; toString still calls this deprecated form, so removing
    // it means changing toString too.
    @optional
    @versionClass(version1.class)
    @Deprecated
    public Boolean isHealthy() {
        return this.healthy;
    }

    @optional
    @versionClass(version1.class)
    public Boolean getHealthy() {
        return this.healthy;
    }

    @optional
    @versionClass(version1.class)
    public void setHealthy(Boolean healthy) {
        this.healthy = healthy;
    }

    @optional
    @versionClass(version1.class)
    public Calendar getOperationETA() {
        return this.operationETA;
    }

    @optional
    @versionClass(version1.class)
    public void setOperationETA(Calendar operationETA) {
        this.operationETA = operationETA;
    }

    @optional
    @versionClass(version1.class)
    public Long getOperationProgress() {
        return this.operationProgress;
    }

    @optional
    @versionClass(version1.class)
    public void setOperationProgress(Long operationProgress) {
        this.operationProgress = operationProgress;
    }

    @optional
    @versionClass(version1.class)
    @Deprecated
    public Boolean isTransitional() {
        return this.transitional;
    }

    @optional
    @versionClass(version1.class)
    public Boolean getTransitional() {
        return this.transitional;
    }

    @optional
    @versionClass(version1.class)
    public void setTransitional(Boolean transitional) {
        this.transitional = transitional;
    }

    @Override
    @SuppressWarnings("nls")
    public String toString() {
        // The capacity of 240 is only a starting size; the builder grows when nested dynamic
        // properties make the text longer.
        final StringBuilder result = new StringBuilder(240);
        result.append("(pbm.compliance.OperationalStatus) {\n");
        result.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        result.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null)
            result.append("null");
        else {
            result.append("(vmodl.DynamicProperty) [\n");
            // A comma follows every element but the last: with three properties, commas come after
            // indices 0 and 1 only. An empty array prints the opening bracket line and then the
            // closing bracket with nothing between.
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
        // A null Boolean, Calendar or Long is appended as the text null, so an unset field still
        // gets its own line.
        result.append("   ").append("healthy = ").append(this.isHealthy()).append(",\n");
        result.append("   ").append("operationETA = ").append(this.getOperationETA()).append(",\n");
        result.append("   ").append("operationProgress = ").append(this.getOperationProgress()).append(",\n");
        result.append("   ").append("transitional = ").append(this.isTransitional()).append("\n");
        result.append("}");
        return result.toString();
    }
}
