/*
 * Wraps a single resource type string as a serializable data object. The one-argument constructor,
 * the setter and the public field all share one field. toString prints the inherited dynamic type
 * and dynamic properties, followed by that string.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@versionClass(version1.class)
@wsdlName("PbmProfileResourceType")
@data
@propertyOrder("resourceType")
public class ResourceType extends DynamicDataImpl {

    private static final long serialVersionUID = 1L;

    public ResourceType() {
    }

    public ResourceType(
        final String resourceType) {
        this.resourceType = resourceType;
    }

    @versionClass(version1.class)
    public String getResourceType() { return resourceType; }
    @versionClass(version1.class)
    public void setResourceType(final String resourceType) { this.resourceType = resourceType; }

    public String resourceType;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(120);
        buf.append("(pbm.profile.ResourceType) {\n");
        buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        buf.append("   ").append("dynamicProperty = ");
        // A null array prints null; an empty but non-null array prints the bracket header and then
        // a closing bracket with nothing between.
        if (this.getDynamicProperty() == null) {
            buf.append("null");
        } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
                // Concatenating with an empty string turns a null element into the text null
                // instead of throwing.
                buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                if (i < this.getDynamicProperty().length - 1) buf.append(",");
                buf.append("\n");
            }
            buf.append("   ").append("]");
        }
        buf.append(",\n");
        // This is the last property, so its line ends with a newline instead of the comma-newline
        // used between properties.
        buf.append("   ").append("resourceType = ").append(this.getResourceType()).append("\n");
        buf.append("}");
        return buf.toString();
    }
}
