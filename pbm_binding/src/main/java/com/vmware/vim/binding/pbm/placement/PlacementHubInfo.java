/*
 * Ties a PlacementHub to a hub type string as one record. Both fields are set through the
 * constructor, the public fields or the accessors, with no checks. toString prints the dynamic
 * fields, then the nested hub's own multi-line text, then the hub type.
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
 * Represents a placement hub and corresponding type of hub.
 * 
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementHubInfo")
@data
@propertyOrder({"hub", "hubType"})
public class PlacementHubInfo
    extends DynamicDataImpl {

    // A fixed value keeps Java serialization from treating a rebuilt class as incompatible with
    // data already written.
    private static final long serialVersionUID = 1L;

    /**
     * A placement hub.
     * 
     */
    public PlacementHub hub;
    /**
     * Hub type for the placement hub.
     * 
     */
    public String hubType;

    public PlacementHubInfo() {
    }

    public PlacementHubInfo(
        PlacementHub hub,
        String hubType)
    {
        super();
        // The hub object is shared, not copied, so changes made to it elsewhere show up here.
        this.hub = hub;
        // This hubType is stored apart from the hubType inside hub. Nothing in this class keeps
        // the two equal, so they can differ.
        this.hubType = hubType;
    }

    @versionClass(version1.class)
    public PlacementHub getHub()
    {
        return this.hub;
    }

    @versionClass(version1.class)
    public void setHub(PlacementHub hub)
    {
        this.hub = hub;
    }

    @versionClass(version1.class)
    public String getHubType()
    {
        return this.hubType;
    }

    @versionClass(version1.class)
    public void setHubType(String hubType)
    {
        this.hubType = hubType;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(160);
        sb.append("(pbm.placement.PlacementHubInfo) {\n");
        sb.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        sb.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null) {
            sb.append("null");
        } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for(int i = 0; i < this.getDynamicProperty().length; i++) {
                sb.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                if(i < this.getDynamicProperty().length -1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ").append("]");
        }
        sb.append(",\n");
        sb.append("   ").append("hub = ");
        // A null hub prints as null. Otherwise the hub's own toString output is embedded through
        // StringUtil.indent.
        if (this.getHub() == null) {
            sb.append("null");
        } else {
            sb.append(StringUtil.indent("" + this.getHub(), false));
        }
        sb.append(",\n");
        // Printed last without a trailing comma. A null hubType appears as null through
        // StringBuilder.append.
        sb.append("   ").append("hubType = ").append(this.getHubType());
        sb.append("\n}");

        return sb.toString();
    }
}
