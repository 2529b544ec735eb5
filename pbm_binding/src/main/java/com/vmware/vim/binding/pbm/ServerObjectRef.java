package com.vmware.vim.binding.pbm;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Server side object reference
 */
@versionClass(version1.class)
@wsdlName("PbmServerObjectRef")
@data
@propertyOrder({ "objectType", "key", "serverUuid" })
public class ServerObjectRef extends
        com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

    /**
     * For binary serialization compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** Type of the server object */
    @versionClass(version1.class)
    @wsdlName("PbmObjectType")
    public enum ObjectType {
        /** Virtual Machine */
        virtualMachine,
        /**
         * The whole content of a virtual machine (vmPathName, snapshots, disks,
         * etc...)
         */
        virtualMachineAndDisks,
        /** Virtual Disk ID */
        virtualDiskId,
        /** Virtual Disk UUID */
        virtualDiskUUID,
        /** Datastore */
        datastore,
        /** Host */
        host,
        /** Cluster */
        cluster,
        /** Unknown type */
        unknown
    };

    /** Type of the vvol object */
    @versionClass(version1.class)
    @wsdlName("PbmVvolType")
    public enum VvolType {
        /** Config */
        Config,
        /** Data */
        Data,
        /** Swap */
        Swap
    };

    /**
     * Type of the server object.
     * 
     * @see ObjectType
     */
    public String objectType;
    /**
     * Unique key within the specified server.
     */
    public String key;
    /**
     * ID of the server the object belongs to; optional.
     */
    public String serverUuid;

    /**
     * Default constructor for data
     * com.vmware.vim.binding.pbm.ServerObjectRef
     */
    public ServerObjectRef() {
    }

    /**
     * Constructor which takes values for all properties (except inherited
     * ones).
     */
    public ServerObjectRef(String objectType, String key, String serverUuid) {
        // objectType is held as a String rather than ObjectType, so values outside the enum are
        // kept unchanged.
        this.objectType = objectType;
        this.key = key;
        this.serverUuid = serverUuid;
    }

    @versionClass(version1.class)
    public String getObjectType() {
        return this.objectType;
    }

    @versionClass(version1.class)
    public void setObjectType(String objectType) {
        this.objectType = objectType;
    }

    @versionClass(version1.class)
    public String getKey() {
        return this.key;
    }

    @versionClass(version1.class)
    public void setKey(String key) {
        this.key = key;
    }

    // Optional property: null means no server id was supplied.
    @optional
    @versionClass(version1.class)
    public String getServerUuid() {
        return this.serverUuid;
    }

    @optional
    @versionClass(version1.class)
    public void setServerUuid(String serverUuid) {
        this.serverUuid = serverUuid;
    }

    // Prints objectType, key and serverUuid in the order given by propertyOrder, after the dynamic
    // properties.
    public String toString() {
        StringBuilder builder = new StringBuilder(200);
        builder.append("(pbm.ServerObjectRef) {\n");
        builder.append("   ").append("dynamicType = ")
                .append(this.getDynamicType()).append(",\n");
        builder.append("   ");
        builder.append("dynamicProperty = ");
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
        builder.append("   ").append("objectType = ")
                .append(this.getObjectType()).append(",\n");
        builder.append("   ").append("key = ").append(this.getKey())
                .append(",\n");
        // serverUuid is optional and may print as "null".
        builder.append("   ").append("serverUuid = ")
                .append(this.getServerUuid()).append("\n");
        builder.append("}");
        return builder.toString();
    }
}
