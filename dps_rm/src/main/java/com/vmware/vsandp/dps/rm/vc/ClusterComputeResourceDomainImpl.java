package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class ClusterComputeResourceDomainImpl
   implements ClusterComputeResourceDomain {

   private static final Logger logger =
     LoggerFactory.getLogger(ClusterComputeResourceDomainImpl.class);

   private final ExecContext execContext;

   private final VcSession vcSession;

   ClusterComputeResourceDomainImpl(VcSession vcSession,
         ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;

      logger.info(
         "Created cluster compute resource domain [{}] for VC session [{}]",
         this, vcSession
      );
   }

   /**
    * Retrieves the root resource pool present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object reference of the
    *       vSphere entity that represents the root resource pool present in
    *       the specified cluster.
    */
   @Override
   public Future<ManagedObjectReference> getRootResourcePool(
         final ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler) {

      // The log line sits inside callStub, so it appears only when the session actually calls the
      // stub.
      return vcSession.makeCall(
            ClusterComputeResource.class,
            clusterComputeResourceRef,
            new StubCaller<ClusterComputeResource, ManagedObjectReference>() {
               @Override
               public Future<ManagedObjectReference> callStub(
                        ClusterComputeResource stub) {
                  logger.info(
                     "Retrieving root resource pool present in cluster " +
                     "compute resource [{}]",
                     clusterComputeResourceRef
                  );
                  AkkaClientFuture<ManagedObjectReference> op =
                        new AkkaClientFutureImpl<ManagedObjectReference>();
                  // The cluster's resource pool property is the root pool, and its reference is
                  // returned unchanged.
                  stub.getResourcePool(op);
                  return op.getAkkaFuture();
               }
     }, cancellationHandler);
   }

   /**
    * Retrieves the hosts present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object references
    *       of the hosts present in the specified cluster.
    */
   @Override
   public Future<Iterable<ManagedObjectReference>> getHosts(
         final ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler) {
      return vcSession.makeCall(
            ClusterComputeResource.class,
            clusterComputeResourceRef,
            new StubCaller<ClusterComputeResource,
                  Iterable<ManagedObjectReference>>() {
               @Override
               public Future<Iterable<ManagedObjectReference>> callStub(
                     ClusterComputeResource stub) {
                  logger.info(
                     "Retrieving hosts in cluster compute resource [{}]",
                     clusterComputeResourceRef
                  );
                  AkkaClientFuture<ManagedObjectReference[]> op =
                        new AkkaClientFutureImpl<ManagedObjectReference[]>();
                  stub.getHost(op);
                  // The host array is turned into an Iterable after the call completes, using the
                  // shared helper on the same execution context.
                  return ManagedEntityDomain.convertToIterable(
                           op.getAkkaFuture(), execContext);
               }
            }, cancellationHandler);
   }

   /**
    * Retrieves the datastores present in the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object references
    *       of the datastores present in the specified cluster.
    */
   @Override
   public Future<Set<ManagedObjectReference>> getAllDatastores(
         final ManagedObjectReference clusterComputeResourceRef,
         CancellationHandler cancellationHandler) {

      // Unlike the other getters, this logs before makeCall, so the message appears even if the
      // call is never made.
      logger.info("Retrieving all datastores present in cluster [{}]",
                  clusterComputeResourceRef);

      return vcSession.makeCall(
         ClusterComputeResource.class,
         clusterComputeResourceRef,
         new StubCaller<ClusterComputeResource, Set<ManagedObjectReference>>() {

            @Override
            public Future<Set<ManagedObjectReference>> callStub(
               ClusterComputeResource stub) {
               AkkaClientFuture<ManagedObjectReference[]> fDatastores =
                  new AkkaClientFutureImpl<ManagedObjectReference[]>();
               stub.getDatastore(fDatastores);
               return fDatastores.getAkkaFuture().map(
                  new Mapper<ManagedObjectReference[], Set<ManagedObjectReference>>() {
                     @Override
                     public Set<ManagedObjectReference> apply(ManagedObjectReference[] datastores) {
                        // The datastore array is copied into a HashSet, so duplicates collapse and
                        // order is lost. A null array would throw here and fail the future.
                        return new HashSet<ManagedObjectReference>(Arrays.asList(datastores));
                     }
                  }, execContext.getDispatcher()
               );
            }
         }, cancellationHandler
      );
   }

   /**
    * Retrieves the vSAN datastore belonging to the specified cluster.
    *
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return A future which will be completed with the managed object reference of the
    *       vSAN datastore belonging to the specified cluster.
    *       This will be null if no vSAN datastore belongs to the cluster.
    */
   @Override
   public Future<ManagedObjectReference> getVsanDatastore(
      final ManagedObjectReference clusterComputeResourceRef,
      final CancellationHandler cancellationHandler) {

      logger.info("Retrieving the VSAN datastore present in cluster [{}]",
                  clusterComputeResourceRef);

      // Every datastore in the cluster is fetched first; the datastore domain then filters them
      // down to the vSAN ones.
      Future<Set<ManagedObjectReference>> fDsRefs =
         getAllDatastores(clusterComputeResourceRef, cancellationHandler);

      return fDsRefs.flatMap(
         new Mapper<Set<ManagedObjectReference>, Future<ManagedObjectReference>>() {
            @Override
            public Future<ManagedObjectReference> apply(final Set<ManagedObjectReference> dsRefs) {
               return vcSession.getDsDomain()
                  .retrieveVsanDatastores(dsRefs, cancellationHandler)
                  .map(new Mapper<Set<ManagedObjectReference>, ManagedObjectReference>() {
                     @Override
                     public ManagedObjectReference apply(Set<ManagedObjectReference> vsanDsRefs) {
                        // The future completes with null rather than failing when there is no vSAN
                        // datastore, so callers must check for null.
                        if (vsanDsRefs == null || vsanDsRefs.isEmpty()) {
                           logger.info("No VSAN datastore found in cluster [{}]",
                                       clusterComputeResourceRef);
                           return null;
                        } else {
                           // Any one of the VSAN datastores found is returned.
                           logger.info(
                              "Retrieved VSAN datastore [{}] belonging to cluster [{}]",
                              vsanDsRefs,
                              clusterComputeResourceRef
                           );
                           // The choice follows HashSet iteration order, so with more than one
                           // vSAN datastore the one returned is not fixed.
                           return vsanDsRefs.iterator().next();
                        }
                     }
                  }, execContext.getDispatcher()
                  );
            }
         }, execContext.getDispatcher()
      );
   }

   /**
    * Checks whether the specified vSAN datastore belongs to the specified cluster.
    *
    * @param dsRef
    *       The managed object reference of the vSAN datastore.
    * @param clusterComputeResourceRef
    *       The managed object reference of the cluster.
    * @param cancellationHandler
    *       A handler which supports cancelling the operation
    * @return true if the specified vSAN datastore belongs to the specified cluster,
    *       otherwise false.
    */
   @Override
   public Future<Boolean> clusterContainsVsanDatastore(
      final ManagedObjectReference dsRef,
      final ManagedObjectReference clusterComputeResourceRef,
      final CancellationHandler cancellationHandler) {

      // Only membership of dsRef in the cluster's datastores is checked. Whether dsRef is really a
      // vSAN datastore is not verified here.
      logger.info("Retrieving the VSAN datastore present in cluster [{}]",
                  clusterComputeResourceRef);

      Future<Set<ManagedObjectReference>> fDsRefs =
         getAllDatastores(clusterComputeResourceRef, cancellationHandler);

      return fDsRefs.flatMap(
         new Mapper<Set<ManagedObjectReference>, Future<Boolean>>() {
            @Override
            public Future<Boolean> apply(final Set<ManagedObjectReference> dsRefs) {
               // An empty datastore set is logged as an error and resolves to false. The future
               // itself does not fail.
               if (dsRefs == null || dsRefs.isEmpty()) {
                  logger.error("No VSAN datastore found in cluster [{}]", clusterComputeResourceRef);
                  return Futures.successful(false);
               } else if (dsRefs.contains(dsRef)) {
                  logger.info("VSAN datastore [{}] belongs to the cluster [{}]", dsRef, clusterComputeResourceRef);
                  return Futures.successful(true);
               } else {
                  // A datastore outside the cluster is a normal false result, even though it is
                  // logged at error level.
                  logger.error("VSAN datastore [{}] doe not belong to the cluster [{}]", dsRef, clusterComputeResourceRef);
                  return Futures.successful(false);
               }
            }
         }, execContext.getDispatcher()
      );
   }

}
