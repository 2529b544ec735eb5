package com.vmware.vsandp.dps.dpdProxy;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcCluster;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManager;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdDomains;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;

import scala.concurrent.Future;

/**
 * Shared helpers that turn a cluster reference into validated, asynchronously resolved cluster
 * objects and domains.
 */
public class Utils {
   /**
    * Get Cluster object from validated vcCluster reference. The
    * cluster validation occurs over the DPD cluster manager.
    *
    * @param dpdClusterRemoteManager
    *    Dpd remote manager to execute remote operations on the DPDCluster.
    * @param vcClusterRef
    *    Morid of the vc cluster
    * @param propertyPath
    *    Path to the entity - used for Invalid argument exception
    * @param execContext
    *    Execution Context to execute async operations.
    * @param cancellationHandler
    *    Cancellation manager to run ops.
    * @return
    *    Future of a validated cluster for usage downstream.
    */
   public static scala.concurrent.Future<Cluster>
   getDpdCluster(
      Logger logger,
      DpdClusterRemoteManager dpdClusterRemoteManager,
      ManagedObjectReference vcClusterRef,
      String propertyPath,
      ExecContext execContext,
      CancellationHandler cancellationHandler) {
      // A null reference throws synchronously from this call rather than producing a failed
      // future, so callers see it before any async work starts.
      if (vcClusterRef == null) {
         logger.error("A valid cluster is required");
         throw new InvalidArgument(propertyPath);
      }

      // Wrap the VC cluster reference in the Cluster abstraction.
      Cluster cluster = new VcCluster(vcClusterRef);

      // The remote manager decides validity; a false result fails the returned future through the
      // cluster's not-found error.
      return dpdClusterRemoteManager.validateCluster(cluster, cancellationHandler).map(
         new Mapper<Boolean, Cluster>() {
            @Override
            public Cluster checkedApply(Boolean isValid) throws Exception {
               if (!isValid) {
                  logger.error("Unknown cluster {}", cluster);
                  // throwNotFound is expected to throw, so the return below is reached only for a
                  // valid cluster.
                  cluster.throwNotFound();
               }
               return cluster;
            }
         }, execContext.getDispatcher());
   }

   /**
    * Get dpd cluster domains from a valid Cluster object. The dpd
    * cluster remote manager first validates the cluster and then
    * looks up its domains.
    *
    * @param dpdClusterRemoteManager
    *    Dpd remote manager to execute remote operations on the DPDCluster.
    * @param vcClusterRef
    *    Morid of the vc cluster
    * @param propertyPath
    *    Path to the entity - used for Invalid argument exception
    * @param execContext
    *    Execution context information to execute async operations.
    * @param cancellationHandler
    *    Cancellation handler to check for cancellation requests of operation.
    *
    * @return
    *    A future of dpd cluster domains to be used downstream.
    *
    */
   public static scala.concurrent.Future<DpdDomains> getDpdClusterDomains(
      Logger logger,
      DpdClusterRemoteManager dpdClusterRemoteManager,
      ManagedObjectReference vcClusterRef,
      String propertyPath,
      ExecContext execContext,
      CancellationHandler cancellationHandler) {

      // Figure out what cluster we are dealing with.
      final scala.concurrent.Future<Cluster> fCluster =
         getDpdCluster(logger, dpdClusterRemoteManager, vcClusterRef,
            propertyPath, execContext, cancellationHandler);

      // Domains are looked up only after validation succeeds, so an unknown cluster never reaches
      // getDomains.
      return fCluster.flatMap(new Mapper<Cluster, scala.concurrent.Future<DpdDomains>>() {
         @Override
         public scala.concurrent.Future<DpdDomains> apply(final Cluster cluster) {
            scala.concurrent.Future<DpdDomains> fDpdDomains =
               dpdClusterRemoteManager.getDomains(cluster, cancellationHandler);

            return fDpdDomains.map(new Mapper<DpdDomains, DpdDomains>() {
               @Override
               public DpdDomains checkedApply(DpdDomains dpdDomains) throws Exception {
                  // A null domains result becomes a not-found failure, so downstream mappers never
                  // receive null.
                  if (dpdDomains == null) {
                     logger.error("Unable to get domains for cluster {}", cluster);
                     cluster.throwNotFound();
                  }
                  return dpdDomains;
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }
}
