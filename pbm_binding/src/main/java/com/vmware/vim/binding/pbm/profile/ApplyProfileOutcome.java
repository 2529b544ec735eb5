/*
 * Holds the result of applying a profile: the profile id it concerns, one entry per
 * reconfiguration task, and an optional fault. The constructor, the public fields and the setters
 * all write the same three fields that the getters read. toString reads each value through its
 * getter. It prints the inherited dynamicType and dynamicProperty first, then profileId,
 * reconfigOutcome and fault in propertyOrder order, as a brace-delimited, indented text dump.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass( version1.class)
@wsdlName( "PbmProfileApplyOutcome")
@data
@propertyOrder({ "profileId", "reconfigOutcome", "fault" })
public class ApplyProfileOutcome extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    /**
     * The attached profile id.
     */
    public ProfileId profileId;

    /**
     * The outcome of each reconfiguration task.
     */
    public ReconfigOutcome[] reconfigOutcome;

    // Any exception type fits here; toString renders it with Throwable's own toString, which gives
    // the class name and, if there is one, the message.
    public Exception fault;

    public ApplyProfileOutcome() {
    }

    // Stores the given references as they are, without copying the array, so later changes to the
    // caller's array show up here too.
    public ApplyProfileOutcome(
            ProfileId profileId,
            ReconfigOutcome[] reconfigOutcome,
            Exception fault) {
        this.profileId = profileId;
        this.reconfigOutcome = reconfigOutcome;
        this.fault = fault;
    }


    /**
     *  The attached profile id.
     */
    @versionClass(version1.class)
    public ProfileId getProfileId() {
        return this.profileId;
    }

    /**
     *  The attached profile id.
     */
    @versionClass(version1.class)
    public void setProfileId(ProfileId profileid) {
        this.profileId = profileid;
    }

    /**
     *  The outcome of each reconfiguration task.
     */
    @list
    @optional
    @versionClass(version1.class)
    public ReconfigOutcome[] getReconfigOutcome() {
        return this.reconfigOutcome;
    }

    /**
     *  The outcome of each reconfiguration task.
     */
    @list
    @optional
    @versionClass(version1.class)
    public void setReconfigOutcome(ReconfigOutcome[] reconfigoutcome) {
        this.reconfigOutcome = reconfigoutcome;
    }

    @optional
    @versionClass( version11.class )
    public Exception getFault() {
      return this.fault;
    }

    @optional
    @versionClass( version11.class )
    public void setFault(Exception fault) {
      this.fault = fault;
    }

    @Override
    public String toString() {
        // 200 is only a starting capacity; the builder grows when nested values print longer.
        StringBuilder sb = new StringBuilder(200);
        sb.append("(pbm.profile.ApplyProfileOutcome) {\n");

        sb.append("   ").append("dynamicType = ");
        sb.append(getDynamicType());
        sb.append(",\n");

        sb.append("   ").append("dynamicProperty = ");

        // Null and empty arrays print differently: null gives the word null, while a zero-length
        // array gives the type label, an opening bracket and then a closing bracket on the next
        // line.
        if (getDynamicProperty() == null) {
            sb.append("null");
        } else {
            sb.append("(vmodl.DynamicProperty) [\n");
            for (int i1 = 0; i1 < getDynamicProperty().length; i1++) {
                sb.append("      ").append(
                        StringUtil.indent("" + getDynamicProperty()[i1], true));
                // A comma follows every element but the last: with two entries the output is the
                // first entry, a comma and a newline, then the second entry, a newline and the
                // closing bracket.
                if (i1 < getDynamicProperty().length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }

            sb.append("   ").append("]");
        }
        sb.append(",\n");

        sb.append("   ").append("profileId = ");

        if (getProfileId() == null) {
            sb.append("null");
        } else {
            // Concatenating with an empty string calls the value's toString; array elements pass
            // true to indent, while single nested values pass false.
            sb.append(StringUtil.indent("" + getProfileId(), false));
        }
        sb.append(",\n");

        sb.append("   ").append("reconfigOutcome = ");

        if (getReconfigOutcome() == null) {
            sb.append("null");
        } else {
            sb.append("(pbm.profile.ReconfigOutcome) [\n");
            for (int i1 = 0; i1 < getReconfigOutcome().length; i1++) {
                sb.append("      ").append(
                        StringUtil.indent("" + getReconfigOutcome()[i1], true));
                if (i1 < getReconfigOutcome().length - 1) {
                    sb.append(",");
                }
                sb.append("\n");
            }

            sb.append("   ").append("]");
        }
        sb.append(",\n");

        sb.append("   ").append("fault = ");

        if (getFault() == null) {
            sb.append("null");
        } else {
            sb.append(StringUtil.indent("" + getFault(), false));
        }
        // The last field closes with a newline and brace instead of a comma, so adding a field
        // after fault means moving this terminator.
        sb.append("\n}");

        return sb.toString();
    }
}
