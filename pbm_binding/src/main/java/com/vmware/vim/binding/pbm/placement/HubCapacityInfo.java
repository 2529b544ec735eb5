/*
 * Records how much of one capacity category remains, as a pair of a category string and a
 * remaining percentage. HubSelectionInfo holds an array of these. The type is marked internal, and
 * toString prints the inherited dynamic fields and then both values.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Information about the capacity for a specified capacity category.
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementHubCapacityInfo")
@data
@propertyOrder({"capacityCategory", "percentageRemaining"})
public class HubCapacityInfo extends DynamicDataImpl {
    private static final long serialVersionUID = 1L;

    // Free-form text; no fixed set of categories is enforced here.
    public String capacityCategory;
    // A primitive long, so it is never absent: the no-argument constructor leaves it at 0, and
    // nothing here limits it to the range 0 to 100.
    public long percentageRemaining;

    public HubCapacityInfo() {
        super();
    }

    // Stores both values exactly as passed, with no range or null checks.
    public HubCapacityInfo(String capacityCategory, long percentageRemaining) {
        super();
        this.capacityCategory = capacityCategory;
        this.percentageRemaining = percentageRemaining;
    }

    @versionClass(version1.class)
    public String getCapacityCategory() {
        return this.capacityCategory;
    }

    @versionClass(version1.class)
    public void setCapacityCategory(String capacityCategory) {
        this.capacityCategory = capacityCategory;
    }

    @versionClass(version1.class)
    public long getPercentageRemaining() {
        return this.percentageRemaining;
    }

    @versionClass(version1.class)
    public void setPercentageRemaining(long percentageRemaining) {
        this.percentageRemaining = percentageRemaining;
    }

    @Override
    public String toString() {
        // Starting capacity only; the builder grows as needed.
        StringBuilder buffer = new StringBuilder(160);
        buffer.append("(pbm.placement.HubCapacityInfo) {\n");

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
        // A null category prints as null, because appending a null String writes that word.
        buffer.append("capacityCategory").append(" = ").append(this.getCapacityCategory())
            .append(",\n");

        buffer.append("   ");
        // Printed as a plain number; for example, 35 gives "percentageRemaining = 35", with no
        // percent sign and, as the last field, no comma.
        buffer.append("percentageRemaining").append(" = ")
            .append(this.getPercentageRemaining()).append("\n");

        buffer.append("}");
        return buffer.toString();
    }
}
