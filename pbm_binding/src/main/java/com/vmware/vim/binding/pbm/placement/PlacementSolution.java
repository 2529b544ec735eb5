/*
 * Describes one placement solution as a list of subject assignments plus an optional list of cost
 * entries of type HubSelectionInfo. Both lists are plain arrays. The constructor, public fields
 * and accessors set them by reference. The subjectAssignment accessors are tagged @list only,
 * while the cost accessors are also tagged @optional. Nothing in the class enforces either tag or
 * links the two arrays' lengths. toString prints the dynamic fields, the assignments, then the
 * costs.
 */
package com.vmware.vim.binding.pbm.placement;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * The data object defines a placement solution.
 * <p>A placement solution is formed by a set of subject assignments,
 * optionally together with a cost for them.
 * 
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmPlacementSolution")
@data
@propertyOrder({"subjectAssignment", "cost"})
public class PlacementSolution
    extends DynamicDataImpl {

    // The fixed serialVersionUID keeps previously serialized solutions readable after
    // recompilation.
    private static final long serialVersionUID = 1L;

    /**
     * An array of subject assignments for the solution.
     * 
     */
    public SubjectAssignment[] subjectAssignment;
    /**
     * Optional cost information for the subject assignments.
     * 
     */
    public HubSelectionInfo[] cost;

    public PlacementSolution() {
    }

    public PlacementSolution(
        SubjectAssignment[] subjectAssignment,
        HubSelectionInfo[] cost)
    {
        super();
        // Both arrays are kept by reference, so a caller that reuses an array after construction
        // changes this solution too.
        this.subjectAssignment = subjectAssignment;
        // Cost may be null. toString then prints cost = null rather than an empty list.
        this.cost = cost;
    }

    @list
    @versionClass(version1.class)
    public SubjectAssignment[] getSubjectAssignment()
    {
        return this.subjectAssignment;
    }

    // Although the tags mark this list as not optional, the setter accepts null without complaint.
    @list
    @versionClass(version1.class)
    public void setSubjectAssignment(SubjectAssignment[] subjectAssignment)
    {
        this.subjectAssignment = subjectAssignment;
    }

    @list
    @optional
    @versionClass(version1.class)
    public HubSelectionInfo[] getCost()
    {
        return this.cost;
    }

    // The @optional tag on the cost accessors lets callers leave cost unset, unlike
    // subjectAssignment.
    @list
    @optional
    @versionClass(version1.class)
    public void setCost(HubSelectionInfo[] cost)
    {
        this.cost = cost;
    }

    @Override
    public String toString()
    {
        // Each list is written as a type header, indented elements separated by commas and a
        // closing bracket. A null list prints as null.
        StringBuilder sb = new StringBuilder(160);
        sb.append("(pbm.placement.PlacementSolution) {\n");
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
        sb.append("   ").append("subjectAssignment = ");
        if (this.getSubjectAssignment() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.placement.SubjectAssignment) [\n");
            for(int i = 0; i < this.getSubjectAssignment().length; i++) {
                // An assignment that is null prints as null through the "" + concatenation instead
                // of failing.
                sb.append("      ").append(StringUtil.indent("" + this.getSubjectAssignment()[i], true));
                if(i < this.getSubjectAssignment().length -1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ").append("]");
        }
        sb.append(",\n");
        sb.append("   ").append("cost = ");
        if (this.getCost() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.placement.HubSelectionInfo) [\n");
            for(int i = 0; i < this.getCost().length; i++) {
                // Cost entries are printed in array order, with a comma after all but the last.
                // For one entry, the loop writes it with no comma at all.
                sb.append("      ").append(StringUtil.indent("" + this.getCost()[i], true));
                if(i < this.getCost().length -1) {
                    sb.append(",");
                }
                sb.append("\n");
            }
            sb.append("   ").append("]");
        }
        // The closing brace follows the last list directly, so no comma trails the cost block.
        sb.append("\n}");

        return sb.toString();
    }
}
