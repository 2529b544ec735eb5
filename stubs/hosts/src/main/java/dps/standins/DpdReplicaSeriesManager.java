/* Stand-in for the per-host data-protection daemon (DPD): its replica series manager, answered from the inventory. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.LocalVsanLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.CgError;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ReplicaSeriesManager;
import java.util.ArrayList;
import java.util.List;

/**
 * A series is a consistency group of the inventory (its id), kept at the group's "location" ("local": a
 * LocalVsanLocation, else a plain Location). Any host answers; a series no group holds gets a NotFound error entry.
 */
final class DpdReplicaSeriesManager extends ManagedObjectBase implements ReplicaSeriesManager {
   private final DpdStandIn dpd;

   DpdReplicaSeriesManager(DpdStandIn dpd) {
      super("vsan-dp-replica-series-manager", dpd.server);
      this.dpd = dpd;
   }

   /** This host's cluster, when it holds a series at that location. */
   @Override
   public void listClusters(ManagedObjectReference cluster, Location location, Future<ClusterInfo[]> future) {
      List<ClusterInfo> clusters = new ArrayList<>();
      if (!series(location).isEmpty()) {
         for (JsonNode c : dpd.inventory.findValues("clusters")) {
            for (JsonNode node : c) {
               for (JsonNode host : node.path("hosts")) {
                  if (host.path("id").asText().equals(dpd.host.path("id").asText())) {
                     ClusterInfo info = new ClusterInfo();
                     info.cluster = ServedObject.ref(ClusterComputeResource.class, node.path("id").asText());
                     clusters.add(info);
                  }
               }
            }
         }
      }
      future.set(clusters.toArray(new ClusterInfo[0]));
   }

   @Override
   public void querySeriesInfo(ManagedObjectReference cluster, SeriesInfoQuery.Spec spec,
                               Future<SeriesInfoQuery> future) {
      List<SeriesInfoQuery.Result> results = new ArrayList<>();
      List<CgError> errors = new ArrayList<>();
      for (String series : spec.series == null ? new String[0] : spec.series) {
         JsonNode group = dpd.group(series);
         if (group == null) {
            errors.add(notFound(series));
         } else {
            SeriesInfoQuery.Result result = new SeriesInfoQuery.Result();
            result.series = series;
            result.location = location(group);
            results.add(result);
         }
      }
      SeriesInfoQuery answer = new SeriesInfoQuery();
      answer.result = results.isEmpty() ? null : results.toArray(new SeriesInfoQuery.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   @Override
   public void queryInstances(ManagedObjectReference cluster, InstanceQuery.Spec spec, Future<InstanceQuery> future) {
      List<InstanceQuery.Result> results = new ArrayList<>();
      List<CgError> errors = new ArrayList<>();
      for (String series : spec.series == null ? new String[0] : spec.series) {
         JsonNode group = dpd.group(series);
         if (group == null) {
            errors.add(notFound(series));
         } else {
            InstanceQuery.Result result = new InstanceQuery.Result();
            result.series = series;
            result.instance = dpd.instances(group);
            results.add(result);
         }
      }
      InstanceQuery answer = new InstanceQuery();
      answer.result = results.isEmpty() ? null : results.toArray(new InstanceQuery.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   /** The series at the spec's location (every series when it names none). */
   @Override
   public void querySeries(ManagedObjectReference cluster, SeriesQuery.Spec spec, Future<SeriesQuery> future) {
      SeriesQuery answer = new SeriesQuery();
      answer.series = series(spec.location).toArray(new String[0]);
      future.set(answer);
   }

   /** The ids of the groups kept at that kind of location; all of them for null. */
   private List<String> series(Location location) {
      List<String> series = new ArrayList<>();
      for (JsonNode group : dpd.inventory.path("consistencyGroups")) {
         if (location == null || location.getClass() == location(group).getClass()) {
            series.add(group.path("id").asText());
         }
      }
      return series;
   }

   private static Location location(JsonNode group) {
      return "local".equals(group.path("location").asText("local")) ? new LocalVsanLocation() : new Location();
   }

   private static CgError notFound(String series) {
      CgError error = new CgError();
      error.fault = DpdStandIn.notFound("series " + series);
      return error;
   }

   @Override
   public void deleteSeries(ManagedObjectReference cluster, String series, Future<ManagedObjectReference> future) {
      // Unlike the daemon it imitates, this stub deletes no series: deleteSeries always fails with
      // NotImplemented, and every blocking form below throws the same fault, so only the Future
      // forms above answer.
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
