/*
 * Pairs an optional ComplianceResult with a datastore accessibility string for one entity, as an
 * internal version14 data object. The constructors and accessors read and write the two public
 * fields directly. toString prints the fields after the inherited dynamic properties, in the same
 * layout ComplianceResult uses, nesting the whole compliance block through StringUtil.indent. The
 * nested enum lists three accessibility values, while the field itself stays a String.
 */
package com.vmware.vim.binding.pbm.compliance;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version14;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This type represents compliance and data store accessibility status of an
 * entity.
 */
@internal
@versionClass({ version14.class })
@wsdlName("PbmEntityHealthStatus")
@data
@propertyOrder( { "compliance", "datastoreAccessibilityStatus" })
public class EntityHealthStatus extends DynamicDataImpl {
    private static final long serialVersionUID = 1L;
    // Optional, so it may be null; toString then prints null in its place.
    public ComplianceResult compliance;
    // Not marked optional, unlike compliance. The setter stores any String without checking it
    // against the nested enum.
    public String datastoreAccessibilityStatus;
    // Default constructor
    public EntityHealthStatus() {
    }
    // Properties' constructor
    public EntityHealthStatus(
        ComplianceResult compliance,
        String datastoreAccessibilityStatus) {
        // Stores the ComplianceResult reference as given, so later changes to that object show
        // through this one.
        this.compliance = compliance;
        this.datastoreAccessibilityStatus = datastoreAccessibilityStatus;
    }
    /* Property getter for compliance */
    @optional
    @versionClass({ version14.class })
    public ComplianceResult getCompliance() {
        return this.compliance;
    }
    /* Property setter for compliance */
    @optional
    @versionClass({ version14.class })
    public void setCompliance(ComplianceResult compliance) {
        this.compliance = compliance;
    }
    /* Property getter for datastoreAccessibilityStatus */
    @versionClass({ version14.class })
    public String getDatastoreAccessibilityStatus() {
        return this.datastoreAccessibilityStatus;
    }
    /* Property setter for datastoreAccessibilityStatus */
    @versionClass({ version14.class })
    public void setDatastoreAccessibilityStatus(String datastoreAccessibilityStatus) {
        this.datastoreAccessibilityStatus = datastoreAccessibilityStatus;
    }
    @Override
    public String toString() {
        // 160 is an initial capacity; a nested ComplianceResult block can exceed it, and the
        // builder then grows.
        StringBuilder sb = new StringBuilder(160);
        sb.append("(pbm.compliance.EntityHealthStatus) {\n");
        sb.append("   ");
        sb.append("dynamicType = ");
        sb.append(getDynamicType());
        sb.append(",\n");
        sb.append("   ");
        sb.append("dynamicProperty = ");
        if (getDynamicProperty() == null) {
            sb.append("null");
        } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i=0; i < getDynamicProperty().length; i++)
            {
                sb.append("      ");
                sb.append(StringUtil.indent("" + getDynamicProperty()[i], true));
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
        sb.append("compliance = ");
        if (getCompliance() == null) {
            sb.append("null");
        } else {
            // The whole ComplianceResult.toString block is nested here through StringUtil.indent
            // with false, as for single objects in that class.
            sb.append(StringUtil.indent("" + getCompliance(), false));
        }
        sb.append(",\n");
        sb.append("   ");
        sb.append("datastoreAccessibilityStatus = ");
        // Printed as the raw String, or as null if it is unset.
        sb.append(getDatastoreAccessibilityStatus());
        sb.append("\n");
        sb.append("}");
        return sb.toString();
    }
    // Internal and version14, like the class. Its three constants are not referenced by the field,
    // which holds a String.
    @internal
    @versionClass({ version14.class })
    @wsdlName("PbmEntityHealthDatastoreAccessibilityStatus")
    public static enum DatastoreAccessibilityStatus {
        accessible, 
        partiallyAccessible, 
        notAccessible, 
    }
}
