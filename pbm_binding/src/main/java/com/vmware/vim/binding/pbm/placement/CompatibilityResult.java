/*
 * Reports the outcome of a compatibility check for one placement hub: the hub itself, the matching
 * resources, a count, utilization figures, and any warnings or errors. Hub, warning and error are
 * tagged with version1, while matchingResources, howMany and utilization carry version11. All six
 * fields are public and are filled by the six-argument constructor or by the setters. toString
 * walks them in the declared property order, after the inherited dynamic fields.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Contains the result of the compatibility check.
 */
@versionClass(version1.class)
@wsdlName("PbmPlacementCompatibilityResult")
@data
@propertyOrder({"hub", "matchingResources", "howMany", "utilization", "warning", "error"})
public class CompatibilityResult extends DynamicDataImpl {
    private static final long serialVersionUID = 1L;

    // The only field whose accessors have no optional marker.
    public PlacementHub hub;
    public MatchingResources[] matchingResources;
    // Boxed so it can be absent; a null value prints as null in toString.
    public Long howMany;
    public ResourceUtilization[] utilization;
    // Typed as Exception arrays, although toString labels these lists as vmodl.MethodFault.
    public Exception[] warning;
    public Exception[] error;

    public CompatibilityResult() {
        super();
    }

    // The parameters follow the property order, and each array is stored by reference, so later
    // changes to a caller's array show through this object.
    public CompatibilityResult(
        PlacementHub hub,
        MatchingResources[] matchingResources,
        Long howMany,
        ResourceUtilization[] utilization,
        Exception[] warning,
        Exception[] error) {
        super();
        this.hub = hub;
        this.matchingResources = matchingResources;
        this.howMany = howMany;
        this.utilization = utilization;
        this.warning = warning;
        this.error = error;
    }

    @versionClass(version1.class)
    public PlacementHub getHub() {
        return this.hub;
    }

    @versionClass(version1.class)
    public void setHub(PlacementHub hub) {
        this.hub = hub;
    }

    // Returns the stored array itself, not a copy, so writing into its elements changes this
    // result.
    @list
    @optional
    @versionClass(version11.class)
    public MatchingResources[] getMatchingResources() {
        return this.matchingResources;
    }

    @list
    @optional
    @versionClass(version11.class)
    public void setMatchingResources(MatchingResources[] matchingResources) {
        this.matchingResources = matchingResources;
    }

    @optional
    @versionClass(version11.class)
    public Long getHowMany() {
        return this.howMany;
    }

    @optional
    @versionClass(version11.class)
    public void setHowMany(Long howMany) {
        this.howMany = howMany;
    }

    @list
    @optional
    @versionClass(version11.class)
    public ResourceUtilization[] getUtilization() {
        return this.utilization;
    }

    @list
    @optional
    @versionClass(version11.class)
    public void setUtilization(ResourceUtilization[] utilization) {
        this.utilization = utilization;
    }

    @list
    @optional
    @versionClass(version1.class)
    public Exception[] getWarning() {
        return this.warning;
    }

    @list
    @optional
    @versionClass(version1.class)
    public void setWarning(Exception[] warning) {
        this.warning = warning;
    }

    @list
    @optional
    @versionClass(version1.class)
    public Exception[] getError() {
        return this.error;
    }

    @list
    @optional
    @versionClass(version1.class)
    public void setError(Exception[] error) {
        this.error = error;
    }

    @Override
    public String toString() {
        // 320 allows for six fields plus nested content, but it is only an initial size.
        StringBuilder buffer = new StringBuilder(320);
        buffer.append("(pbm.placement.CompatibilityResult) {\n");

        buffer.append("   ");
        buffer.append("dynamicType").append(" = ").append(this.getDynamicType()).append(",\n");

        buffer.append("   ");
        buffer.append("dynamicProperty").append(" = ");
        if (this.getDynamicProperty() == null) {
            buffer.append("null");
        } else {
            buffer.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
                buffer.append("      ");
                buffer.append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                buffer.append((i < this.getDynamicProperty().length - 1) ? "," : "");
                buffer.append("\n");
            }
            buffer.append("   ").append("]");
        }
        buffer.append(",\n");

        buffer.append("   ");
        // The hub is rendered as one indented nested object, unlike the array fields, which use a
        // bracketed list with one element per line.
        buffer.append("hub").append(" = ").append((this.getHub() == null)
            ? "null"
            : StringUtil.indent(
                "" + this.getHub(),
                false)).append(",\n");

        buffer.append("   ");
        buffer.append("matchingResources").append(" = ");
        // Same pattern as the dynamic property list: null prints null, an empty array prints just
        // the brackets, and every element but the last gets a trailing comma.
        if (this.getMatchingResources() == null) {
            buffer.append("null");
        } else {
            buffer.append("(pbm.placement.MatchingResources) [\n");
            for (int i = 0; i < this.getMatchingResources().length; i++) {
                buffer.append("      ");
                buffer.append(StringUtil.indent("" + this.getMatchingResources()[i], true));
                buffer.append((i < this.getMatchingResources().length - 1) ? "," : "");
                buffer.append("\n");
            }
            buffer.append("   ").append("]");
        }
        buffer.append(",\n");

        buffer.append("   ");
        // A null count prints as null; a value such as 5 prints as "howMany = 5,".
        buffer.append("howMany").append(" = ").append(this.getHowMany()).append(",\n");

        buffer.append("   ");
        buffer.append("utilization").append(" = ");
        if (this.getUtilization() == null) {
            buffer.append("null");
        } else {
            buffer.append("(pbm.placement.ResourceUtilization) [\n");
            // Each utilization element is converted through string concatenation, so a null
            // element inside the array prints as null instead of failing.
            for (int i = 0; i < this.getUtilization().length; i++) {
                buffer.append("      ");
                buffer.append(StringUtil.indent("" + this.getUtilization()[i], true));
                buffer.append((i < this.getUtilization().length - 1) ? "," : "");
                buffer.append("\n");
            }
            buffer.append("   ").append("]");
        }
        buffer.append(",\n");

        buffer.append("   ");
        buffer.append("warning").append(" = ");
        if (this.getWarning() == null) {
            buffer.append("null");
        } else {
            // The label says vmodl.MethodFault while the elements are whatever Exception instances
            // were stored; each is turned into text through its own toString.
            buffer.append("(vmodl.MethodFault) [\n");
            for (int i = 0; i < this.getWarning().length; i++) {
                buffer.append("      ");
                buffer.append(StringUtil.indent("" + this.getWarning()[i], true));
                buffer.append((i < this.getWarning().length - 1) ? "," : "");
                buffer.append("\n");
            }
            buffer.append("   ").append("]");
        }
        buffer.append(",\n");

        buffer.append("   ");
        buffer.append("error").append(" = ");
        if (this.getError() == null) {
            buffer.append("null");
        } else {
            // error is the last field, so after its list only a newline comes before the closing
            // brace.
            buffer.append("(vmodl.MethodFault) [\n");
            for (int i = 0; i < this.getError().length; i++) {
                buffer.append("      ");
                buffer.append(StringUtil.indent("" + this.getError()[i], true));
                buffer.append((i < this.getError().length - 1) ? "," : "");
                buffer.append("\n");
            }
            buffer.append("   ").append("]");
        }
        buffer.append("\n");

        buffer.append("}");
        return buffer.toString();
    }
}
