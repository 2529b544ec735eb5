/* Stand-in for the per-host data-protection daemon (DPD): its protection service, answered from the inventory file. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import java.util.ArrayList;
import java.util.List;

/**
 * Only the owner of a group answers for it: the queries carry NotFound / NotDataProtectionOwner as error entries,
 * pause and resume throw them. The group's instances are listed under "local" for a series kept locally.
 */
final class DpdProtectionService extends ManagedObjectBase implements ProtectionService {
   private final DpdStandIn dpd;

   DpdProtectionService(DpdStandIn dpd) {
      super("vsan-dp-protection-service", dpd.server);
      this.dpd = dpd;
   }

   @Override
   public void queryCgInfo(CgInfoQuery.Spec spec, Future<CgInfoQuery> future) {
      List<CgInfoQuery.Result> results = new ArrayList<>();
      List<CgError> errors = new ArrayList<>();
      for (String cg : spec.getCg()) {
         MethodFault fault = dpd.ownerFault(cg);
         if (fault != null) {
            errors.add(error(fault));
            continue;
         }
         JsonNode group = dpd.group(cg);
         CgInfoQuery.Result result = new CgInfoQuery.Result();
         if ("local".equals(group.path("location").asText("local"))) {
            result.local = new CgInfoQuery.LocalInfo();
            result.local.instance = dpd.instances(group);
         }
         results.add(result);
      }
      CgInfoQuery answer = new CgInfoQuery();
      answer.result = results.isEmpty() ? null : results.toArray(new CgInfoQuery.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   @Override
   public void queryInstances(InstanceQuery.Spec spec, Future<InstanceQuery> future) {
      List<InstanceQuery.Result> results = new ArrayList<>();
      List<CgError> errors = new ArrayList<>();
      for (InstanceQuery.Spec.Entry entry : spec.getEntry()) {
         MethodFault fault = dpd.ownerFault(entry.getCg());
         if (fault != null) {
            errors.add(error(fault));
         } else {
            InstanceQuery.Result result = new InstanceQuery.Result();
            result.instance = dpd.instances(dpd.group(entry.getCg()));
            results.add(result);
         }
      }
      InstanceQuery answer = new InstanceQuery();
      answer.result = results.isEmpty() ? null : results.toArray(new InstanceQuery.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   @Override
   public void pauseProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                               TargetFilterSpec targetFilter, Future<Void> future) {
      MethodFault fault = dpd.ownerFault(cgId);
      if (fault != null) {
         future.setException(fault);
      } else {
         dpd.paused.put(cgId, datastoreInfo.datastoreUrl);
         future.set();
      }
   }

   @Override
   public void resumeProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                                TargetFilterSpec targetFilter, Future<Void> future) {
      MethodFault fault = dpd.ownerFault(cgId);
      if (fault != null) {
         future.setException(fault);
      } else {
         dpd.paused.remove(cgId);
         future.set();
      }
   }

   private static CgError error(MethodFault fault) {
      CgError error = new CgError();
      error.fault = fault;
      return error;
   }

   @Override
   public void sync(SyncOp.Spec spec, Future<SyncOp> future) {
      future.setException(new NotImplemented());
   }

   @Override
   public CgInfoQuery queryCgInfo(CgInfoQuery.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public InstanceQuery queryInstances(InstanceQuery.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public SyncOp sync(SyncOp.Spec spec) {
      throw new NotImplemented();
   }

   @Override
   public void pauseProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                               TargetFilterSpec targetFilter) {
      throw new NotImplemented();
   }

   @Override
   public void resumeProtection(ManagedObjectReference cluster, DatastoreInfo datastoreInfo, String cgId,
                                TargetFilterSpec targetFilter) {
      throw new NotImplemented();
   }
}
