/*
 * A UserAuth subtype holding two strings, a vcSessionId and a username, set through the
 * two-argument constructor, the setters or the public fields. Neither property carries the
 * optional marker used on properties elsewhere, and the constructor's parameter order matches the
 * property-order annotation. toString prints the base dynamic fields, then both strings in that
 * order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(unstable.class)
@wsdlName("PbmUserAuthVcSessionId")
@data
@propertyOrder({"vcSessionId", "username"})
public class UserAuthVcSessionId extends UserAuth {

    private static final long serialVersionUID = 1L;

    public UserAuthVcSessionId() {
    }

    public UserAuthVcSessionId(
        final String vcSessionId,
        final String username) {
        // Neither argument is checked, so either may be null even though the properties are not
        // marked optional.
        this.vcSessionId = vcSessionId;
        this.username = username;
    }

    @versionClass(unstable.class)
    public String getVcSessionId() { return vcSessionId; }
    @versionClass(unstable.class)
    public void setVcSessionId(final String vcSessionId) { this.vcSessionId = vcSessionId; }

    @versionClass(unstable.class)
    public String getUsername() { return username; }
    @versionClass(unstable.class)
    public void setUsername(final String username) { this.username = username; }

    public String vcSessionId;
    public String username;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(160);
        buf.append("(pbm.profile.UserAuthVcSessionId) {\n");
        buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        buf.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null) {
            buf.append("null");
        } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
                buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                if (i < this.getDynamicProperty().length - 1) buf.append(",");
                buf.append("\n");
            }
            buf.append("   ").append("]");
        }
        buf.append(",\n");
        // vcSessionId is followed by a comma because username comes after it; username, the last
        // property, ends with a bare newline.
        buf.append("   ").append("vcSessionId = ").append(this.getVcSessionId()).append(",\n");
        // A null string appends the text null through StringBuilder.
        buf.append("   ").append("username = ").append(this.getUsername()).append("\n");
        buf.append("}");
        return buf.toString();
    }
}
