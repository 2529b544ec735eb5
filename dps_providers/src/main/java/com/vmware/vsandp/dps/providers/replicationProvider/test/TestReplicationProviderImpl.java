/*
 * A replication provider registered as a Spring bean under the testReplicationProvider qualifier.
 * It accepts only the detail types from its own package, reports every consistency group as not
 * local, and answers each asynchronous operation with an already failed future that carries
 * scala's NotImplementedError. Callers therefore see the failure through the future rather than as
 * a thrown exception.
 */
package com.vmware.vsandp.dps.providers.replicationProvider.test;

import akka.dispatch.Futures;

import com.vmware.vsandp.dps.providers.replicationProvider.ConsistencyGroup;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderCgDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderDetails;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderImageDetails;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.MessageReporter;
import com.vmware.vsandp.dps.task.ProgressListener;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import scala.NotImplementedError;
import scala.concurrent.Future;

/**
 * Dummy implementation for replication provider.
 */
@Component
@Qualifier("testReplicationProvider")
public class TestReplicationProviderImpl implements ReplicationProvider {
   @Override
   public boolean canProcessDetails(ReplicationProviderDetails providerDetails) {
      // These are the test package's CgDetails and VmDetails; the vsandp classes with the same
      // simple names are different types and yield false.
      return providerDetails instanceof CgDetails || providerDetails instanceof VmDetails;
   }

   @Override
   public Future<ReplicationProviderCgDetails> getProviderCgDetails(ConsistencyGroup cg) {
      // The failure is delivered through the returned future, so it surfaces only when the caller
      // waits on it or attaches a callback.
      return Futures.failed(new NotImplementedError());
   }

   @Override
   public Boolean isLocalInstance(ConsistencyGroup cg) {
      // A constant false for every group, null included, since the argument is never read.
      return false;
   }

   @Override
   public Future<ReplicationProviderImageDetails> restoreVm(Site targetSite,
      Cluster targetCluster,
      DatastoreInfo targetDatastoreInfo,
      RestoreVmParams restoreVmParams,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler) {

      // None of the restore inputs are read; the future is failed before any work starts.
      return Futures.failed(new NotImplementedError());
   }

   @Override
   public Future<Void> processRestoredVm(Site targetSite,
      Cluster targetCluster,
      ProcessVmParams processVmParams,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler) {

      // Like restoreVm, this fails at once without touching the site, cluster or listeners.
      return Futures.failed(new NotImplementedError());
   }

   @Override
   public Future<Void> cleanupVm(Site targetSite,
      Cluster targetCluster,
      CleanupVmParams cleanupVmParams,
      MessageReporter messageReporter,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler)
      throws Exception {

      // Although declared to throw Exception, this body never throws; the error arrives in the
      // failed future like the other operations.
      return Futures.failed(new NotImplementedError());
   }

   @Override
   public Future<Void> validateParams(Cluster targetCluster,
         ConsistencyGroup validConsistencyGroup,
         String instanceId,
         CancellationHandler cancellationHandler) {

      // Validation never succeeds here, so any flow that waits on it stops at this step.
      return Futures.failed(new NotImplementedError());
   }
}
