/*
 * Holds one resource type name together with its array of CapabilityObjectSchema entries, as a
 * data object whose wire name and property order come from the annotations. Both fields are public
 * and are also reached through plain getters and setters that store and return references without
 * copying. toString renders the inherited dynamic fields first, then both own fields, as an
 * indented multi-line block for logging.
 */
package com.vmware.vim.binding.pbm.capability.provider;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Data Object CapabilityMetadataInfo is used to describe the resource (eg:
 * backing/vc/host) capability schema.
 *
 */
@internal
@versionClass(version1.class)
@wsdlName("PbmCapabilityMetadataInfo")
@data
@propertyOrder({"resourceType", "capabilitySchema"})
public class CapabilityObjectMetadataInfo extends DynamicDataImpl {
    // Fixed serialization version; changing it makes previously serialized instances fail to
    // deserialize.
    private static final long serialVersionUID = 1L;

    // Leaves both fields null, which toString prints as "null".
    public CapabilityObjectMetadataInfo() {
    }

    // Keeps the caller's array itself, so later edits to that array show through this object.
    public CapabilityObjectMetadataInfo(String resourceType,
                                        CapabilityObjectSchema[] capabilitySchema) {
        this.resourceType = resourceType;
        this.capabilitySchema = capabilitySchema;
    }

    @versionClass(version1.class)
    public String getResourceType() {
        return this.resourceType;
    }

    @versionClass(version1.class)
    public void setResourceType(String resourceType) {
        this.resourceType = resourceType;
    }

    public String resourceType;

    @list
    @versionClass(version1.class)
    public CapabilityObjectSchema[] getCapabilitySchema() {
        // Returns the internal array, not a copy; callers can change its elements in place.
        return this.capabilitySchema;
    }

    @list
    @versionClass(version1.class)
    public void setCapabilitySchema(CapabilityObjectSchema[] capabilitySchema) {
        this.capabilitySchema = capabilitySchema;
    }

    public CapabilityObjectSchema[] capabilitySchema;

    public String toString() {
        // Only a starting capacity; the builder grows as needed for long schema lists.
        StringBuilder string = new StringBuilder(160);

        string.append("(pbm.capability.provider.CapabilityObjectMetadataInfo) {\n");

        string.append("   ");
        string.append("dynamicType = ");
        string.append(getDynamicType());
        string.append(',');
        string.append('\n');

        string.append("   ");
        string.append("dynamicProperty = ");
        // A null dynamicProperty prints as "null", while an empty array prints an empty bracket
        // pair.
        if (getDynamicProperty() == null) {
            string.append("null");
        } else {
            string.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < getDynamicProperty().length; i++) {
                string.append("      ");
                string.append(StringUtil.indent("" + getDynamicProperty()[i],
                        true));
                // Adds a comma only between elements: with two entries, index 0 gets one and index
                // 1 does not.
                if (i < getDynamicProperty().length - 1) {
                    string.append(",");
                }
                string.append("\n");
            }
            string.append("   ");
            string.append("]");
        }
        string.append(',');
        string.append('\n');

        string.append("   ");
        string.append("resourceType = ");
        // StringBuilder.append writes a null resourceType as the text "null", so no explicit null
        // check is needed.
        string.append(getResourceType());
        string.append(',');
        string.append('\n');

        string.append("   ");
        string.append("capabilitySchema = ");
        if (getCapabilitySchema() == null) {
            string.append("null");
        } else {
            string.append("(pbm.capability.provider.CapabilityObjectSchema) [\n");
            for (int i = 0; i < getCapabilitySchema().length; i++) {
                string.append("      ");
                string.append(StringUtil.indent(
                        "" + getCapabilitySchema()[i], true));
                if (i < getCapabilitySchema().length - 1) {
                    string.append(",");
                }
                string.append("\n");
            }
            string.append("   ");
            string.append("]");
        }
        // As the last field, capabilitySchema ends with a newline but no comma before the closing
        // brace.
        string.append('\n');

        string.append('}');

        return string.toString();
    }
}
