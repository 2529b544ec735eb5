/*
 * Forwards two inventory queries to the inventory service domain that belongs to the cluster named
 * in each query spec. Each async method starts a cluster-domain lookup with
 * Utils.getDpdClusterDomains. It then chains the single requested item onto the lookup with
 * flatMap, and passes the resulting Scala future to VlsiFutureAdapter together with the caller's
 * VMOMI Future. The synchronous overloads always throw NotImplemented. Every continuation runs on
 * the dispatcher of the injected ExecContext.
 */
package com.vmware.vsandp.dps.dpdProxy;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vsandp.dps.async.VlsiFutureAdapter;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.vsandp.VsanDpReplicationProviderImpl;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.dpd.DpdMoIds;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManager;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdDomains;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Implements dpd's inventory service interface.
 */
@Component
public class InventoryServiceImpl extends ManagedObjectBase implements InventoryService {

   /**
    * Identifier passed to the ManagedObjectBase constructor, under which this object is registered
    * with the adapter server.
    */
   private static final String MO_ID = DpdMoIds.getInventoryServiceId();

   private Logger logger = LoggerFactory.getLogger(getClass());

   /**
    * Each call casts this bean to VsanDpReplicationProviderImpl to reach the cluster manager, so
    * the bean under this qualifier must be that class or every request fails with
    * ClassCastException.
    */
   @Autowired
   @Qualifier("vsandpReplicationProvider")
   private ReplicationProvider vsanDpReplicationProvider;

   @Autowired
   private ExecContext ec;

   /**
    * A single handler instance is shared by every lookup and proxied call made from this object.
    */
   private final CancellationHandler noOpCancellationHandler =
         new NoOpCancellationHandlerImpl();

   @Autowired
   public InventoryServiceImpl(AdapterServer adapterServer) {
      super(MO_ID, adapterServer);
   }

   @Override
   public void queryCgByObject(@name("querySpec") final CgMemberQuery.Spec querySpec,
                               final Future<CgMemberQuery> future)
         throws VsanClusterNotFound {
      logger.info("Request for queryCgByObject with spec: {}", querySpec);
      DpdClusterRemoteManager dpdClusterRemoteManager =
            ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      // The lookup is started before the spec's object array is checked, so a bad array is
      // reported only after the cluster resolves. "querySpec.cluster" is handed along as the label
      // for the cluster argument.
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils.getDpdClusterDomains(logger,
            dpdClusterRemoteManager, querySpec.getCluster(), "querySpec.cluster", ec,
            noOpCancellationHandler);
      scala.concurrent.Future<CgMemberQuery> fProxyCall =
            fDpdDomains.flatMap(new Mapper<DpdDomains, scala.concurrent.Future<CgMemberQuery>>() {
                                   @Override
                                   public scala.concurrent.Future<CgMemberQuery> apply(final DpdDomains dpdDomains) {
                                      // Exactly one object is accepted. An empty or longer array
                                      // makes Spring's Assert throw IllegalArgumentException
                                      // inside the mapper, which fails fProxyCall instead of
                                      // throwing from queryCgByObject.
                                      Assert.isTrue(querySpec.getObject().length == 1,
                                              "Batch operations not supported");
                                      return dpdDomains.getInventoryServiceDomain()
                                            .queryCgByObject(querySpec.getObject()[0],
                                                    noOpCancellationHandler);
                                   }
                                },
                                ec.getDispatcher());

      // The method returns without waiting on fProxyCall, so the result or failure reaches the
      // caller only through this adapter.
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public CgMemberQuery queryCgByObject(CgMemberQuery.Spec querySpec) {
      // The blocking form is not served, so callers must use the Future-based overload.
      throw new NotImplemented();
   }

   @Override
   public void queryCgBySourceCg(@name("querySpec") final TargetCgQuery.Spec querySpec,
                                 final Future<TargetCgQuery> future)
                                 throws VsanClusterNotFound {
      logger.info("Request for queryCgBySourceCg with spec: {}", querySpec);
      DpdClusterRemoteManager dpdClusterRemoteManager =
            ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils.getDpdClusterDomains(logger,
            dpdClusterRemoteManager, querySpec.getCluster(), "querySpec.cluster", ec,
            noOpCancellationHandler);
      scala.concurrent.Future<TargetCgQuery> fProxyCall =
            fDpdDomains.flatMap(new Mapper<DpdDomains, scala.concurrent.Future<TargetCgQuery>>() {
                                   @Override
                                   public scala.concurrent.Future<TargetCgQuery> apply(final DpdDomains dpdDomains) {
                                      // Same one-element rule as queryCgByObject, applied to the
                                      // source CG UUID array, and it likewise fails only the
                                      // returned future.
                                      Assert.isTrue(querySpec.getSourceCgUuid().length == 1,
                                              "Batch operations not supported");
                                      return dpdDomains.getInventoryServiceDomain()
                                            .queryCgBySourceCg(querySpec.getSourceCgUuid()[0],
                                                   noOpCancellationHandler);
                                   }
                                },
                                ec.getDispatcher());

      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public TargetCgQuery queryCgBySourceCg(TargetCgQuery.Spec querySpec) {
      throw new NotImplemented();
   }
}
