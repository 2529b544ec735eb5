/*
 * Queries CG membership and source-to-target CG links through an InventoryService stub on a host
 * chosen by the load balancer call router. Each query wraps one UUID in a one-element spec and
 * lets the stub fill an Akka client future, whose future is returned unchanged. A second callback
 * picks out the first fault of the reply, or null. These calls return the query reply itself, with
 * no task result step and no progress listener.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.CgMemberQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.TargetCgQuery;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * This class provides a way to make calls to an {@link InventoryService} MO
 * and processing the responses received.
 *
 */
public class InventoryServiceDomainImpl implements InventoryServiceDomain
{
   private static final Logger logger =
         LoggerFactory.getLogger(InventoryServiceDomainImpl.class);
   /*
    * Execution context. This must be non-null.
    */
   private final ExecContext execContext;

   /*
    * Load balancer domain
    */
   private final LoadBalancerCallRouter loadBalancerCallRouter;

   /**
    * Creates an instance of {@link InventoryServiceDomainImpl}.
    *
    * @param execContext The execution context. May not be null.
    * @param loadBalancerCallRouter Load balancer call router to route calls
    * to a host from the domain. May not be null.
    */
   InventoryServiceDomainImpl(final ExecContext execContext,
         final LoadBalancerCallRouter loadBalancerCallRouter)
   {
      // Both collaborators are required; the constructor is package-private, so only code in this
      // package can create an instance.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(loadBalancerCallRouter, "Load balancer call router must be specified");
      this.execContext = execContext;
      this.loadBalancerCallRouter = loadBalancerCallRouter;
   }

   @Override
   public Future<CgMemberQuery> queryCgByObject(
         String objUuid, CancellationHandler cancellationHandler)
   {
      Assert.hasLength(objUuid, "Object UUID must be specified");
      // The query spec takes an array of object ids, and it is given just this one; the first
      // argument of the spec is left null.
      String[] objIds = { objUuid };
      CgMemberQuery.Spec querySpec =
            new InventoryService.CgMemberQuery.Spec(null, objIds);
      // The routing key is null, so no owner is targeted and the load balancer picks the host; the
      // extractor selects that host's InventoryService reference.
      return loadBalancerCallRouter.routeCall(null,
            InventoryService.class,
            morefExtractor -> morefExtractor.getInventoryServiceRef(),
            new StubCaller<InventoryService, CgMemberQuery>() {
               @Override
               public Future<CgMemberQuery> callStub(InventoryService stub) {
                  /*
                   * Invoke underlying API
                   */
                  logger.info("Request for queryCgByObject with spec: {}", querySpec);
                  final AkkaClientFuture<CgMemberQuery> op =
                        new AkkaClientFutureImpl<>();
                  // The stub fills the op callback, and its Akka future is returned without
                  // mapping, so the raw query reply reaches the router.
                  stub.queryCgByObject(querySpec, op);
                  return op.getAkkaFuture();
               }
            },
            result -> {
               // Returns only the first error's fault, or null when the error array is null or
               // empty; with several errors, the later ones are not looked at.
               return result.getError() != null && result.getError().length > 0 ? result.getError()[0].getFault() : null;
            },
            cancellationHandler);
   }

   @Override
   public Future<TargetCgQuery> queryCgBySourceCg(
         String sourceUuid, CancellationHandler cancellationHandler)
   {
      // hasLength rejects both null and empty source UUIDs before a spec is built.
      Assert.hasLength(sourceUuid, "Source CG UUID must be specified");
      String[] sourceCgUuids = { sourceUuid };
      TargetCgQuery.Spec querySpec =
            new InventoryService.TargetCgQuery.Spec(null, sourceCgUuids);
      // As in queryCgByObject, a null key leaves the choice of host to the load balancer.
      return loadBalancerCallRouter.routeCall(null,
            InventoryService.class,
            morefExtractor -> morefExtractor.getInventoryServiceRef(),
            new StubCaller<InventoryService, TargetCgQuery>() {
               @Override
               public Future<TargetCgQuery> callStub(InventoryService stub) {
                  /*
                   * Invoke underlying API
                   */
                  logger.info("Request for queryCgBySourceCg with spec: {}", querySpec);
                  final AkkaClientFuture<TargetCgQuery> op =
                        new AkkaClientFutureImpl<>();
                  stub.queryCgBySourceCg(querySpec, op);
                  return op.getAkkaFuture();
               }
            },
            result -> {
               // The same first-fault rule as in queryCgByObject: an empty or null error array
               // yields null.
               return result.getError() != null && result.getError().length > 0 ? result.getError()[0].getFault() : null;
            },
            cancellationHandler);
   }

}
