/*
 * Describes one element, such as a capability or profile rule, through a label, a summary, a key,
 * a message catalog key prefix and an array of key/value message arguments, with dynamic type and
 * properties from DynamicDataImpl. The fields are public and also reached through matching getters
 * and setters, so both paths read and write the same values with no checks or copies. toString
 * prints the inherited dynamic data, then the four strings, then each message argument in a nested
 * list.
 */
package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.localizable;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Description of a VASA capability, profile rule, or capability metadata.
 */
@versionClass(version1.class)
@wsdlName("PbmExtendedElementDescription")
@data
@propertyOrder({ "label", "summary", "key", "messageCatalogKeyPrefix",
        "messageArg" })
public class ExtendedElementDescription extends
        com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {
    /**
     * For binary serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Label that can be used as name of capability or of the metadata
     */
    public String label;
    /**
     * Summary or description about the capability or the metadata
     */
    public String summary;
    /**
     * Key of the element
     */
    public String key;
    /**
     * Message catalog key prefix for translating capability or metadata summary
     * and label
     */
    public String messageCatalogKeyPrefix;
    /**
     * Arguments for message catalog translation
     */
    public com.vmware.vim.binding.vmodl.KeyAnyValue[] messageArg;

    /**
     * Default constructor for data
     * com.vmware.vim.binding.pbm.ExtendedElementDescription
     */
    public ExtendedElementDescription() {
    }

    /**
     * Constructor which takes values for all properties (except inherited
     * ones).
     */
    public ExtendedElementDescription(String label, String summary, String key,
            String messageCatalogKeyPrefix,
            com.vmware.vim.binding.vmodl.KeyAnyValue[] messageArg) {
        // Values are stored as given, and messageArg keeps the caller's array reference, so later
        // changes to that array show up in this object.
        this.label = label;
        this.summary = summary;
        this.key = key;
        this.messageCatalogKeyPrefix = messageCatalogKeyPrefix;
        this.messageArg = messageArg;
    }

    // Label and summary are the only properties here whose accessors carry localizable; key, the
    // prefix and messageArg do not.
    @versionClass(version1.class)
    @localizable
    public String getLabel() {
        return this.label;
    }

    @versionClass(version1.class)
    @localizable
    public void setLabel(String label) {
        this.label = label;
    }

    @versionClass(version1.class)
    @localizable
    public String getSummary() {
        return this.summary;
    }

    @versionClass(version1.class)
    @localizable
    public void setSummary(String summary) {
        this.summary = summary;
    }

    @versionClass(version1.class)
    public String getKey() {
        return this.key;
    }

    @versionClass(version1.class)
    public void setKey(String key) {
        this.key = key;
    }

    @versionClass(version1.class)
    public String getMessageCatalogKeyPrefix() {
        return this.messageCatalogKeyPrefix;
    }

    @versionClass(version1.class)
    public void setMessageCatalogKeyPrefix(String messageCatalogKeyPrefix) {
        this.messageCatalogKeyPrefix = messageCatalogKeyPrefix;
    }

    // The messageArg accessors are marked map and optional, and toString handles a null array by
    // printing null rather than a list.
    @map
    @optional
    @versionClass(version1.class)
    public com.vmware.vim.binding.vmodl.KeyAnyValue[] getMessageArg() {
        return this.messageArg;
    }

    @map
    @optional
    @versionClass(version1.class)
    public void setMessageArg(
            com.vmware.vim.binding.vmodl.KeyAnyValue[] messageArg) {
        this.messageArg = messageArg;
    }

    public String toString() {
        // The capacity of 280 is only an initial size; longer output still works because the
        // builder grows as needed.
        StringBuilder builder = new StringBuilder(280);
        builder.append("(pbm.ExtendedElementDescription) {\n");
        builder.append("   ").append("dynamicType = ")
                .append(this.getDynamicType()).append(",\n");
        builder.append("   ");
        builder.append("dynamicProperty = ");
        if (this.getDynamicProperty() == null) {
            builder.append("null");
        } else {
            builder.append("(vmodl.DynamicProperty) [\n");
            // Each dynamic property is turned into text by string concatenation, so a null element
            // prints as null, and the text is passed through StringUtil.indent after six leading
            // spaces.
            for (int i = 0; i < this.getDynamicProperty().length; ++i) {
                builder.append("      ")
                        .append(com.vmware.vim.vmomi.core.util.StringUtil
                                .indent(
                                        "" + this.getDynamicProperty()[i], true));
                // Commas go between entries only, so the last dynamic property line ends without
                // one.
                if (i < this.getDynamicProperty().length - 1) {
                    builder.append(",");
                }
                builder.append("\n");
            }
            builder.append("   ").append("]");
        }
        builder.append(",\n");
        builder.append("   ").append("label = ").append(this.getLabel())
                .append(",\n");
        builder.append("   ").append("summary = ").append(this.getSummary())
                .append(",\n");
        builder.append("   ").append("key = ").append(this.getKey())
                .append(",\n");
        builder.append("   ").append("messageCatalogKeyPrefix = ")
                .append(this.getMessageCatalogKeyPrefix()).append(",\n");
        builder.append("   ");
        builder.append("messageArg = ");
        // This repeats the null check used for dynamic properties; without it the loop would throw
        // when reading the length of a null array.
        if (this.getMessageArg() == null) {
            builder.append("null");
        } else {
            builder.append("(vmodl.KeyAnyValue) [\n");
            for (int i = 0; i < this.getMessageArg().length; ++i) {
                builder.append("      ")
                        .append(com.vmware.vim.vmomi.core.util.StringUtil
                                .indent("" + this.getMessageArg()[i], true));
                // With three arguments, commas follow the first and second entries only, so the
                // list has no trailing comma.
                if (i < this.getMessageArg().length - 1) {
                    builder.append(",");
                }
                builder.append("\n");
            }
            builder.append("   ").append("]");
        }
        // messageArg is the last property, so it ends with a newline instead of a comma and
        // newline.
        builder.append("\n");
        builder.append("}");
        return builder.toString();
    }
}
