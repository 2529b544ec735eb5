/*
 * Base data object for user authentication details, with no properties of its own;
 * UserAuthSsoToken and UserAuthVcSessionId extend it with their own fields. Its toString prints
 * only the inherited dynamic type and dynamic properties.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.unstable;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(unstable.class)
@wsdlName("PbmUserAuth")
@data
public class UserAuth extends DynamicDataImpl {

    /**
     * Fixed serial version, as in the subclasses.
     */
    private static final long serialVersionUID = 1L;

    public UserAuth() {
    }

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(80);
        buf.append("(pbm.profile.UserAuth) {\n");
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
        // With no properties after the dynamic ones, the listing closes with a newline and brace
        // instead of a comma; subclasses override toString to print their own fields.
        buf.append("\n");
        buf.append("}");
        return buf.toString();
    }
}
