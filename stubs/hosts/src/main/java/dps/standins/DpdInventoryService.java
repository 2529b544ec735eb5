/* Stand-in for the per-host data-protection daemon (DPD): its inventory service, answered from the inventory file. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService.CgError;
import java.util.ArrayList;
import java.util.List;

/**
 * Any host answers: per key the group that holds it in that field (member object, source group), or a NotFound error
 * entry for a key that no group knows.
 */
final class DpdInventoryService extends ManagedObjectBase implements InventoryService {
   private final DpdStandIn dpd;

   DpdInventoryService(DpdStandIn dpd) {
      super("vsan-dp-inventory-service", dpd.server);
      this.dpd = dpd;
   }

   @Override
   public void queryCgByObject(CgMemberQuery.Spec querySpec, Future<CgMemberQuery> future) {
      CgMemberQuery answer = new CgMemberQuery();
      List<CgError> errors = new ArrayList<>();
      List<String> groups = groups(querySpec.getObject(), "objects", "object", errors);
      answer.result = groups.isEmpty() ? null : groups.stream().map(cg -> {
         CgMemberQuery.Result result = new CgMemberQuery.Result();
         result.cg = cg;
         return result;
      }).toArray(CgMemberQuery.Result[]::new);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   @Override
   public void queryCgBySourceCg(TargetCgQuery.Spec querySpec, Future<TargetCgQuery> future) {
      TargetCgQuery answer = new TargetCgQuery();
      List<CgError> errors = new ArrayList<>();
      List<String> groups = groups(querySpec.getSourceCgUuid(), "sourceCg", "source consistency group", errors);
      answer.result = groups.isEmpty() ? null : groups.stream().map(cg -> {
         TargetCgQuery.Result result = new TargetCgQuery.Result();
         result.cg = cg;
         return result;
      }).toArray(TargetCgQuery.Result[]::new);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CgError[0]);
      future.set(answer);
   }

   /** The ids of the groups that hold the keys in that field; one NotFound entry in errors per key no group holds. */
   private List<String> groups(String[] keys, String field, String what, List<CgError> errors) {
      List<String> groups = new ArrayList<>();
      for (String key : keys == null ? new String[0] : keys) {
         JsonNode group = dpd.groupWith(field, key);
         if (group != null) {
            groups.add(group.path("id").asText());
         } else {
            CgError error = new CgError();
            error.fault = DpdStandIn.notFound(what + " " + key);
            errors.add(error);
         }
      }
      return groups;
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
