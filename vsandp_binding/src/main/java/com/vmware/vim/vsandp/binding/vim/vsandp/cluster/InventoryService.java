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
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Maps storage objects or source consistency groups to consistency group ids. Each query is
 * declared twice: an asynchronous form that carries the wire name and privilege, and a blocking
 * form that takes the same spec and returns the same query type.
 */
@versionClass(version11.class)
@wsdlName("VsanDpInventoryService")
@managed
public interface InventoryService extends ManagedObject {

   /**
    * Needs only System.Read, while the image operations and the protection write operations
    * require VsanDataProtection.Manage.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpQueryCgByObject")
   void queryCgByObject(@name("querySpec") CgMemberQuery.Spec querySpec, Future<CgMemberQuery> future);

   /**
    * Blocking counterpart that returns the CgMemberQuery instead of handing it to a future.
    */
   CgMemberQuery queryCgByObject(CgMemberQuery.Spec querySpec);

   @privilege("System.Read")
   @wsdlName("VsanDpQueryCgBySourceCg")
   void queryCgBySourceCg(@name("querySpec") TargetCgQuery.Spec querySpec, Future<TargetCgQuery> future);

   TargetCgQuery queryCgBySourceCg(TargetCgQuery.Spec querySpec);

   /**
    * Only error has a getter, so result is read through its public field. Errors use
    * ProtectionService.CgError, the same type that the ProtectionService and ReplicaSeriesManager
    * query answers use.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpInventoryServiceCgMemberQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class CgMemberQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public ProtectionService.CgError[] error;

      public CgMemberQuery() {
      }

      public ProtectionService.CgError[] getError() {
         return error;
      }

      /** The consistency group that holds a queried object. */
      @versionClass(version11.class)
      @wsdlName("VsanDpInventoryServiceCgMemberQueryResult")
      @data
      @propertyOrder({"cg"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Holds only the group id, not the object that was asked about, so a Result on its own
         // does not say which requested object it answers.
         public String cg;

         public Result() {
         }
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpInventoryServiceCgMemberQuerySpec")
      @data
      @propertyOrder({"cluster", "object"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference cluster;
         public String[] object;

         public Spec() {
         }

         // Stores the cluster reference and the object array as given, without copying.
         public Spec(ManagedObjectReference cluster, String[] object) {
            this.cluster = cluster;
            this.object = object;
         }

         public ManagedObjectReference getCluster() {
            return cluster;
         }

         public String[] getObject() {
            return object;
         }
      }
   }

   /**
    * Same layout as CgMemberQuery, keyed by source group ids instead of object ids.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpInventoryServiceTargetCgQuery")
   @data
   @propertyOrder({"result", "error"})
   public static class TargetCgQuery extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public ProtectionService.CgError[] error;

      public TargetCgQuery() {
      }

      public ProtectionService.CgError[] getError() {
         return error;
      }

      /** The consistency group that a queried source group is replicated to. */
      @versionClass(version11.class)
      @wsdlName("VsanDpInventoryServiceTargetCgQueryResult")
      @data
      @propertyOrder({"cg"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // As in CgMemberQuery.Result, only the group id comes back, with no link to the source
         // group it was found for.
         public String cg;

         public Result() {
         }
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpInventoryServiceTargetCgQuerySpec")
      @data
      @propertyOrder({"cluster", "sourceCgUuid"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference cluster;
         public String[] sourceCgUuid;

         public Spec() {
         }

         // Takes the cluster and the source group ids; the array is stored as given.
         public Spec(ManagedObjectReference cluster, String[] sourceCgUuid) {
            this.cluster = cluster;
            this.sourceCgUuid = sourceCgUuid;
         }

         public ManagedObjectReference getCluster() {
            return cluster;
         }

         public String[] getSourceCgUuid() {
            return sourceCgUuid;
         }
      }
   }
}
