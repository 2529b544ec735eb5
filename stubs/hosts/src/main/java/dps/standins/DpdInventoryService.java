/* Stand-in for the per-host data-protection daemon (DPD): its inventory service, answered from the inventory file. */
package dps.standins;

import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import java.util.ArrayList;
import java.util.List;

/** Any host answers; a key no group knows (member object, source group) gets a NotFound error entry. */
final class DpdInventoryService extends ManagedObjectBase implements InventoryService {
   private final DpdStandIn dpd;

   DpdInventoryService(DpdStandIn dpd) {
      super("vsan-dp-inventory-service", dpd.server);
      this.dpd = dpd;
   }

   @Override
   public void queryCgByObject(CgMemberQuery.Spec querySpec, Future<CgMemberQuery> future) {
      CgMemberQuery answer = new CgMemberQuery();
      answer.error = errors(querySpec.getObject(), "objects", "object");
      future.set(answer);
   }

   @Override
   public void queryCgBySourceCg(TargetCgQuery.Spec querySpec, Future<TargetCgQuery> future) {
      TargetCgQuery answer = new TargetCgQuery();
      answer.error = errors(querySpec.getSourceCgUuid(), "sourceCg", "source consistency group");
      future.set(answer);
   }

   /** One NotFound entry per key that no group holds in that field; null when all are known. */
   private QueryError[] errors(String[] keys, String field, String what) {
      List<QueryError> errors = new ArrayList<>();
      for (String key : keys == null ? new String[0] : keys) {
         if (dpd.groupWith(field, key) == null) {
            QueryError error = new QueryError();
            error.fault = DpdStandIn.notFound(what + " " + key);
            errors.add(error);
         }
      }
      return errors.isEmpty() ? null : errors.toArray(new QueryError[0]);
   }

   @Override
   public CgMemberQuery queryCgByObject(CgMemberQuery.Spec querySpec) {
      throw new NotImplemented();
   }

   @Override
   public TargetCgQuery queryCgBySourceCg(TargetCgQuery.Spec querySpec) {
      throw new NotImplemented();
   }
}
