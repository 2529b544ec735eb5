/*
 * Implements the replica series domain by handing each call to the load-balancer call router
 * rather than calling a stub directly. For each operation it passes the router four things: the
 * ReplicaSeriesManager stub type, a lambda that picks the replica series manager reference, a
 * StubCaller that makes the remote call, and an optional error extractor. The StubCaller logs the
 * request, creates an AkkaClientFutureImpl, passes it to the stub as the completion callback and
 * returns that object's Akka future. The object-owner router and exec context are kept as required
 * dependencies next to the load-balancer router.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

public class ReplicaSeriesManagerDomainImpl implements ReplicaSeriesManagerDomain {
   /**
    * Shared by all operations to log each outgoing request at info level, including its location
    * or spec.
    */
   private static final Logger logger = LoggerFactory.getLogger(ReplicaSeriesManagerDomainImpl.class);
   private final ExecContext execContext;
   private final ObjectOwnerCallRouter objectOwnerCallRouter;
   private final LoadBalancerCallRouter loadBalancerCallRouter;

   /**
    * All three dependencies are required; building with any of them null fails at once, not on a
    * later call.
    */
   public ReplicaSeriesManagerDomainImpl(final ExecContext execContext,
                                         final ObjectOwnerCallRouter objectOwnerCallRouter,
                                         final LoadBalancerCallRouter loadBalancerCallRouter) {
      // Spring's Assert throws IllegalArgumentException with the given message, so a wiring
      // mistake names the missing dependency.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(objectOwnerCallRouter, "Object owner call router must be specified");
      Assert.notNull(loadBalancerCallRouter, "Load balancer call router must be specified");
      this.execContext = execContext;
      this.objectOwnerCallRouter = objectOwnerCallRouter;
      this.loadBalancerCallRouter = loadBalancerCallRouter;
   }
   /**
    * The router is given null for its first argument and for the error extractor. As a result, a
    * returned ClusterInfo array is passed through without an error-field check.
    */
   @Override
   public Future<ReplicaSeriesManager.ClusterInfo[]> listClusters(Location location,
                                                                  CancellationHandler cancellationHandler) {
      return loadBalancerCallRouter.routeCall(null,
                                       ReplicaSeriesManager.class,
                                       morefExtractor -> morefExtractor.getReplicaSeriesManagerRef(),
                                       new StubCaller<ReplicaSeriesManager, ReplicaSeriesManager.ClusterInfo[]>() {
                                          @Override
                                          public Future<ReplicaSeriesManager.ClusterInfo[]> callStub(ReplicaSeriesManager stub) {
                                             logger.info("Request for listClusters with location: {}", location);
                                             // The callback object is created fresh for each call,
                                             // so concurrent requests never share a completion
                                             // future.
                                             AkkaClientFuture<ReplicaSeriesManager.ClusterInfo[]> op =
                                                new AkkaClientFutureImpl<>();
                                             // The stub completes op when the remote call
                                             // finishes. The Future returned below is therefore
                                             // pending until then, not already resolved.
                                             stub.listClusters(null, location, op);
                                             return op.getAkkaFuture();
                                          }
                                       },
                                       null,
                                       cancellationHandler);
   }

   /**
    * Unlike listClusters, this passes an error extractor: a result whose error array is non-empty
    * yields the fault of its first entry, and a null or empty array yields null. For example,
    * errors [e1, e2] give e1.getFault(), and e2 is ignored.
    */
   @Override
   public Future<ReplicaSeriesManager.SeriesInfoQuery> querySeriesInfo(ReplicaSeriesManager.SeriesInfoQuery.Spec spec,
                                                                       CancellationHandler cancellationHandler) {
      return loadBalancerCallRouter.routeCall(null,
                                       ReplicaSeriesManager.class,
                                       morefExtractor -> morefExtractor.getReplicaSeriesManagerRef(),
                                       new StubCaller<ReplicaSeriesManager, ReplicaSeriesManager.SeriesInfoQuery>() {
                                          @Override
                                          public Future<ReplicaSeriesManager.SeriesInfoQuery> callStub(ReplicaSeriesManager stub) {
                                             logger.info("Request for querySeriesInfos with spec: {}", spec);
                                             AkkaClientFuture<ReplicaSeriesManager.SeriesInfoQuery> op =
                                                new AkkaClientFutureImpl<>();
                                             stub.querySeriesInfo(null, spec, op);
                                             return op.getAkkaFuture();
                                          }
                                       },
                                       result -> result.getError() != null && result.getError().length > 0
                                          ? result.getError()[0].getFault() : null,
                                       cancellationHandler);
   }

   @Override
   public Future<Void> deleteSeries(String series,
                                    ProgressListener progressListener,
                                    CancellationHandler cancellationHandler) {
      throw new NotImplemented();
   }

   /**
    * Uses the same first-error extractor as querySeriesInfo, so an InstanceQuery that reports
    * errors can be turned into a fault by the router.
    */
   @Override
   public Future<ReplicaSeriesManager.InstanceQuery> queryInstances(ReplicaSeriesManager.InstanceQuery.Spec spec,
                                                                    CancellationHandler cancellationHandler) {
      return loadBalancerCallRouter.routeCall(null,
                                       ReplicaSeriesManager.class,
                                       morefExtractor -> morefExtractor.getReplicaSeriesManagerRef(),
                                       new StubCaller<ReplicaSeriesManager, ReplicaSeriesManager.InstanceQuery>() {
                                          @Override
                                          public Future<ReplicaSeriesManager.InstanceQuery> callStub(ReplicaSeriesManager stub) {
                                             logger.info("Request for queryInstances with spec: {}", spec);
                                             AkkaClientFuture<ReplicaSeriesManager.InstanceQuery> op =
                                                new AkkaClientFutureImpl<>();
                                             stub.queryInstances(null, spec, op);
                                             return op.getAkkaFuture();
                                          }
                                       },
                                       result -> result.getError() != null && result.getError().length > 0
                                          ? result.getError()[0].getFault() : null,
                                       cancellationHandler);
   }

   /**
    * Like listClusters, this passes null as the extractor, so errors inside a SeriesQuery result
    * are left in the result for the caller to inspect.
    */
   @Override
   public Future<ReplicaSeriesManager.SeriesQuery> querySeries(ReplicaSeriesManager.SeriesQuery.Spec spec,
                                                               CancellationHandler cancellationHandler) {
      return loadBalancerCallRouter.routeCall(null,
                                       ReplicaSeriesManager.class,
                                       morefExtractor -> morefExtractor.getReplicaSeriesManagerRef(),
                                       new StubCaller<ReplicaSeriesManager, ReplicaSeriesManager.SeriesQuery>() {
                                          @Override
                                          public Future<ReplicaSeriesManager.SeriesQuery> callStub(ReplicaSeriesManager stub) {
                                             logger.info("Request for querySeries with spec: {}", spec);
                                             AkkaClientFuture<ReplicaSeriesManager.SeriesQuery> op =
                                                new AkkaClientFutureImpl<>();
                                             stub.querySeries(null, spec, op);
                                             return op.getAkkaFuture();
                                          }
                                       },
                                       null,
                                       cancellationHandler);
   }
}
