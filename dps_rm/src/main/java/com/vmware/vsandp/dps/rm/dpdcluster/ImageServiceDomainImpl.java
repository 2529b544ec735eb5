/*
 * Sends create, release and delete image requests to an ImageService stub on the host that owns
 * the affected object, and turns each reply into the result the caller waits for. Each public
 * method wraps its single entry in a one-element spec and passes it to the object owner call
 * router. It passes two callbacks with it. The StubCaller invokes the stub and maps the reply on
 * the execution context's dispatcher into the task reference it returns. The TaskResultExtractor
 * casts a finished task's result to the operation's entry type. Create calls are routed by the
 * instance's series; release and delete are routed by the CG id parsed from the image key.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.CreateImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.DeleteImagesOp;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ImageService.ReleaseImagesOp;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * This class provides a way to make calls to a {@link ImageService} MO and
 * processing the responses and task results received.
 */
public class ImageServiceDomainImpl implements ImageServiceDomain {
   private static final Logger logger =
         LoggerFactory.getLogger(ImageServiceDomainImpl.class);

   /**
    * Execution context whose dispatcher processes the call results.
    */
   private final ExecContext execContext;

   /**
    * ObjectOwnerCallRouter to route calls to ESX host that owns the object
    * in a concrete child domain.
    */
   private final ObjectOwnerCallRouter objectOwnerCallRouter;

   /*
    * Load balancer domain to route calls to an ESX Host.
    */
   private final LoadBalancerCallRouter loadBalancerCallRouter;

   /**
    * Creates an instance of {@link ImageServiceDomainImpl}.
    *
    * @param execContext The execution context. May not be null.
    * @param objectOwnerCallRouter Call router to route calls to domains
    * that own a managed object. May not be null.
    * @param loadBalancerCallRouter Load balancer call router to route calls
    * to a host from the domain. May not be null.
    */
   public ImageServiceDomainImpl(final ExecContext execContext,
         ObjectOwnerCallRouter objectOwnerCallRouter,
         LoadBalancerCallRouter loadBalancerCallRouter)
   {
      // Checks all three collaborators up front, so a missing one fails at construction rather
      // than on the first call.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(objectOwnerCallRouter, "Object owner call router must be specified");
      Assert.notNull(loadBalancerCallRouter, "Load balancer call router must be specified");
      this.execContext = execContext;
      this.objectOwnerCallRouter = objectOwnerCallRouter;
      this.loadBalancerCallRouter = loadBalancerCallRouter;

   }

   @Override
   public Future<CreateImagesOp.Result.Entry> createImage(
         String initiatorId, CreateImagesOp.Spec.Entry spec,
         ProgressListener progressListener,
         CancellationHandler cancellationHandler)
   {
      // hasLength rejects both null and empty initiator ids; the cancellation handler is not
      // checked and is passed on as given.
      Assert.hasLength(initiatorId, "Initiator id must be specified");
      Assert.notNull(spec, "Specification entry must be specified");
      Assert.notNull(progressListener, "Progress listener must be specified");
      logger.info("Calling createImage with initiator ID [{}] and request [{}]",
            initiatorId, spec);

      // The service API takes an array of entries, so the single request is wrapped as a
      // one-element array; the result handling below depends on there being exactly one entry.
      final CreateImagesOp.Spec imageServiceSpec =
         new CreateImagesOp.Spec(initiatorId, new CreateImagesOp.Spec.Entry[] { spec });
      // The router is keyed by the instance's series, which selects the owning host; the moref
      // extractor picks that host's ImageService reference as the target for the stub call.
      return objectOwnerCallRouter.routeCall(spec.getInstance().getSeries(),
         ImageService.class, morefExtractor -> morefExtractor.getImageServiceRef(),
         new StubCaller<ImageService, ManagedObjectReference>()
         {
            @Override
            public Future<ManagedObjectReference> callStub(final ImageService stub)
            {
               logger.info("Calling createImage with spec [{}]", imageServiceSpec);
               // The stub reports its reply through this callback future; its Akka future is what
               // the mapping below chains onto.
               final AkkaClientFuture<CreateImagesOp> op =
                  new AkkaClientFutureImpl<>();
               stub.createImage(imageServiceSpec, op);
               // The mapping runs on the dispatcher of the execution context. If it throws, the
               // returned future fails, and that failure reaches the router in place of a task
               // reference.
               return op.getAkkaFuture().map(new Mapper<CreateImagesOp, ManagedObjectReference>()
               {
                  @Override
                  public ManagedObjectReference checkedApply(CreateImagesOp createImageOp)
                     throws Exception
                  {
                     logger.info("Call to createImage for instance location [{}] " +
                        "returned with following [{}]", spec.getInstance(), createImageOp);

                     /*
                      * Handle errors.
                      */
                     final CreateImagesOp.Error[] errors = createImageOp.getError();
                     // A null or empty error array means success. Anything else is handled as a
                     // failure even if results are also present.
                     if (errors == null || errors.length == 0)
                     {
                        // One spec entry must give exactly one result; a different count makes
                        // Assert throw IllegalArgumentException, which fails the future. The
                        // result's task reference is what the router receives.
                        Assert.isTrue(createImageOp.getResult().length == 1,
                              "There should be only one entry in results");
                        return createImageOp.getResult()[0].getCreateImageOp();
                     }
                     // Exactly one error is accepted for the one entry; with two or more, Assert
                     // throws instead of the service error.
                     Assert.isTrue(errors.length == 1, "There can only be one error");
                     // The service's own error is rethrown so that the future fails with it rather
                     // than with a generic exception.
                     throw errors[0].getError();
                  }
               }, execContext.getDispatcher());
            }
         },
         new TaskResultExtractor<CreateImagesOp.Result.Entry>()
         {
            @Override
            public CreateImagesOp.Result.Entry extractTaskResult(TaskInfo taskInfo)
            {
               // The task's result is expected to be a create entry; any other type makes the cast
               // throw ClassCastException.
               final CreateImagesOp.Result.Entry result =
                  (CreateImagesOp.Result.Entry) taskInfo.getResult();
               logger.info("CreateImage task [{}] for instance location [{}] " +
                     "completed with result [{}]", taskInfo.getTask(),  spec.getInstance(),
                     result);
               return result;
            }
         },
         progressListener, cancellationHandler);
   }

   @Override
   public Future<ReleaseImagesOp.Result.Entry> releaseImage(
         ReleaseImagesOp.Spec.Entry spec, ProgressListener progressListener,
         CancellationHandler cancellationHandler)
   {
      Assert.notNull(spec, "Specification entry must be specified");
      Assert.notNull(progressListener, "Progress listener must be specified");
      logger.info("Calling releaseImage for image key [{}]", spec.getImageKey());

      // Same one-element wrapping as in createImage, so the single-result checks below hold.
      final ReleaseImagesOp.Spec imageServiceSpec =
         new ReleaseImagesOp.Spec(new ReleaseImagesOp.Spec.Entry[] {spec} );

      /*
       * The CG id extracted from the image key selects the owner to route
       * the call to.
       */
      final String cgId = VmodlUtils.extractCgId(spec.getImageKey());
      // extractCgId returning null means the key could not be parsed, and the call is rejected
      // before any routing happens.
      Assert.notNull(cgId, "Specification must contain a valid image key");

      // Routing is keyed by the CG id rather than by a series, so the request reaches the host
      // that owns that CG.
      return objectOwnerCallRouter.routeCall(cgId,
         ImageService.class, morefExtractor -> morefExtractor.getImageServiceRef(),
         new StubCaller<ImageService, ManagedObjectReference>()
         {
            @Override
            public Future<ManagedObjectReference> callStub(final ImageService stub)
            {
               logger.info("Calling releaseImage with spec [{}]", imageServiceSpec);
               final AkkaClientFuture<ReleaseImagesOp> op =
                  new AkkaClientFutureImpl<>();
               // The reply is mapped below in the same way as for createImage: a single result
               // gives the task reference, and a single error fails the future.
               stub.releaseImage(imageServiceSpec, op);
               return op.getAkkaFuture().map(new Mapper<ReleaseImagesOp, ManagedObjectReference>()
               {
                  @Override
                  public ManagedObjectReference checkedApply(ReleaseImagesOp releaseImageOp)
                     throws Exception
                  {
                     logger.info("Call to releaseImage for image key [{}] " +
                           "returned with following [{}]", spec.getImageKey(), releaseImageOp);

                     /*
                      * Handle errors.
                      */
                     final ReleaseImagesOp.Error[] errors = releaseImageOp.getError();
                     // As in createImage, only a null or empty error array counts as success.
                     if (errors == null || errors.length == 0)
                     {
                        Assert.isTrue(releaseImageOp.getResult().length == 1,
                           "There should be only one entry in results");
                        return releaseImageOp.getResult()[0].getReleaseImageOp();
                     }
                     Assert.isTrue(errors.length == 1, "There can only be one error");
                     // For release, the fault carried by the single error is what fails the
                     // future.
                     throw errors[0].getFault();
                  }
               }, execContext.getDispatcher());
            }
         },
         new TaskResultExtractor<ReleaseImagesOp.Result.Entry>()
         {
            @Override
            public ReleaseImagesOp.Result.Entry extractTaskResult(TaskInfo taskInfo)
            {
               // The cast assumes the finished task's result is a release entry; the request spec
               // is logged with it to tie the result to its request.
               final ReleaseImagesOp.Result.Entry result = (ReleaseImagesOp.Result.Entry) taskInfo.getResult();
               logger.info("ReleaseImage task [{}] for request [{}] " +
                  "completed with result [{}]",  taskInfo.getTask(), spec, result);
               return result;
            }
         },
         progressListener, cancellationHandler);
   }

   @Override
   public Future<DeleteImagesOp.Result.Entry> deleteImage(
         String imageKey, ProgressListener progressListener,
         CancellationHandler cancellationHandler)
   {
      // The image key must be non-empty both for the spec and for extracting the CG id below.
      Assert.hasLength(imageKey, "Image key must be specified");
      Assert.notNull(progressListener, "Progress listener must be specified");
      logger.info("Calling deleteImage for the image key [{}]", imageKey);

      // Delete takes only an array of image keys, here holding one key.
      final DeleteImagesOp.Spec spec = new DeleteImagesOp.Spec(new String[] {imageKey});

      /*
       * The CG id extracted from the image key selects the owner to route
       * the call to.
       */
      final String cgId = VmodlUtils.extractCgId(imageKey);
      // A key from which no CG id can be extracted is rejected before any stub call is made.
      Assert.notNull(cgId, "Image key must be valid");

      // Delete uses the same CG-keyed owner routing as releaseImage, so both go to the owner of
      // the image's CG.
      return objectOwnerCallRouter.routeCall(cgId,
         ImageService.class, morefExtractor -> morefExtractor.getImageServiceRef(),
         new StubCaller<ImageService, ManagedObjectReference>()
         {
            @Override
            public Future<ManagedObjectReference> callStub(final ImageService stub)
            {
               logger.info("Calling deleteImage with spec [{}]", spec);
               final AkkaClientFuture<DeleteImagesOp> op =
                  new AkkaClientFutureImpl<>();
               stub.deleteImage(spec, op);
               return op.getAkkaFuture().map(new Mapper<DeleteImagesOp, ManagedObjectReference>()
               {
                  @Override
                  public ManagedObjectReference checkedApply(DeleteImagesOp deleteImageOp)
                     throws Exception
                  {
                     logger.info("Call to deleteImage for image key [{}] " +
                           "returned with following [{}]", imageKey, deleteImageOp);

                     /*
                      * Handle errors.
                      */
                     final DeleteImagesOp.Error[] errors = deleteImageOp.getError();
                     if (errors == null || errors.length == 0)
                     {
                        Assert.isTrue(deleteImageOp.getResult().length == 1,
                           "There should be only one entry in results");
                        return deleteImageOp.getResult()[0].getDeleteImageOp();
                     }
                     Assert.isTrue(errors.length == 1, "There can only be one error");
                     // The single error's fault fails the future, as in releaseImage.
                     throw errors[0].getFault();
                  }
               }, execContext.getDispatcher());
            }
         },
         new TaskResultExtractor<DeleteImagesOp.Result.Entry>()
         {
            @Override
            public DeleteImagesOp.Result.Entry extractTaskResult(TaskInfo taskInfo)
            {
               // The finished delete task's result is cast to the delete entry; another result
               // type throws ClassCastException.
               final DeleteImagesOp.Result.Entry result = (DeleteImagesOp.Result.Entry) taskInfo.getResult();
               logger.info("DeleteImage task [{}] for image key [{}] " +
                  "completed with result [{}]",  taskInfo.getTask(), imageKey, result);
               return result;
            }
         },
         progressListener, cancellationHandler);
   }
}
