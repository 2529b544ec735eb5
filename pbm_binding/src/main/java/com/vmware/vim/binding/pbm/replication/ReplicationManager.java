package com.vmware.vim.binding.pbm.replication;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.fault.PBMFault;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.map;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * {@code ReplicationManager} queries the replication groups of entities.
 */
@managed
@versionClass(version11.class)
@wsdlName("PbmReplicationManager")
public interface ReplicationManager extends ManagedObject {
   /**
    * <p>
    * Finds the replication group of each given entity. If an entity is configured
    * for replication, its replication group identifier is filled in the
    * {@link QueryReplicationGroupResult} object.
    * </p>
    * @param entities entities whose replication configuration is queried
    * @return the query results; may be null
    * @throws PBMFault
    */
   @wsdlName("PbmQueryReplicationGroups")
   @optional
   QueryReplicationGroupResult[] queryReplicationGroups(
         ServerObjectRef[] entities) throws PBMFault;

   /**
    * <p>
    * Asynchronous form of {@link #queryReplicationGroups(ServerObjectRef[])};
    * the results are delivered through the given future.
    * </p>
    *
    * @param entities entities whose replication configuration is queried
    * @param _returnval receives the query results
    */
   @versionClass(version11.class)
   @wsdlName("PbmQueryReplicationGroups")
   @privilege("StorageProfile.View")
   @list
   @faults("PbmFault")
   void queryReplicationGroups(
         @name("entities")
         @versionClass(version11.class)
         @optional
         @map
         ServerObjectRef[] entities,
         @optional
         @list
         Future<QueryReplicationGroupResult[]> _returnval);
}
