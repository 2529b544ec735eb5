/*
 * Serves the ReplicaSeriesManager managed object by forwarding each asynchronous request to the
 * replica series manager domain of the cluster named in that request. listClusters,
 * querySeriesInfo, queryInstances and querySeries all take the same path: check the arguments,
 * log, fetch the cluster's DpdDomains through Utils.getDpdClusterDomains (remote validation, then
 * domain lookup), flatMap into the matching domain call, and pass the resulting Scala future with
 * the caller's future to VlsiFutureAdapter. All chaining runs on the dispatcher from the injected
 * ExecContext. The asynchronous deleteSeries throws NotImplemented, and every synchronous overload
 * returns an empty array or null without contacting the cluster.
 */
package com.vmware.vsandp.dps.dpdProxy;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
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
 * The constructor hands MO_ID and the AdapterServer to ManagedObjectBase, so every instance
 * carries the same managed object ID taken from DpdMoIds.
 */
@Component
public class ReplicaSeriesManagerImpl extends ManagedObjectBase implements ReplicaSeriesManager {
   private static final String MO_ID = DpdMoIds.getReplicaSeriesManagerId();

   private Logger logger = LoggerFactory.getLogger(getClass());

   /**
    * The qualifier selects the vsandp provider bean. Each asynchronous method casts it to
    * VsanDpReplicationProviderImpl to reach its DPD cluster manager, so wiring any other
    * implementation here fails with a ClassCastException on the first request.
    */
   @Autowired
   @Qualifier("vsandpReplicationProvider")
   private ReplicationProvider vsanDpReplicationProvider;

   @Autowired
   private ExecContext ec;

   /**
    * One instance is shared by all requests and is passed to both the domain lookup and the
    * proxied call of each chain.
    */
   private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   @Autowired
   public ReplicaSeriesManagerImpl(AdapterServer adapterServer) {
      super(MO_ID, adapterServer);
   }

   @Override
   public void listClusters(
      ManagedObjectReference cluster,
      Location location,
      Future<ClusterInfo[]> future) {

      // This fails fast with IllegalArgumentException before any remote work starts.
      // Utils.getDpdCluster has its own null check that would raise InvalidArgument, but a null
      // cluster from here never reaches it.
      Assert.notNull(cluster, "Cluster must be specified");

      logger.info("Request for listClusters with cluster: {}, location: {}", cluster.getValue(),
         location);

      DpdClusterRemoteManager dpdClusterRemoteManager =
         ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      // The cluster is validated remotely first and its domains are fetched afterwards. The future
      // fails with the cluster's not-found fault if validation returns false or the domains come
      // back null.
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils
         .getDpdClusterDomains(logger, dpdClusterRemoteManager, cluster, "cluster", ec,
            noOpCancellationHandler);

      // flatMap starts the remote listClusters call only after the domains arrive. A failed
      // validation or lookup skips the call, and the failure carries through to fProxyCall.
      scala.concurrent.Future<ClusterInfo[]> fProxyCall = fDpdDomains
         .flatMap(new Mapper<DpdDomains, scala.concurrent.Future<ClusterInfo[]>>() {
            @Override
            public scala.concurrent.Future<ClusterInfo[]> apply(DpdDomains dpdDomains) {
               return dpdDomains.getReplicaSeriesManagerDomain()
                  .listClusters(location, noOpCancellationHandler);
            }
         }, ec.getDispatcher());

      // The caller's future and fProxyCall are handed to the adapter on the same dispatcher, and
      // this method returns no value itself.
      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   /**
    * This synchronous form returns an empty array rather than null, and it does no validation or
    * logging.
    */
   @Override
   public ClusterInfo[] listClusters(
      ManagedObjectReference cluster,
      Location location) {
      // Synchronous variant is not served; only the asynchronous overload does the work.
      return new ClusterInfo[0];
   }

   @Override
   public void querySeriesInfo(
      ManagedObjectReference cluster,
      SeriesInfoQuery.Spec spec,
      Future<SeriesInfoQuery> future) {

      Assert.notNull(cluster, "Cluster must be specified");
      // spec is checked here because it is passed unchanged to the remote querySeriesInfo once the
      // domains resolve.
      Assert.notNull(spec, "Spec must be specified");

      logger
         .info("Request for querySeriesInfo with cluster: {}, spec: {}", cluster.getValue(), spec);

      DpdClusterRemoteManager dpdClusterRemoteManager =
         ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils
         .getDpdClusterDomains(logger, dpdClusterRemoteManager, cluster, "cluster", ec,
            noOpCancellationHandler);

      // This follows the same chain as listClusters, with querySeriesInfo as the remote call and
      // SeriesInfoQuery as the result type.
      scala.concurrent.Future<SeriesInfoQuery> fProxyCall = fDpdDomains
         .flatMap(new Mapper<DpdDomains, scala.concurrent.Future<SeriesInfoQuery>>() {
            @Override
            public scala.concurrent.Future<SeriesInfoQuery> apply(DpdDomains dpdDomains) {
               return dpdDomains.getReplicaSeriesManagerDomain()
                  .querySeriesInfo(spec, noOpCancellationHandler);
            }
         }, ec.getDispatcher());

      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   /**
    * This synchronous form returns null, so callers must use the future-based overload to get
    * data.
    */
   @Override
   public SeriesInfoQuery querySeriesInfo(
      ManagedObjectReference cluster,
      SeriesInfoQuery.Spec spec) {
      // Synchronous variant is not served.
      return null;
   }

   /**
    * No Assert runs here, so null arguments are not rejected. NotImplemented is thrown
    * synchronously, and the caller's future is never handed to the adapter.
    */
   @Override
   public void deleteSeries(
      ManagedObjectReference cluster,
      String series,
      Future<ManagedObjectReference> future) {
      throw new NotImplemented();
   }

   @Override
   public ManagedObjectReference deleteSeries(
      ManagedObjectReference cluster,
      String series) {
      // Synchronous variant is not served.
      return null;
   }

   @Override
   public void queryInstances(
      ManagedObjectReference cluster,
      InstanceQuery.Spec spec,
      Future<InstanceQuery> future) {

      Assert.notNull(cluster, "Cluster must be specified");
      Assert.notNull(spec, "Spec must be specified");

      logger.info("Request for queryInstances with cluster: {}, spec: {}", cluster.getValue(), spec);

      DpdClusterRemoteManager dpdClusterRemoteManager =
         ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils
         .getDpdClusterDomains(logger, dpdClusterRemoteManager, cluster, "cluster", ec,
            noOpCancellationHandler);

      // The same two-stage chain applies, ending in the domain's queryInstances with the unchanged
      // spec.
      scala.concurrent.Future<InstanceQuery> fProxyCall = fDpdDomains
         .flatMap(new Mapper<DpdDomains, scala.concurrent.Future<InstanceQuery>>() {
            @Override
            public scala.concurrent.Future<InstanceQuery> apply(DpdDomains dpdDomains) {
               return dpdDomains.getReplicaSeriesManagerDomain()
                  .queryInstances(spec, noOpCancellationHandler);
            }
         }, ec.getDispatcher());

      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public InstanceQuery queryInstances(
      ManagedObjectReference cluster,
      InstanceQuery.Spec spec) {
      // Synchronous variant is not served.
      return null;
   }

   @Override
   public void querySeries(
      ManagedObjectReference cluster,
      SeriesQuery.Spec spec,
      Future<SeriesQuery> future) {

      Assert.notNull(cluster, "Cluster must be specified");
      Assert.notNull(spec, "Spec must be specified");

      logger.info("Request for querySeries with cluster: {}, spec: {}", cluster.getValue(), spec);

      DpdClusterRemoteManager dpdClusterRemoteManager =
         ((VsanDpReplicationProviderImpl) vsanDpReplicationProvider).getDpdClusterManager();
      scala.concurrent.Future<DpdDomains> fDpdDomains = Utils
         .getDpdClusterDomains(logger, dpdClusterRemoteManager, cluster, "cluster", ec,
            noOpCancellationHandler);

      // The same two-stage chain applies, ending in the domain's querySeries with the unchanged
      // spec.
      scala.concurrent.Future<SeriesQuery> fProxyCall = fDpdDomains
         .flatMap(new Mapper<DpdDomains, scala.concurrent.Future<SeriesQuery>>() {
            @Override
            public scala.concurrent.Future<SeriesQuery> apply(DpdDomains dpdDomains) {
               return dpdDomains.getReplicaSeriesManagerDomain()
                  .querySeries(spec, noOpCancellationHandler);
            }
         }, ec.getDispatcher());

      VlsiFutureAdapter.adapt(future, fProxyCall, ec.getDispatcher());
   }

   @Override
   public SeriesQuery querySeries(
      ManagedObjectReference cluster,
      SeriesQuery.Spec spec) {
      // Synchronous variant is not served.
      return null;
   }
}
