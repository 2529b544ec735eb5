/*
 * Carries one string property, ssoTokenXml, as a UserAuth subtype, with the constructor, getter,
 * setter and public field all sharing that one field. toString repeats the base listing of dynamic
 * type and dynamic properties, then adds the string.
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
@wsdlName("PbmUserAuthSsoToken")
@data
@propertyOrder("ssoTokenXml")
public class UserAuthSsoToken extends UserAuth {

    private static final long serialVersionUID = 1L;

    public UserAuthSsoToken() {
    }

    public UserAuthSsoToken(
        final String ssoTokenXml) {
        // Stored as given; no parsing or validation of the XML text happens in this class.
        this.ssoTokenXml = ssoTokenXml;
    }

    @versionClass(unstable.class)
    public String getSsoTokenXml() { return ssoTokenXml; }
    @versionClass(unstable.class)
    public void setSsoTokenXml(final String ssoTokenXml) { this.ssoTokenXml = ssoTokenXml; }

    public String ssoTokenXml;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(120);
        buf.append("(pbm.profile.UserAuthSsoToken) {\n");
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
        // This comma separates the dynamic property block from ssoTokenXml; the base UserAuth
        // listing omits it because it has no further fields.
        buf.append(",\n");
        // The string is appended as is, without indentation, so a multi-line value does not follow
        // the listing's indent pattern.
        buf.append("   ").append("ssoTokenXml = ").append(this.getSsoTokenXml()).append("\n");
        buf.append("}");
        return buf.toString();
    }
}
