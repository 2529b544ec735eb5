/*
 * Holds a placement match that also names replication groups. It adds a replicationGroup array to
 * the compatibleHost array inherited from MatchingResources. The two-argument constructor hands
 * compatibleHost to the parent and keeps replicationGroup itself. The accessors read and write the
 * same public fields, so constructor, setters and direct field access all share one state.
 * toString prints the inherited dynamic fields, then compatibleHost, then replicationGroup.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vim.vm.replication.ReplicationGroupId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * PBM entities supporting replication.
 * 
 */
@versionClass(version11.class)
@wsdlName("PbmPlacementMatchingReplicationResources")
@data
@propertyOrder({"replicationGroup"})
public class MatchingReplicationResources
    extends MatchingResources {

    // A fixed serialVersionUID keeps Java serialization from rejecting data written by an earlier
    // build of this class when only its methods change.
    private static final long serialVersionUID = 1L;

    // Public and also reached through the accessors. Null and an empty array stay distinct here:
    // toString prints the first as null and the second as a header followed by an empty bracket
    // pair.
    public ReplicationGroupId[] replicationGroup;

    public MatchingReplicationResources() {
    }

    public MatchingReplicationResources(
        ServerObjectRef[] compatibleHost,
        ReplicationGroupId[] replicationGroup)
    {
        // Storing compatibleHost is left to MatchingResources, so this class and its parent fill
        // the same inherited field.
        super(compatibleHost);
        // The caller's array reference is kept as is, not copied, so later edits to that array
        // show through this object.
        this.replicationGroup = replicationGroup;
    }

    @list
    @optional
    @versionClass(version11.class)
    public ReplicationGroupId[] getReplicationGroup()
    {
        return this.replicationGroup;
    }

    @list
    @optional
    @versionClass(version11.class)
    public void setReplicationGroup(ReplicationGroupId[] replicationGroup)
    {
        this.replicationGroup = replicationGroup;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder(160);
        sb.append("(pbm.placement.MatchingReplicationResources) {\n");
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
        if (this.getCompatibleHost() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.ServerObjectRef) [\n");
            for(int i = 0; i < this.getCompatibleHost().length; i++) {
                sb.append("      ").append(StringUtil.indent("" + this.getCompatibleHost()[i], true));
                if(i < this.getCompatibleHost().length -1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ").append("]");
        }
        sb.append(",\n");
        // This block follows the compatibleHost block and repeats the inherited layout, so the
        // output reads like the parent's with one more field at the end.
        sb.append("   ").append("replicationGroup = ");
        if (this.getReplicationGroup() == null) {
            sb.append("null");
        } else {
            sb.append("(vim.vm.replication.ReplicationGroupId) [\n");
            for(int i = 0; i < this.getReplicationGroup().length; i++) {
                // The "" + concatenation turns a null element into the text null rather than
                // throwing, before StringUtil.indent reshapes the element's own multi-line text.
                sb.append("      ").append(StringUtil.indent("" + this.getReplicationGroup()[i], true));
                // The comma goes after every element but the last. For two groups g1 and g2, i = 0
                // gives "g1," and i = 1 gives "g2" alone, each on its own line.
                if(i < this.getReplicationGroup().length -1) {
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
