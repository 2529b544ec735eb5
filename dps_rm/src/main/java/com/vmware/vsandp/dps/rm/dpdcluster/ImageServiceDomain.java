package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.CreateImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.DeleteImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.ReleaseImagesOp;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

/**
 * This interface provides a way to make calls to an {@link ImageService} MO
 * via its {@link ImageServiceDomainImpl implementation}, and processing the
 * responses and task results received.
 */
public interface ImageServiceDomain {
   /**
    * Delegates a CreateImage call, to be sent to the correct host
    * based on the group specified in the specification.
    *
    * @param initiatorId Id of the initiator. May not be null.
    * @param request Specifications for the image to be created. May not be null.
    * @param progressListener Listener for progress updates. May not be null.
    * @param cancellationHandler The cancellation handler.
    *
    * @return {@link Future} of {@link com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.CreateImagesOp.Result.Entry}
    * containing the details of created image.
    */
   Future<CreateImagesOp.Result.Entry> createImage(
      String initiatorId, CreateImagesOp.Spec.Entry request,
      ProgressListener progressListener, CancellationHandler cancellationHandler);

   /**
    * Delegates a ReleaseImage call, to be sent to the correct host
    * based on the group specified in the image key.
    *
    * @param request Specifications for the image to be released. May not be null.
    * @param progressListener Listener for progress updates. May not be null.
    * @param cancellationHandler The cancellation handler.
    *
    * @return {@link Future} of {@link com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.ReleaseImagesOp.Result.Entry}
    * containing the details of the resulting image after release operation.
    */
   Future<ReleaseImagesOp.Result.Entry> releaseImage(
      ReleaseImagesOp.Spec.Entry request, ProgressListener progressListener,
      CancellationHandler cancellationHandler);

   /**
    * Delegates a DeleteImage call, to be sent to the correct host
    * based on the group specified in the image key.
    *
    * @param imageKey Unique key of an image. May not be null or empty.
    * @param progressListener Listener for progress updates. May not be null.
    * @param cancellationHandler The cancellation handler.
    *
    * @return {@link Future} of {@link com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.DeleteImagesOp.Result.Entry}
    * containing the details of deleted image.
    */
   Future<DeleteImagesOp.Result.Entry> deleteImage(
      String imageKey, ProgressListener progressListener,
      CancellationHandler cancellationHandler);
}
