/*
 * Holds the hosts found to match placement requirements as one compatibleHost array and serves as
 * the parent that MatchingReplicationResources extends. The constructor, the public field and the
 * accessor pair all act on that one array. toString renders the dynamic fields inherited from
 * DynamicDataImpl, then the host list, as an indented block.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * PBM entities matching the placement requirements.
 * 
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementMatchingResources")
@data
@propertyOrder({"compatibleHost"})
public class MatchingResources
    extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    // Public and shared with subclasses, which print it through getCompatibleHost. Null means no
    // list was set, while an empty array means a list with no hosts, and the two print
    // differently.
    public ServerObjectRef[] compatibleHost;

    public MatchingResources() {
    }

    public MatchingResources(
        ServerObjectRef[] compatibleHost)
    {
        // The explicit super() only runs DynamicDataImpl's no-argument constructor, the same one
        // the empty constructor reaches implicitly.
        super();
        // Kept by reference without copying, so the caller and this object see the same array.
        this.compatibleHost = compatibleHost;
    }

    @map
    @optional
    @versionClass(unstable.class)
    public ServerObjectRef[] getCompatibleHost()
    {
        return this.compatibleHost;
    }

    @map
    @optional
    @versionClass(unstable.class)
    public void setCompatibleHost(ServerObjectRef[] compatibleHost)
    {
        this.compatibleHost = compatibleHost;
    }

    @Override
    public String toString()
    {
        // The builder's starting capacity of 120 is only a sizing hint, and the builder grows past
        // it for longer lists.
        StringBuilder sb = new StringBuilder(120);
        sb.append("(pbm.placement.MatchingResources) {\n");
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
        sb.append("   ").append("compatibleHost = ");
        // A null list prints as the word null with no type header, so readers can tell it apart
        // from an empty list, which prints "(pbm.ServerObjectRef) [" and "]".
        if (this.getCompatibleHost() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.ServerObjectRef) [\n");
            for(int i = 0; i < this.getCompatibleHost().length; i++) {
                // Concatenating with "" makes a null host print as null instead of failing inside
                // the loop.
                sb.append("      ").append(StringUtil.indent("" + this.getCompatibleHost()[i], true));
                // Only entries before the last get a trailing comma. With three hosts, indexes 0
                // and 1 get one and index 2 does not.
                if(i < this.getCompatibleHost().length -1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ").append("]");
        }
        sb.append("\n}");

        return sb.toString();
    }
}
