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
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.GroupInstanceData;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Queries consistency group information and instances, and pauses or resumes protection. Each call
 * has an asynchronous form that carries the wire name and privilege, plus a blocking form. The
 * reads need System.Read, while sync, pause and resume need VsanDataProtection.Manage.
 */
@versionClass(version11.class)
@wsdlName("VsanDpProtectionService")
@managed
public interface ProtectionService extends ManagedObject {

   /**
    * The spec names the cluster, the group ids and a TargetFilterSpec. The answer comes back as a
    * CgInfoQuery.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpQueryCgInfo")
   void queryCgInfo(@name("spec") CgInfoQuery.Spec spec, Future<CgInfoQuery> future);

   CgInfoQuery queryCgInfo(CgInfoQuery.Spec spec);

   @privilege("System.Read")
   @wsdlName("VsanDpQueryInstances")
   void queryInstances(@name("spec") InstanceQuery.Spec spec, Future<InstanceQuery> future);

   InstanceQuery queryInstances(InstanceQuery.Spec spec);

   /**
    * Both SyncOp and SyncOp.Spec have no fields, so the call sends only an empty spec and its
    * answer holds no data.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpSync")
   void sync(@name("spec") SyncOp.Spec spec, Future<SyncOp> future);

   SyncOp sync(SyncOp.Spec spec);

   /**
    * Unlike the query methods, this takes its arguments one by one rather than in a spec. The
    * future carries Void, so no value comes back.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpPauseProtection")
   void pauseProtection(@name("cluster") ManagedObjectReference cluster,
                        @name("datastoreInfo") DatastoreInfo datastoreInfo,
                        @name("cgId") String cgId,
                        @name("targetFilter") TargetFilterSpec targetFilter,
                        Future<Void> future);

   /**
    * Blocking form with the same four arguments and a void return.
    */
   void pauseProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                        TargetFilterSpec targetFilter);

   /**
    * Mirrors pauseProtection, with the same four parameters, the same privilege and a Void future.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpResumeProtection")
   void resumeProtection(@name("cluster") ManagedObjectReference cluster,
                         @name("datastoreInfo") DatastoreInfo datastoreInfo,
                         @name("cgId") String cgId,
                         @name("targetFilter") TargetFilterSpec targetFilter,
                         Future<Void> future);

   void resumeProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                         TargetFilterSpec targetFilter);

   /** Which copies of a consistency group a query or an operation covers. */
   @versionClass(version11.class)
   @wsdlName("VsanDpProtectionServiceTargetFilterSpec")
   @data
   @propertyOrder({"local", "remote", "remoteSite", "archive", "cloud", "cloudTarget"})
   public static class TargetFilterSpec extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The four flags are primitive booleans, so an unset flag reads false, never null. A spec
      // from the no-argument constructor has all four flags false and both lists null.
      public boolean local;
      public boolean remote;
      // Sits right after the remote flag, as cloudTarget sits after cloud, and the full
      // constructor keeps that order.
      public String[] remoteSite;
      public boolean archive;
      public boolean cloud;
      public String[] cloudTarget;

      public TargetFilterSpec() {
      }

      // Takes four booleans and two arrays in @propertyOrder order. Any order of the booleans
      // compiles, so they are easy to pass in the wrong slot.
      public TargetFilterSpec(boolean local, boolean remote, String[] remoteSite, boolean archive,
                              boolean cloud, String[] cloudTarget) {
         this.local = local;
         this.remote = remote;
         this.remoteSite = remoteSite;
         this.archive = archive;
         this.cloud = cloud;
         this.cloudTarget = cloudTarget;
      }
   }

   /**
    * Carries just the exception, with no group id beside it. InventoryService and
    * ReplicaSeriesManager answers reuse this type for their error arrays.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpProtectionServiceCgError")
   @data
   @propertyOrder({"fault"})
   public static class CgError extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Exception fault;

      public CgError() {
      }

      public Exception getFault() {
         return fault;
      }
   }

   /**
    * The answer to queryCgInfo, with results in result and exceptions in error. Both getters
    * return the stored arrays themselves.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpProtectionServiceCgInfoQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class CgInfoQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public CgError[] error;

      public CgInfoQuery() {
      }

      public Result[] getResult() {
         return result;
      }

      public CgError[] getError() {
         return error;
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceCgInfoQuerySpec")
      @data
      @propertyOrder({"cluster", "cg", "targetFilter"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference cluster;
         public String[] cg;
         public TargetFilterSpec targetFilter;

         public Spec() {
         }

         // Stores the cluster, group ids and filter as given, so the filter object and the array
         // stay shared with the caller.
         public Spec(ManagedObjectReference cluster, String[] cg, TargetFilterSpec targetFilter) {
            this.cluster = cluster;
            this.cg = cg;
            this.targetFilter = targetFilter;
         }

         public ManagedObjectReference getCluster() {
            return cluster;
         }

         public String[] getCg() {
            return cg;
         }

         public TargetFilterSpec getTargetFilter() {
            return targetFilter;
         }
      }

      /** The information on one consistency group. */
      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceCgInfoQueryResult")
      @data
      @propertyOrder({"local"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Only the local part of a group's information is modelled here. Its instances sit one
         // level down, in LocalInfo.instance.
         public LocalInfo local;

         public Result() {
         }

         public LocalInfo getLocal() {
            return local;
         }
      }

      /** The instances of a consistency group kept on the local cluster. */
      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceCgInfoQueryLocalInfo")
      @data
      @propertyOrder({"instance"})
      public static class LocalInfo extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public GroupInstanceData[] instance;

         public LocalInfo() {
         }

         public GroupInstanceData[] getInstance() {
            return instance;
         }
      }
   }

   /**
    * The answer to queryInstances. Only error has a getter, so result is read through its public
    * field.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpProtectionServiceInstanceQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class InstanceQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public CgError[] error;

      public InstanceQuery() {
      }

      public CgError[] getError() {
         return error;
      }

      /** The instances of a queried consistency group. */
      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceInstanceQueryResult")
      @data
      @propertyOrder({"instance"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // The instances for a queried group; the Result itself holds no group id.
         public GroupInstanceData[] instance;

         public Result() {
         }
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceInstanceQuerySpec")
      @data
      @propertyOrder({"cluster", "entry"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference cluster;
         public Entry[] entry;

         public Spec() {
         }

         // Takes the cluster and the entries, where each Entry names one group in cg.
         public Spec(ManagedObjectReference cluster, Entry[] entry) {
            this.cluster = cluster;
            this.entry = entry;
         }

         public ManagedObjectReference getCluster() {
            return cluster;
         }

         public Entry[] getEntry() {
            return entry;
         }

         // Has only a no-argument constructor, so cg is set on the public field after
         // construction.
         @versionClass(version11.class)
         @wsdlName("VsanDpProtectionServiceInstanceQuerySpecEntry")
         @data
         @propertyOrder({"cg"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public String cg;

            public Entry() {
            }

            public String getCg() {
               return cg;
            }
         }
      }
   }

   /**
    * Its property list is empty because it has no fields, and its Spec is empty in the same way.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpProtectionServiceSyncOp")
   @data
   @propertyOrder({})
   public static class SyncOp extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public SyncOp() {
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpProtectionServiceSyncOpSpec")
      @data
      @propertyOrder({})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public Spec() {
         }
      }
   }
}
