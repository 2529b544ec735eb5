/*
 * Pairs a hub type with an identifier within that type, so a hub can be named in a placement
 * search without any other data. Both values are plain strings that the constructor, public fields
 * and accessors all set directly. No check ties hubId to hubType or rejects null. toString lists
 * the dynamic fields, then the two strings.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * This data object models a hub type specific identifier that can be used for
 * finding the compatibility result for this hub.
 * <p>This data object serves as a parameter to the findMatchingHub API.
 * 
 */
@versionClass(version1.class)
@wsdlName("PbmPlacementHub")
@data
@propertyOrder({"hubType", "hubId"})
public class PlacementHub
    extends DynamicDataImpl {

    // A fixed version number keeps serialized instances readable across rebuilds that leave the
    // fields unchanged.
    private static final long serialVersionUID = 1L;

    /**
     * The hub type.
     * 
     */
    public String hubType;
    /**
     * The id for the specified hub type.
     * 
     */
    public String hubId;

    public PlacementHub() {
    }

    public PlacementHub(
        String hubType,
        String hubId)
    {
        super();
        // Neither argument is checked, so null or empty strings are stored and later printed as
        // given.
        this.hubType = hubType;
        this.hubId = hubId;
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

    @versionClass(version1.class)
    public String getHubId()
    {
        return this.hubId;
    }

    @versionClass(version1.class)
    public void setHubId(String hubId)
    {
        this.hubId = hubId;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(160);
        sb.append("(pbm.placement.PlacementHub) {\n");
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
        // StringBuilder.append of a null String writes the four characters null, so an unset
        // hubType or hubId prints without error.
        sb.append("   ").append("hubType = ").append(this.getHubType()).append(",\n");
        // No comma follows the last field, and the closing brace is added on the next line.
        sb.append("   ").append("hubId = ").append(this.getHubId());
        sb.append("\n}");

        return sb.toString();
    }
}
