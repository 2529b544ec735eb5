/*
 * Carries the outcome of a replication group lookup for one server object: the object queried, its
 * replication group id and a fault, the last two optional. It belongs to version11 under the WSDL
 * name PbmQueryReplicationGroupResult. The constructor and setters only store the references they
 * are given, and toString prints every property as nested, indented text.
 */
package com.vmware.vim.binding.pbm.replication;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vim.vm.replication.ReplicationGroupId;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
* <p>The {@code PbmQueryReplicationGroupResult} data object encapsulates 
* replication group id of an incoming {@link ServerObjectRef}.</p>
*/
@versionClass(version11.class)
@wsdlName("PbmQueryReplicationGroupResult")
@data
@propertyOrder({"object", "replicationGroupId", "fault", })
public class QueryReplicationGroupResult extends
DynamicDataImpl {

   private static final long serialVersionUID = 1L;
   // The queried object; unlike the other two fields, its accessors carry no @optional mark.
   public ServerObjectRef object;
   public ReplicationGroupId replicationGroupId;
   // Typed as a plain Exception, so any exception subclass can be stored here; toString prints
   // null when it is unset.
   public Exception fault;

   // Leaves object, replicationGroupId and fault null until they are set.
   public QueryReplicationGroupResult() {}

   public QueryReplicationGroupResult(
         ServerObjectRef object,
         ReplicationGroupId replicationGroupId,
         Exception fault) {
      this.object = object;
      this.replicationGroupId = replicationGroupId;
      this.fault = fault;
   }

   @versionClass(version11.class)
   public ServerObjectRef getObject() {
      return this.object;
   }

   @versionClass(version11.class)
   public void setObject(ServerObjectRef object) {
      this.object = object;
   }

   @optional
   @versionClass(version11.class)
   public ReplicationGroupId getReplicationGroupId() {
      return this.replicationGroupId;
   }

   @optional
   @versionClass(version11.class)
   public void setReplicationGroupId(ReplicationGroupId replicationGroupId) {
      this.replicationGroupId = replicationGroupId;
   }

   @optional
   @versionClass(version11.class)
   public Exception getFault() {
      return this.fault;
   }

   @optional
   @versionClass(version11.class)
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   @Override
   public String toString() {
      StringBuilder buf = new StringBuilder(200);
      buf.append("(pbm.replication.QueryReplicationGroupResult) {\n");
      buf.append("   ").append("dynamicType = ").append(this.getDynamicType()).append(",\n");
      buf.append("   ").append("dynamicProperty = ");
      // A null dynamic property array prints as null; otherwise each entry is indented with
      // indent(..., true), and the entries are separated by commas.
      if (this.getDynamicProperty() == null) {
         buf.append("null");
      }
      else {
         buf.append("(vmodl.DynamicProperty) [\n");
         // With three entries, commas follow only the first two, because the check stops at length
         // minus one.
         for (int i = 0; i < this.getDynamicProperty().length; i++) {
            buf.append("      ").append(StringUtil.indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               buf.append(",");
            }
            buf.append("\n");
         }
         buf.append("   ").append("]");
      }
      buf.append(",\n");
      buf.append("   ").append("object = ");
      // Each object-valued field prints as null or through indent(..., false), unlike the dynamic
      // properties above, which pass true.
      if (this.getObject() == null) {
         buf.append("null");
      }
      else {
         buf.append(StringUtil.indent("" + this.getObject(), false));
      }
      buf.append(",\n");
      buf.append("   ").append("replicationGroupId = ");
      if (this.getReplicationGroupId() == null) {
         buf.append("null");
      }
      else {
         buf.append(StringUtil.indent("" + this.getReplicationGroupId(), false));
      }
      buf.append(",\n");
      buf.append("   ").append("fault = ");
      if (this.getFault() == null) {
         buf.append("null");
      }
      else {
         buf.append(StringUtil.indent("" + this.getFault(), false));
      }
      // The fault line ends with a newline only, because it is the last property before the
      // closing brace.
      buf.append("\n");
      buf.append("}");
      return buf.toString();
   }
}
