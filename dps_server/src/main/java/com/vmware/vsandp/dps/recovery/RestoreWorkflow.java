/*
 * Defines a single asynchronous operation, restoreVm, which takes a RestoreWorkflowSpec together
 * with the site and replication providers and the progress and message sinks. Its result is
 * delivered as a Scala future of the restored VirtualMachine. RestoreWorkflowSpec is a plain
 * holder for the restore parameters. Its constructor copies each argument into the matching public
 * field without checks, so null values pass straight through.
 */
package com.vmware.vsandp.dps.recovery;

import com.vmware.vsandp.dps.providers.replicationProvider.ConsistencyGroup;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.StoragePolicy;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineLocation;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineNetwork;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

/**
 * The workflow to recover an instance.
 */
public interface RestoreWorkflow {

   /**
    * The fields are public and not final, so callers can change them after construction, and
    * toString reads whatever values they hold at the moment it is called.
    */
   class RestoreWorkflowSpec {
      public Cluster targetCluster;
      public DatastoreInfo targetDatastoreInfo;
      public ConsistencyGroup cg;
      public String instanceId;
      public String vmName;
      public boolean powerOn;
      public boolean fullClone;
      public VirtualMachineLocation vmTargetLocation;
      public StoragePolicy policy;
      public VirtualMachineNetwork defaultTargetNetwork;

      /**
       * No argument is validated here, so null references are stored as given. toString later
       * prints them as "null" through StringBuilder.append.
       */
      public RestoreWorkflowSpec(
         Cluster targetCluster,
         DatastoreInfo targetDatastoreInfo,
         ConsistencyGroup cg,
         String instanceId,
         String vmName,
         boolean powerOn,
         boolean fullClone,
         VirtualMachineLocation vmTargetLocation,
         StoragePolicy policy,
         VirtualMachineNetwork defaultTargetNetwork) {
         this.targetCluster = targetCluster;
         this.targetDatastoreInfo = targetDatastoreInfo;
         this.cg = cg;
         this.instanceId = instanceId;
         this.vmName = vmName;
         this.powerOn = powerOn;
         this.fullClone = fullClone;
         this.vmTargetLocation = vmTargetLocation;
         this.policy = policy;
         this.defaultTargetNetwork = defaultTargetNetwork;
      }

      /**
       * Builds a one-line description by appending each field in declaration order. The booleans
       * print as true or false, and the object fields print through their own toString.
       */
      @Override
      public String toString() {
         StringBuilder info = new StringBuilder();
         // The runtime class is used, so a subclass prints its own simple name, while this class
         // prints "RestoreWorkflowSpec".
         info.append(this.getClass().getSimpleName());
         info = info.append(" [Target cluster=");
         info = info.append(targetCluster);
         info = info.append(" [Target datastore=");
         info = info.append(targetDatastoreInfo);
         info = info.append(", consistency Group=");
         info = info.append(cg);
         info = info.append(", instance ID=");
         info = info.append(instanceId);
         info = info.append(", restored VM name=");
         info = info.append(vmName);
         info = info.append(", powerOn=");
         info = info.append(powerOn);
         info = info.append(", fullClone=");
         info = info.append(fullClone);
         info = info.append(", target location=");
         info = info.append(vmTargetLocation);
         info = info.append(", policy=");
         info = info.append(policy);
         info = info.append(", target network=");
         info = info.append(defaultTargetNetwork);
         info.append("]");
         return info.toString();
      }
   }

   /**
    * The spec is passed by reference, so if a caller changes its public fields while the returned
    * future is pending, the implementation sees those changes.
    */
   Future<VirtualMachine> restoreVm(RestoreWorkflowSpec spec, SiteProvider siteProvider,
                                    ReplicationProvider replicationProvider,
                                    ProgressListener progressListener,
                                    MessageReporter messageReporter);

}
