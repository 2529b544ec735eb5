/* Stand-in for the per-host data-protection daemon (DPD): its image service, each operation a task of its own. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.server.ManagedObjectBase;
import com.vmware.vim.vsandp.binding.vim.vsandp.ImageInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.InstanceLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.ObjectClass;
import com.vmware.vim.vsandp.binding.vim.vsandp.QuiescedType;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ImageNotFound;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * createImage, releaseImage and deleteImage answer one task per entry (or an error entry: NotFound,
 * NotDataProtectionOwner, ImageNotFound). A task stays running a while (so that it can be canceled), then ends
 * with its Result.Entry. An image key is "vsandp://(group id)::(uuid)"; its VM namespace lies in a new folder
 * under the path of the datastore URL given.
 */
final class DpdImageService extends ManagedObjectBase implements ImageService {
   private final DpdStandIn dpd;

   DpdImageService(DpdStandIn dpd) {
      super("vsan-dp-image-service", dpd.server);
      this.dpd = dpd;
   }

   @Override
   public void createImage(CreateImagesOp.Spec spec, Future<CreateImagesOp> future) {
      List<CreateImagesOp.Result> results = new ArrayList<>();
      List<CreateImagesOp.Error> errors = new ArrayList<>();
      for (CreateImagesOp.Spec.Entry entry : spec.entry) {
         InstanceLocation instance = entry.getInstance();
         MethodFault fault = dpd.ownerFault(instance.getSeries());
         if (fault == null && !hasInstance(dpd.group(instance.getSeries()), instance.getGroupInstanceKey())) {
            fault = DpdStandIn.notFound("instance " + instance.getGroupInstanceKey() + " of " + instance.getSeries());
         }
         if (fault != null) {
            CreateImagesOp.Error error = new CreateImagesOp.Error();
            error.error = fault;
            errors.add(error);
            continue;
         }
         String uuid = UUID.randomUUID().toString();
         String dsPath = entry.datastoreUrl.replaceFirst("^ds://", "");
         ImageInfo.ObjectInfo namespace = new ImageInfo.ObjectInfo();
         namespace.objClass = ObjectClass.vmnamespace.name();
         namespace.namespacePath = dsPath + (dsPath.endsWith("/") ? "" : "/") + uuid + "/vm.vmx";
         ImageInfo.RecoveredObject object = new ImageInfo.RecoveredObject();
         object.info = namespace;
         CreateImagesOp.Result.Entry done = new CreateImagesOp.Result.Entry();
         done.info = new ImageInfo();
         done.info.key = "vsandp://" + instance.getSeries() + "::" + uuid;
         done.info.quiesced = QuiescedType.none.name();
         done.info.object = new ImageInfo.RecoveredObject[] {object};
         CreateImagesOp.Result result = new CreateImagesOp.Result();
         result.createImageOp = dpd.runTask("createImage", done.info.key, "created", done);
         results.add(result);
      }
      CreateImagesOp answer = new CreateImagesOp();
      answer.result = results.isEmpty() ? null : results.toArray(new CreateImagesOp.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new CreateImagesOp.Error[0]);
      future.set(answer);
   }

   @Override
   public void releaseImage(ReleaseImagesOp.Spec spec, Future<ReleaseImagesOp> future) {
      List<ReleaseImagesOp.Result> results = new ArrayList<>();
      List<ReleaseImagesOp.Error> errors = new ArrayList<>();
      for (ReleaseImagesOp.Spec.Entry entry : spec.entry) {
         MethodFault fault = imageFault(entry.getImageKey());
         if (fault != null) {
            ReleaseImagesOp.Error error = new ReleaseImagesOp.Error();
            error.fault = fault;
            errors.add(error);
         } else {
            ReleaseImagesOp.Result result = new ReleaseImagesOp.Result();
            result.releaseImageOp = dpd.runTask("releaseImage", entry.getImageKey(), "released",
                  new ReleaseImagesOp.Result.Entry());
            results.add(result);
         }
      }
      ReleaseImagesOp answer = new ReleaseImagesOp();
      answer.result = results.isEmpty() ? null : results.toArray(new ReleaseImagesOp.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new ReleaseImagesOp.Error[0]);
      future.set(answer);
   }

   @Override
   public void deleteImage(DeleteImagesOp.Spec spec, Future<DeleteImagesOp> future) {
      List<DeleteImagesOp.Result> results = new ArrayList<>();
      List<DeleteImagesOp.Error> errors = new ArrayList<>();
      for (String key : spec.imageKey) {
         MethodFault fault = imageFault(key);
         if (fault != null) {
            DeleteImagesOp.Error error = new DeleteImagesOp.Error();
            error.fault = fault;
            errors.add(error);
         } else {
            DeleteImagesOp.Result result = new DeleteImagesOp.Result();
            result.deleteImageOp = dpd.runTask("deleteImage", key, "deleted", new DeleteImagesOp.Result.Entry());
            results.add(result);
         }
      }
      DeleteImagesOp answer = new DeleteImagesOp();
      answer.result = results.isEmpty() ? null : results.toArray(new DeleteImagesOp.Result[0]);
      answer.error = errors.isEmpty() ? null : errors.toArray(new DeleteImagesOp.Error[0]);
      future.set(answer);
   }

   /** NotDataProtectionOwner for a key of a group another host owns; ImageNotFound unless the image is "created". */
   private MethodFault imageFault(String key) {
      String cgId = groupOf(key);
      MethodFault fault = cgId == null || dpd.group(cgId) == null ? null : dpd.ownerFault(cgId);
      if (fault != null || "created".equals(dpd.imageState(key))) {
         return fault;
      }
      ImageNotFound notFound = new ImageNotFound();
      notFound.setMessage("No image " + key);
      return notFound;
   }

   /** The group id of the key's authority "(group id)::(uuid)", or null. */
   private static String groupOf(String key) {
      try {
         String authority = new URI(key).getAuthority();
         return authority == null ? null : authority.split("::")[0];
      } catch (URISyntaxException | NullPointerException e) {
         return null;
      }
   }

   private static boolean hasInstance(JsonNode group, String key) {
      for (JsonNode instance : group.path("instances")) {
         if (instance.path("key").asText().equals(key)) {
            return true;
         }
      }
      return false;
   }
}
