/*
 * Holds a server's name, version and instance UUID as three public string fields, with dynamic
 * type and property support inherited from DynamicDataImpl. Callers fill it through the all-fields
 * constructor, the setters or the public fields, and read it through the getters or the fields;
 * both routes touch the same state, and nothing is checked or copied. toString renders the
 * inherited dynamic data first and then the three fields as one multi-line block.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.localizable;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Data object containing information about the server.
 */
@versionClass(version1.class)
@wsdlName("PbmAboutInfo")
@data
@propertyOrder({ "name", "version", "instanceUuid" })
public class AboutInfo extends
        com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {
    /**
     * For binary serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Name of the server
     */
    public String name;
    /**
     * Version of the server
     */
    public String version;
    /**
     * UUID of the instance
     */
    public String instanceUuid;

    /**
     * Default constructor for data
     * com.vmware.vim.binding.pbm.AboutInfo
     */
    public AboutInfo() {
    }

    /**
     * Constructor which takes values for all properties (except inherited
     * ones).
     */
    public AboutInfo(String name, String version, String instanceUuid) {
        // No argument is checked, so any of the three values may be null, and toString then prints
        // that value as null.
        this.name = name;
        this.version = version;
        this.instanceUuid = instanceUuid;
    }

    // The name getter and setter are marked localizable, while the version and UUID accessors are
    // not.
    @versionClass(version1.class)
    @localizable
    public String getName() {
        return this.name;
    }

    @versionClass(version1.class)
    @localizable
    public void setName(String name) {
        this.name = name;
    }

    @versionClass(version1.class)
    public String getVersion() {
        return this.version;
    }

    @versionClass(version1.class)
    public void setVersion(String version) {
        this.version = version;
    }

    @versionClass(version1.class)
    public String getInstanceUuid() {
        return this.instanceUuid;
    }

    @versionClass(version1.class)
    public void setInstanceUuid(String instanceUuid) {
        this.instanceUuid = instanceUuid;
    }

    public String toString() {
        // The capacity of 200 is only a starting size; the builder grows if the dynamic properties
        // or field values run longer.
        StringBuilder builder = new StringBuilder(200);
        builder.append("(pbm.AboutInfo) {\n");
        builder.append("   ").append("dynamicType = ")
                .append(this.getDynamicType()).append(",\n");
        builder.append("   ");
        builder.append("dynamicProperty = ");
        // A null dynamic property array prints the word null instead of a bracketed list, so the
        // loop below never reads the length of a null array.
        if (this.getDynamicProperty() == null) {
            builder.append("null");
        } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            // Each entry is turned into text by string concatenation, so a null element prints as
            // null, and the result goes through StringUtil.indent after six spaces.
            for (int i = 0; i < this.getDynamicProperty().length; ++i) {
                builder.append("      ")
                        .append(com.vmware.vim.vmomi.core.util.StringUtil
                                .indent(
                                        "" + this.getDynamicProperty()[i], true));
                // Commas go only between elements: with two dynamic properties, the first line
                // ends in a comma and the second does not.
                if (i < this.getDynamicProperty().length - 1) {
                    builder.append(",");
                }
                builder.append("\n");
            }
            builder.append("   ").append("]");
        }
        builder.append(",\n");
        builder.append("   ").append("name = ").append(this.getName())
                .append(",\n");
        builder.append("   ").append("version = ").append(this.getVersion())
                .append(",\n");
        // The last field ends with a bare newline rather than a comma, so the closing brace
        // follows the list directly.
        builder.append("   ").append("instanceUuid = ")
                .append(this.getInstanceUuid()).append("\n");
        builder.append("}");
        return builder.toString();
    }
}
