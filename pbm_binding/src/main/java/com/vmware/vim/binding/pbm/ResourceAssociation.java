/*
 * Pairs a metadata profile id with a resource id as two public strings, with dynamic type and
 * properties from DynamicDataImpl, and the class is marked internal. The constructor, the setters
 * and the public fields all write the same two values without checks, and the getters read them
 * back. toString prints the inherited dynamic data followed by profileId and resourceId as a
 * multi-line block.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Association between resource and Key-Value metadata capability profile
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmResourceAssociation")
@data
@propertyOrder({ "profileId", "resourceId" })
public class ResourceAssociation extends
        com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {
    /**
     * For binary serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Id of the associated metadata profile
     */
    public String profileId;
    /**
     * Id of the resource for the association
     */
    public String resourceId;

    /**
     * Default constructor for data
     * com.vmware.vim.binding.pbm.ResourceAssociation
     */
    public ResourceAssociation() {
    }

    /**
     * Constructor which takes values for all properties (except inherited
     * ones).
     */
    public ResourceAssociation(String profileId, String resourceId) {
        // Both ids are stored unchecked, so either may be null, and toString then shows null for
        // it.
        this.profileId = profileId;
        this.resourceId = resourceId;
    }

    @versionClass(version1.class)
    public String getProfileId() {
        return this.profileId;
    }

    @versionClass(version1.class)
    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    @versionClass(version1.class)
    public String getResourceId() {
        return this.resourceId;
    }

    @versionClass(version1.class)
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }

    public String toString() {
        // The capacity of 160 is only an initial size; the builder grows if the ids or dynamic
        // properties run longer.
        StringBuilder builder = new StringBuilder(160);
        builder.append("(pbm.ResourceAssociation) {\n");
        builder.append("   ").append("dynamicType = ")
                .append(this.getDynamicType()).append(",\n");
        builder.append("   ");
        builder.append("dynamicProperty = ");
        // A null dynamic property array prints as null. Otherwise each entry is listed inside
        // brackets after passing through StringUtil.indent, with commas between entries but not
        // after the last, so a single entry gets no comma at all.
        if (this.getDynamicProperty() == null) {
            builder.append("null");
        } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; ++i) {
                builder.append("      ")
                        .append(com.vmware.vim.vmomi.core.util.StringUtil
                                .indent(
                                        "" + this.getDynamicProperty()[i], true));
                if (i < this.getDynamicProperty().length - 1) {
                    builder.append(",");
                }
                builder.append("\n");
            }
            builder.append("   ").append("]");
        }
        builder.append(",\n");
        builder.append("   ").append("profileId = ")
                .append(this.getProfileId()).append(",\n");
        // resourceId is the last field, so its line ends with a plain newline before the closing
        // brace.
        builder.append("   ").append("resourceId = ")
                .append(this.getResourceId()).append("\n");
        builder.append("}");
        return builder.toString();
    }
}
