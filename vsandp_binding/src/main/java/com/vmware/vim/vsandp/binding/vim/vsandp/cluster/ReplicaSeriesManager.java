/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.cluster;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vsandp.binding.vim.vsandp.GroupInstanceData;
import com.vmware.vim.vsandp.binding.vim.vsandp.Location;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Lists clusters and series at a location, reads series info and instances, and deletes a series.
 * Every method takes the cluster as a separate first parameter, whereas ProtectionService puts the
 * cluster inside its specs.
 */
@versionClass(version11.class)
@wsdlName("VsanDpReplicaSeriesManager")
@managed
public interface ReplicaSeriesManager extends ManagedObject {

   /**
    * Answers with a bare ClusterInfo array rather than a query object with result and error
    * arrays.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpListClusters")
   void listClusters(@name("cluster") ManagedObjectReference cluster, @name("location") Location location,
                     Future<ClusterInfo[]> future);

   ClusterInfo[] listClusters(ManagedObjectReference cluster, Location location);

   /**
    * The spec lists series ids. Results come back in SeriesInfoQuery.result, with exceptions in
    * error.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpQuerySeriesInfo")
   void querySeriesInfo(@name("cluster") ManagedObjectReference cluster, @name("spec") SeriesInfoQuery.Spec spec,
                        Future<SeriesInfoQuery> future);

   SeriesInfoQuery querySeriesInfo(ManagedObjectReference cluster, SeriesInfoQuery.Spec spec);

   /**
    * Deletes one series per call, named by a plain string. It answers with a managed object
    * reference rather than data.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpDeleteSeries")
   void deleteSeries(@name("cluster") ManagedObjectReference cluster, @name("series") String series,
                     Future<ManagedObjectReference> future);

   ManagedObjectReference deleteSeries(ManagedObjectReference cluster, String series);

   /**
    * Shares its Java name with ProtectionService.queryInstances, but the wire name differs. The
    * spec and answer are this interface's own InstanceQuery, which is keyed by series rather than
    * by consistency group.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpQuerySeriesInstances")
   void queryInstances(@name("cluster") ManagedObjectReference cluster, @name("spec") InstanceQuery.Spec spec,
                       Future<InstanceQuery> future);

   InstanceQuery queryInstances(ManagedObjectReference cluster, InstanceQuery.Spec spec);

   /**
    * The only query here whose answer, SeriesQuery, has no error array.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpQuerySeries")
   void querySeries(@name("cluster") ManagedObjectReference cluster, @name("spec") SeriesQuery.Spec spec,
                    Future<SeriesQuery> future);

   SeriesQuery querySeries(ManagedObjectReference cluster, SeriesQuery.Spec spec);

   /** A cluster that holds series at the listed location. */
   @versionClass(version11.class)
   @wsdlName("VsanDpReplicaSeriesManagerClusterInfo")
   @data
   @propertyOrder({"cluster"})
   public static class ClusterInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // This is the only field, so each ClusterInfo is just a cluster reference.
      public ManagedObjectReference cluster;

      public ClusterInfo() {
      }
   }

   @versionClass(version11.class)
   @wsdlName("VsanDpReplicaSeriesManagerSeriesInfoQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class SeriesInfoQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // Results and errors are separate arrays, and only error has a getter.
      public Result[] result;
      public ProtectionService.CgError[] error;

      public SeriesInfoQuery() {
      }

      public ProtectionService.CgError[] getError() {
         return error;
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpReplicaSeriesManagerSeriesInfoQuerySpec")
      @data
      @propertyOrder({"series"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Set directly, because this Spec has only a no-argument constructor, like every spec in
         // this interface.
         public String[] series;

         public Spec() {
         }
      }

      /** A queried series and where it is kept. */
      @versionClass(version11.class)
      @wsdlName("VsanDpReplicaSeriesManagerSeriesInfoQueryResult")
      @data
      @propertyOrder({"series", "location"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Unlike the group-id results elsewhere, each Result repeats the series it answers, so
         // results can be matched to the request by this field.
         public String series;
         public Location location;

         public Result() {
         }
      }
   }

   @versionClass(version11.class)
   @wsdlName("VsanDpReplicaSeriesManagerInstanceQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class InstanceQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public ProtectionService.CgError[] error;

      public InstanceQuery() {
      }

      public ProtectionService.CgError[] getError() {
         return error;
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpReplicaSeriesManagerInstanceQuerySpec")
      @data
      @propertyOrder({"series"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public String[] series;

         public Spec() {
         }
      }

      /** The instances of a queried series. */
      @versionClass(version11.class)
      @wsdlName("VsanDpReplicaSeriesManagerInstanceQueryResult")
      @data
      @propertyOrder({"series", "instance"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Here too, the series id comes back beside its instances.
         public String series;
         public GroupInstanceData[] instance;

         public Result() {
         }
      }
   }

   /**
    * Holds the series ids directly as its only field, with no result wrapper and no error array.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpReplicaSeriesManagerSeriesQuery")
   @data
   @propertyOrder({"series"})
   public static class SeriesQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String[] series;

      public SeriesQuery() {
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpReplicaSeriesManagerSeriesQuerySpec")
      @data
      @propertyOrder({"location"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // The only input; the cluster comes from the method argument instead.
         public Location location;

         public Spec() {
         }
      }
   }
}
