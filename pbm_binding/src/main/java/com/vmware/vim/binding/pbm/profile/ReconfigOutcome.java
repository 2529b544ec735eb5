/*
 * Holds the outcome of reconfiguring one entity as a serializable data object: the entity
 * reference, an optional task identifier string and an optional exception. These can be set
 * through the three-argument constructor, the setters or the public fields directly. The getters
 * and setters read and write the same public fields, so each route sees changes made through the
 * others. toString renders a brace-delimited block with the inherited dynamic type and dynamic
 * properties, then the three properties in property-order annotation order.
 */
package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

@internal
@versionClass(version1.class)
@wsdlName("PbmProfileReconfigOutcome")
@data
@propertyOrder({"entity", "taskMoid", "fault"})
public class ReconfigOutcome extends DynamicDataImpl {

    // Fixed serial version; changing it makes instances serialized under the old value fail to
    // deserialize.
    private static final long serialVersionUID = 1L;

    public ReconfigOutcome() {
    }

    public ReconfigOutcome(
        final ServerObjectRef entity,
        final String taskMoid,
        final Exception fault) {
        // The arguments are stored as given, so a null leaves that property unset; no argument is
        // checked.
        this.entity = entity;
        this.taskMoid = taskMoid;
        this.fault = fault;
    }

    @versionClass(version1.class)
    public ServerObjectRef getEntity() { return entity; }
    @versionClass(version1.class)
    public void setEntity(final ServerObjectRef entity) { this.entity = entity; }

    @optional
    @versionClass(version1.class)
    public String getTaskMoid() { return taskMoid; }
    @optional
    @versionClass(version1.class)
    public void setTaskMoid(final String taskMoid) { this.taskMoid = taskMoid; }

    @optional
    @versionClass(version1.class)
    public Exception getFault() { return fault; }
    @optional
    @versionClass(version1.class)
    public void setFault(final Exception fault) { this.fault = fault; }

    public ServerObjectRef entity;
    public String taskMoid;
    public Exception fault;

    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder(200);
        buf.append("(pbm.profile.ReconfigOutcome) {\n");
        buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
        buf.append("   ").append("dynamicProperty = ");
        if (this.getDynamicProperty() == null) {
            buf.append("null");
        } else {
            buf.append("(vmodl.DynamicProperty) [\n");
            for (int i = 0; i < this.getDynamicProperty().length; i++) {
                buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
                // A comma follows every element but the last: with three elements, commas follow
                // indices 0 and 1 only.
                if (i < this.getDynamicProperty().length - 1) buf.append(",");
                buf.append("\n");
            }
            buf.append("   ").append("]");
        }
        buf.append(",\n");
        buf.append("   ").append("entity = ");
        if (this.getEntity() == null) {
            buf.append("null");
        } else {
            buf.append(StringUtil.indent("" + this.getEntity(), false));
        }
        buf.append(",\n");
        // A null task identifier appends the text null, matching the explicit null branches used
        // for the object-valued properties.
        buf.append("   ").append("taskMoid = ").append(this.getTaskMoid()).append(",\n");
        buf.append("   ").append("fault = ");
        if (this.getFault() == null) {
            buf.append("null");
        } else {
            // String concatenation uses the exception's own toString, so this shows its class name
            // and message rather than a stack trace.
            buf.append(StringUtil.indent("" + this.getFault(), false));
        }
        buf.append("\n}");
        return buf.toString();
    }
}
