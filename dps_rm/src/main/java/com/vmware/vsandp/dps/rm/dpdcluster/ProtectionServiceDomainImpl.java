/*
 * Carries out each protection-service operation by routing a ProtectionService stub call through
 * ObjectOwnerCallRouter, keyed by the consistency group id. Each method passes the router a lambda
 * that reads the ProtectionService MoRef from the chosen DpdSession. It also passes a StubCaller
 * that issues the request and turns its callback into an Akka future through AkkaClientFutureImpl,
 * plus an error extractor. The query methods report the first fault in the result's error array as
 * the error; pause and resume report none, so only a failed future signals their errors.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Protection service domain implementation
 *
 */
public class ProtectionServiceDomainImpl implements ProtectionServiceDomain {

   private static final Logger logger = LoggerFactory.getLogger(ProtectionServiceDomainImpl.class);

   private final ExecContext execContext;
   /**
    * Every call in this domain goes through this router; it receives the CG id as the owned object
    * id.
    */
   private final ObjectOwnerCallRouter objectOwnerCallRouter;

   /**
    * Constructor
    *
    * @param execContext Execution context
    * @param objectOwnerCallRouter Object owner call router
    */
   ProtectionServiceDomainImpl(ExecContext execContext,
                               ObjectOwnerCallRouter objectOwnerCallRouter) {
      // Both collaborators are required; Spring's Assert throws IllegalArgumentException if either
      // is null.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(objectOwnerCallRouter, "Object owner call router must be specified");

      this.execContext = execContext;
      this.objectOwnerCallRouter = objectOwnerCallRouter;
   }

   /*
    * (non-Javadoc)
    *
    * @see com.vmware.vsandp.dps.rm.dpdcluster.ProtectionServiceDomain#queryCgInfo(java.lang.String,
    *      com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.TargetFilterSpec,
    *      com.vmware.vsandp.dps.task.CancellationHandler)
    */
   @Override
   public Future<ProtectionService.CgInfoQuery> queryCgInfo(String cg,
                                          final ProtectionService.TargetFilterSpec targetFilter,
                                          CancellationHandler cancellationHandler) {
      // hasLength rejects both a null and an empty CG id.
      Assert.hasLength(cg, "CG id must be specified");

      // A single-element array, so the query covers only this CG.
      String[] cgIds = {cg};
      // Built once and captured by the StubCaller, so every stub invocation the router makes sends
      // this same spec.
      final ProtectionService.CgInfoQuery.Spec spec = new ProtectionService.CgInfoQuery.Spec(null, cgIds, targetFilter);

      // The error extractor returns the fault of the first entry in the result's error array. For
      // example, two entries give the first one's fault, and a null or empty array gives null,
      // meaning success.
      return objectOwnerCallRouter.routeCall(
         cg,
         ProtectionService.class,
         (DpdSession morefExtractor) -> morefExtractor.getProtectionServiceRef(),
         new StubCaller<ProtectionService, ProtectionService.CgInfoQuery>() {

            @Override
            public Future<ProtectionService.CgInfoQuery> callStub(ProtectionService stub) {
               logger.info("Request for queryCgInfo, spec {}, prot svc domain {}",
                           spec, ProtectionServiceDomainImpl.this);
               AkkaClientFuture<ProtectionService.CgInfoQuery> op = new AkkaClientFutureImpl<>();
               stub.queryCgInfo(spec, op);
               return op.getAkkaFuture();
            }
         },
         (ProtectionService.CgInfoQuery result) -> (result.getError() != null) && (result.getError().length > 0) ?
                                 result.getError()[0].getFault() : null,
         cancellationHandler);
   }

   /*
    * (non-Javadoc)
    *
    * @see com.vmware.vsandp.dps.rm.dpdcluster.ProtectionServiceDomain#queryInstances(java.lang.String,
    *      com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.InstanceQuery.Spec.Entry,
    *      com.vmware.vsandp.dps.task.CancellationHandler)
    */
   @Override
   public Future<ProtectionService.InstanceQuery> queryInstances(String cg,
                                               ProtectionService.InstanceQuery.Spec.Entry entry,
                                               CancellationHandler cancellationHandler) {
      // Same flow as queryCgInfo, but the spec wraps the single given entry instead of a CG id
      // list.
      Assert.hasLength(cg, "CG id must be specified");

      ProtectionService.InstanceQuery.Spec.Entry[] specEntries = {entry};
      final ProtectionService.InstanceQuery.Spec spec = new ProtectionService.InstanceQuery.Spec(null, specEntries);

      return objectOwnerCallRouter.routeCall(
         cg,
         ProtectionService.class,
         (DpdSession morefExtractor) -> morefExtractor.getProtectionServiceRef(),
         new StubCaller<ProtectionService, ProtectionService.InstanceQuery>() {

            @Override
            public Future<ProtectionService.InstanceQuery> callStub(ProtectionService stub) {
               logger.info("Request for queryInstances, spec {}, prot svc domain {}",
                           spec, ProtectionServiceDomainImpl.this);
               AkkaClientFuture<ProtectionService.InstanceQuery> op = new AkkaClientFutureImpl<>();
               stub.queryInstances(spec, op);
               return op.getAkkaFuture();
            }
         },
         (ProtectionService.InstanceQuery result) -> (result.getError() != null) && (result.getError().length > 0) ?
                                   result.getError()[0].getFault() : null,
         cancellationHandler);
   }

   /**
    * Routed by CG id like the queries. The error extractor always returns null, so only a failed
    * future counts as an error.
    */
   @Override
   public Future<Void> pauseProtection(DatastoreInfo datastoreInfo,
                                       String cg,
                                       final ProtectionService.TargetFilterSpec filterSpec,
                                       CancellationHandler cancellationHandler) {
      Assert.hasLength(cg, "CG id must be specified");

      return objectOwnerCallRouter.routeCall(
         cg,
         ProtectionService.class,
         (DpdSession morefExtractor) -> morefExtractor.getProtectionServiceRef(),
         new StubCaller<ProtectionService, Void>() {

            @Override
            public Future<Void> callStub(ProtectionService stub) {
               logger.info("Pausing protection, spec {}, prot svc domain {}", filterSpec,
                           ProtectionServiceDomainImpl.this);
               AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
               // datastoreInfo and filterSpec are passed through without checks.
               stub.pauseProtection(null, datastoreInfo, cg, filterSpec, op);
               return op.getAkkaFuture();
            }
         },
         (Void result) -> null,
         cancellationHandler);
   }

   /**
    * Mirrors pauseProtection and differs only in the stub method it invokes.
    */
   @Override
   public Future<Void> resumeProtection(DatastoreInfo datastoreInfo,
                                        String cg,
                                        final ProtectionService.TargetFilterSpec filterSpec,
                                        CancellationHandler cancellationHandler) {
      Assert.hasLength(cg, "CG id must be specified");

      return objectOwnerCallRouter.routeCall(
         cg,
         ProtectionService.class,
         (DpdSession morefExtractor) -> morefExtractor.getProtectionServiceRef(),
         new StubCaller<ProtectionService, Void>() {

            @Override
            public Future<Void> callStub(ProtectionService stub) {
               logger.info("Resuming protection, spec {}, prot svc domain {}", filterSpec,
                           ProtectionServiceDomainImpl.this);
               AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
               stub.resumeProtection(null, datastoreInfo, cg, filterSpec, op);
               return op.getAkkaFuture();
            }
         },
         (Void result) -> null,
         cancellationHandler);
   }

} // ProtectionServiceDomainImpl
