/*
 * Forwards protection-service calls to the protection service domain of a cluster. queryCgInfo and
 * queryInstances are throttled: each has an atomic in-flight counter that is incremented on entry
 * and compared with a Config limit. The slot is released when a request is rejected, when the
 * synchronous lookup throws, or when the proxied future completes. pauseProtection and
 * resumeProtection first require a datastore, then resolve the cluster domains and the datastore
 * URL in parallel and forward the zipped pair. The blocking overloads and both sync variants throw
 * NotImplemented.
 */
package com.vmware.vsandp.dps.dpdProxy;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.binding.vmodl.fault.NotSupported;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotDataProtectionOwner;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.QueryLimitExceeded;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.async.VlsiFutureAdapter;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.SiteProviderCoordinator;
import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProvider;
import com.vmware.vsandp.dps.providers.replicationProvider.vsandp.VsanDpReplicationProviderImpl;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcDatastore;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.dpd.DpdMoIds;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdClusterRemoteManager;
import com.vmware.vsandp.dps.rm.dpdcluster.DpdDomains;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import scala.Tuple2;

/**
 * Implements dpd's protection service interface.
 */
@Component
public class ProtectionServiceImpl extends ManagedObjectBase implements ProtectionService {

   /**
    * Identifier under which this managed object is registered through the superclass constructor.
    */
   private static final String MO_ID = DpdMoIds.getProtectionServiceId();

   private Logger logger = LoggerFactory.getLogger(getClass());

   @Autowired
   @Qualifier("vsandpReplicationProvider")
   private ReplicationProvider vsanDpReplicationProvider;

   /**
    * Filled in by setSiteProviderCoordinator with the coordinator's default provider. Here it is
    * used only to look up datastore info for pause and resume.
    */
   private SiteProvider vcSiteProvider;

   private SiteProviderCoordinator siteProviderCoordinator;

   @Autowired
   private ExecContext ec;

   private final CancellationHandler noOpCancellationHandler =
         new NoOpCancellationHandlerImpl();

   /**
    * Counts queryCgInfo and queryInstances requests that were admitted and have not yet completed.
    * The counts are shared by all concurrent callers, hence atomic.
    */
   private AtomicInteger queryCgInfoInProgress;
   private AtomicInteger queryInstancesInProgress;

   @Autowired
   private Config config;

   @Autowired
   public ProtectionServiceImpl(AdapterServer adapterServer) {
      super(MO_ID, adapterServer);
      queryCgInfoInProgress = new AtomicInteger();
      queryInstancesInProgress = new AtomicInteger();
   }

   /**
    * Setter injection runs after construction, so vcSiteProvider stays null until Spring calls
    * this method.
    */
   @Autowired
   private void setSiteProviderCoordinator(SiteProviderCoordinator siteProviderCoordinator) {
      this.siteProviderCoordinator = siteProviderCoordinator;
      this.vcSiteProvider = siteProviderCoordinator.getDefaultProvider();
   }

   @Override
   public void queryCgInfo(@name("spec") final CgInfoQuery.Spec spec,
         final Future<CgInfoQuery> future) throws VsanClusterNotFound {
      logger.info("Request for queryCgInfo with spec: {}", spec);
      // Incrementing before the check reserves a slot atomically, so two concurrent callers cannot
      // both pass at the limit. Example: with a limit of 4 and 4 running, the caller gets 5, 5 >
      // 4, and it is rejected.
      int queryCgInfoCount = queryCgInfoInProgress.incrementAndGet();
      if (queryCgInfoCount > config.getMaxQueryCgInfoTasks()) {
         // The local copy is lowered so that the warning and the fault report the count without
         // the rejected request (4 in the example), matching the rolled-back counter.
         queryCgInfoCount--;
         queryCgInfoInProgress.decrementAndGet();
         logger.warn("Too many queryCgInfo operations in progress ({}), failing new request.",
               queryCgInfoCount);
         throw new QueryLimitExceeded(queryCgInfoCount);
      }
      scala.concurrent.Future<DpdDomains> fDpdDomains;
      // The lookup can throw synchronously before any onComplete callback exists. This catch is
      // then the only place that releases the slot; without it the counter would leak one
      // permanently. The original throwable is rethrown unchanged.
      try {
         DpdClusterRemoteManager dpdClusterRemoteManager =
               ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
         fDpdDomains = Utils.getDpdClusterDomains(logger,
               dpdClusterRemoteManager, spec.getCluster(), "spec.cluster", ec,
               noOpCancellationHandler);
      } catch (Throwable t) {
         queryCgInfoInProgress.decrementAndGet();
         throw t;
      }
      scala.concurrent.Future<CgInfoQuery> fProxyCall =
            fDpdDomains.flatMap(new Mapper<DpdDomains, scala.concurrent.Future<CgInfoQuery>>() {
                                   @Override
                                   public scala.concurrent.Future<CgInfoQuery> apply(final DpdDomains dpdDomains) {
                                      // Only a one-element CG array is accepted. Otherwise
                                      // InvalidArgument("spec.cg") is thrown inside the mapper and
                                      // fails fProxyCall, and the onComplete callback still
                                      // releases the slot.
                                      if (spec.getCg().length != 1) {
                                         logger.error("Batch operations not supported");
                                         throw new InvalidArgument("spec.cg");
                                      }
                                      // The logged value is read at this moment and includes every
                                      // other in-flight queryCgInfo, not just this one.
                                      logger.info("Started a new queryCgInfo operation."
                                                  + " QueryCgInfo operations in progress: {}.",
                                                  queryCgInfoInProgress.get());
                                      return dpdDomains.getProtectionServiceDomain()
                                            .queryCgInfo(spec.getCg()[0], spec.getTargetFilter(),
                                            noOpCancellationHandler);
                                   }
                                },
                                ec.getDispatcher());
      // Registered on fProxyCall, which completes on failure as well as success. This callback is
      // therefore the release for each admitted request that got past the lookup, and it logs the
      // count after decrementing.
      fProxyCall.onComplete(new OnCompleteWithCheck<CgInfoQuery>() {
         @Override
         public void onCompleteWithCheck(Throwable failure, CgInfoQuery success) {
            logger.info("Finished queryCgInfo operation."
                        + " QueryCgInfo operations in progress: {}.",
                        queryCgInfoInProgress.decrementAndGet());
         }
      }, ec.getDispatcher());
      // The caller's future is linked only after the release callback is registered, so both
      // observe the same fProxyCall.
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public CgInfoQuery queryCgInfo(CgInfoQuery.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public void queryInstances(@name("spec") final InstanceQuery.Spec spec,
                              final Future<InstanceQuery> future) throws VsanClusterNotFound {
      logger.info("Request for queryInstances with spec: {}", spec);
      // Same admission scheme as queryCgInfo, using queryInstancesInProgress and
      // getMaxQueryInstancesTasks.
      int queryInstancesCount = queryInstancesInProgress.incrementAndGet();
      if (queryInstancesCount > config.getMaxQueryInstancesTasks()) {
         queryInstancesCount--;
         queryInstancesInProgress.decrementAndGet();
         logger.warn("Too many queryInstances operations in progress ({}), failing new request.",
               queryInstancesCount);
         throw new QueryLimitExceeded(queryInstancesCount);
      }
      scala.concurrent.Future<DpdDomains> fDpdDomains;
      try {
         DpdClusterRemoteManager dpdClusterRemoteManager =
               ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
         fDpdDomains = Utils.getDpdClusterDomains(logger,
               dpdClusterRemoteManager, spec.getCluster(), "spec.cluster", ec,
               noOpCancellationHandler);
      } catch (Throwable t) {
         // Releases the reserved slot when the lookup throws synchronously, since no completion
         // callback has been attached yet.
         queryInstancesInProgress.decrementAndGet();
         throw t;
      }
      scala.concurrent.Future<InstanceQuery> fProxyCall =
            fDpdDomains.flatMap(new Mapper<DpdDomains, scala.concurrent.Future<InstanceQuery>>() {
                                   @Override
                                   public scala.concurrent.Future<InstanceQuery> apply(final DpdDomains dpdDomains) {
                                      // Only a one-element entry array is accepted. The single
                                      // entry's own CG and the entry itself are both forwarded.
                                      if (spec.getEntry().length != 1) {
                                         logger.error("Batch operations not supported");
                                         throw new InvalidArgument("spec.entry");
                                      }
                                      logger.info("Started a new queryInstances operation."
                                                  + " QueryInstances operations in progress: {}.",
                                                  queryInstancesInProgress.get());
                                      return dpdDomains.getProtectionServiceDomain()
                                            .queryInstances(spec.getEntry()[0].getCg(),
                                                    spec.getEntry()[0], noOpCancellationHandler);
                                   }
                                },
                                ec.getDispatcher());
      // Fires whether the proxied query succeeds or fails, so every request that passed the lookup
      // gives back its slot exactly once.
      fProxyCall.onComplete(new OnCompleteWithCheck<InstanceQuery>() {
         @Override
         public void onCompleteWithCheck(Throwable failure, InstanceQuery success) {
            logger.info("Finished queryInstances operation."
                        + " QueryInstances operations in progress: {}.",
                        queryInstancesInProgress.decrementAndGet());
         }
      }, ec.getDispatcher());
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public InstanceQuery queryInstances(InstanceQuery.Spec spec) {
      throw new NotImplemented();
   }

   /**
    * sync is not served in either its async or blocking form.
    */
   @Override
   public void sync(@name("spec") SyncOp.Spec spec, Future<SyncOp> future) {
      throw new NotImplemented();
   }

   @Override
   public SyncOp sync(SyncOp.Spec spec) throws NotDataProtectionOwner {
      throw new NotImplemented();
   }

   @Override
   public void pauseProtection(final ManagedObjectReference clusterRef,
                               final DatastoreInfo datastoreInfo,
                               final String cgId,
                               final TargetFilterSpec targetFilter,
                               Future<Void> future) {
      logger.info("Request to pause protection of cg {} in datastore {} on cluster ref {} with"
                  + " filter: {}", cgId, datastoreInfo, clusterRef, targetFilter);
      // Checked before any async work, so a missing datastore is thrown straight to the caller
      // rather than through the future. A null datastoreInfo would fail here with
      // NullPointerException.
      if (datastoreInfo.getDatastore() == null) {
         logger.error("Datastore must be specified to pause protection for cg {}", cgId);
         throw new InvalidArgument("datastoreInfo.datastore");
      }
      // Pairs the cluster's domains with the caller's DatastoreInfo after its URL has been filled
      // in from the site provider.
      scala.concurrent.Future<Tuple2<DpdDomains, DatastoreInfo>> dpdDomainsAndDatastoreInfoOp =
            getDpdDomainsAndDatastoreInfoUrl(clusterRef, datastoreInfo);
      scala.concurrent.Future<Void> fProxyCall =
            dpdDomainsAndDatastoreInfoOp.flatMap(
                  new Mapper<Tuple2<DpdDomains, DatastoreInfo>, scala.concurrent.Future<Void>>() {
                                      @Override
                                      public scala.concurrent.Future<Void> apply(
                                            final Tuple2<DpdDomains, DatastoreInfo>
                                                  dpdDomainsAndDsInfo) {
                                         // _1 holds the domains and _2 holds the same
                                         // DatastoreInfo object the caller passed, now carrying
                                         // the resolved datastore URL.
                                         return dpdDomainsAndDsInfo._1().getProtectionServiceDomain()
                                               .pauseProtection(dpdDomainsAndDsInfo._2(), cgId,
                                                       targetFilter, noOpCancellationHandler);
                                      }
                                   },
                                   ec.getDispatcher());
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public void pauseProtection(
         final ManagedObjectReference clusterRef, final DatastoreInfo datastoreInfo,
         final String cgId, final TargetFilterSpec targetFilter)
         throws NotDataProtectionOwner, InvalidArgument, NotSupported {
      throw new NotImplemented();

   }

   @Override
   public void resumeProtection(final ManagedObjectReference clusterRef,
                                final DatastoreInfo datastoreInfo,
                                final String cgId,
                                final TargetFilterSpec targetFilter,
                                Future<Void> future) {
      logger.info("Request to resume protection of cg {} in datastore {} on cluster ref {} with"
                  + " filter: {}", cgId, datastoreInfo, clusterRef, targetFilter);
      // Same synchronous datastore requirement as pauseProtection.
      if (datastoreInfo.getDatastore() == null) {
         logger.error("Datastore must be specified to resume protection for cg {}", cgId);
         throw new InvalidArgument("datastoreInfo.datastore");
      }
      scala.concurrent.Future<Tuple2<DpdDomains, DatastoreInfo>> dpdDomainsAndDatastoreInfoOp =
            getDpdDomainsAndDatastoreInfoUrl(clusterRef, datastoreInfo);
      scala.concurrent.Future<Void> fProxyCall =
            dpdDomainsAndDatastoreInfoOp.flatMap(
                  new Mapper<Tuple2<DpdDomains, DatastoreInfo>, scala.concurrent.Future<Void>>() {
                                      @Override
                                      public scala.concurrent.Future<Void> apply(
                                            final Tuple2<DpdDomains, DatastoreInfo>
                                                  dpdDomainsAndDsInfo) {
                                         // Mirrors pauseProtection, forwarding the URL-enriched
                                         // DatastoreInfo to resumeProtection.
                                         return dpdDomainsAndDsInfo._1().getProtectionServiceDomain()
                                               .resumeProtection(dpdDomainsAndDsInfo._2(), cgId,
                                                     targetFilter, noOpCancellationHandler);
                                      }
                                   },
                                   ec.getDispatcher());
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public void resumeProtection(
         final ManagedObjectReference clusterRef, final DatastoreInfo datastoreInfo,
         final String cgId, final TargetFilterSpec targetFilter)
         throws NotDataProtectionOwner, InvalidArgument, NotSupported {
      throw new NotImplemented();
   }

   /**
    * Starts two independent chains from one cluster ref, both labelled "cluster". One resolves the
    * domains. The other resolves the cluster, asks the site provider for the datastore's info, and
    * copies its URL onto datastoreInfo. The two chains can progress concurrently.
    */
   private scala.concurrent.Future<Tuple2<DpdDomains, DatastoreInfo>> getDpdDomainsAndDatastoreInfoUrl(
         ManagedObjectReference clusterRef, final DatastoreInfo datastoreInfo) {
      DpdClusterRemoteManager dpdClusterRemoteManager =
            ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      scala.concurrent.Future<DpdDomains> dpdDomainsOp = Utils.getDpdClusterDomains(logger,
            dpdClusterRemoteManager, clusterRef, "cluster", ec, noOpCancellationHandler);

      scala.concurrent.Future<Cluster> clusterOp = Utils.getDpdCluster(logger,
            dpdClusterRemoteManager, clusterRef, "cluster", ec, noOpCancellationHandler);
      scala.concurrent.Future<DatastoreInfo> datastoreInfoOp =
            clusterOp.flatMap(new Mapper<Cluster, scala.concurrent.Future<DatastoreInfo>>() {
                                    @Override
                                    public scala.concurrent.Future<DatastoreInfo> apply(Cluster cluster) {
                                       // The site provider returns its own DatastoreInfo type,
                                       // which shares a simple name with the binding type this
                                       // method returns, so it is written fully qualified.
                                       // VcDatastore wraps the datastore reference checked earlier
                                       // by the caller.
                                       scala.concurrent.Future<com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo> dsInfoOp =
                                             vcSiteProvider.getDatastoreInfo(
                                             new VcDatastore(datastoreInfo.getDatastore()), cluster,
                                             noOpCancellationHandler);
                                       return dsInfoOp
                                             .map(
                                                   new Mapper<com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo,
                                                       DatastoreInfo>() {
                                                      @Override
                                                      public DatastoreInfo apply(
                                                            com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo dsInfo) {
                                                         // Mutates the caller's argument in place and returns
                                                         // that same instance. The forwarded value is the
                                                         // request object with only its URL replaced.
                                                         datastoreInfo.setDatastoreUrl(dsInfo
                                                               .getDatastoreUrl());

                                                         return datastoreInfo;
                                                      }
                                                   },
                                                   ec.getDispatcher());
                                    }
                                 },
                                 ec.getDispatcher());

      // zip succeeds only when both futures succeed, giving (domains, datastoreInfo). If either
      // lookup fails, the combined future fails and nothing is forwarded.
      return dpdDomainsOp.zip(datastoreInfoOp);
   }
}
