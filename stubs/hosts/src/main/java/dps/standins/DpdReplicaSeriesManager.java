/* Stand-in for the per-host data-protection daemon (DPD): its replica series manager. */
package dps.standins;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;

/** The specs carry no keys the callers set, so the answers are the empty forms (one cluster: this one). */
final class DpdReplicaSeriesManager extends ManagedObjectBase implements ReplicaSeriesManager {

   DpdReplicaSeriesManager(DpdStandIn dpd) {
      super("vsan-dp-replica-series-manager", dpd.server);
   }

   @Override
   public void listClusters(ManagedObjectReference cluster, Location location, Future<ClusterInfo[]> future) {
      future.set(new ClusterInfo[] {new ClusterInfo()});
   }

   @Override
   public void querySeriesInfo(ManagedObjectReference cluster, SeriesInfoQuery.Spec spec,
                               Future<SeriesInfoQuery> future) {
      future.set(new SeriesInfoQuery());
   }

   @Override
   public void queryInstances(ManagedObjectReference cluster, InstanceQuery.Spec spec, Future<InstanceQuery> future) {
      future.set(new InstanceQuery());
   }

   @Override
   public void querySeries(ManagedObjectReference cluster, SeriesQuery.Spec spec, Future<SeriesQuery> future) {
      future.set(new SeriesQuery());
   }

   @Override
   public void deleteSeries(ManagedObjectReference cluster, String series, Future<ManagedObjectReference> future) {
      future.setException(new NotImplemented());
   }

   @Override
   public ClusterInfo[] listClusters(ManagedObjectReference cluster, Location location) {
      throw new NotImplemented();
   }

   @Override
   public SeriesInfoQuery querySeriesInfo(ManagedObjectReference cluster, SeriesInfoQuery.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public ManagedObjectReference deleteSeries(ManagedObjectReference cluster, String series) {
      throw new NotImplemented();
   }

   @Override
   public InstanceQuery queryInstances(ManagedObjectReference cluster, InstanceQuery.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public SeriesQuery querySeries(ManagedObjectReference cluster, SeriesQuery.Spec spec) {
      throw new NotImplemented();
   }
}
