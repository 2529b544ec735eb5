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
import com.vmware.vim.vsandp.binding.vim.vsandp.ImageInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.InstanceLocation;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/** Served by the per-host daemon only; each operation answers with the task it started. */
@versionClass(version11.class)
@wsdlName("VsanDpImageService")
@managed
public interface ImageService extends ManagedObject {

   /**
    * Starts image creation for every entry in the spec under one initiator id, and delivers the
    * CreateImagesOp through the future. This interface declares no blocking overload for any of
    * its operations, unlike the other service interfaces beside it, so every caller goes through a
    * Future.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpCreateImage")
   void createImage(@name("spec") CreateImagesOp.Spec spec, Future<CreateImagesOp> future);

   /**
    * Needs the same privilege and answers the same way as createImage. Its spec wraps each image
    * key in an Entry object, whereas deleteImage takes the keys as a plain string array, so
    * requests for the two calls are built differently.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpReleaseImage")
   void releaseImage(@name("spec") ReleaseImagesOp.Spec spec, Future<ReleaseImagesOp> future);

   /**
    * The future receives a DeleteImagesOp whose result and error arrays are separate. The spec is
    * just the list of image keys.
    */
   @privilege("VsanDataProtection.Manage")
   @wsdlName("VsanDpDeleteImage")
   void deleteImage(@name("spec") DeleteImagesOp.Spec spec, Future<DeleteImagesOp> future);

   /**
    * What the future of createImage receives. Successes go in result and failures in error.
    * Neither element type carries an index or key, so nothing in these classes pairs an error with
    * the spec entry it came from.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpImageServiceCreateImagesOp")
   @data
   @propertyOrder({"result", "error"})
   public static class CreateImagesOp extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // Both arrays start null. The getters below return these same array objects, not copies, so
      // a caller that writes into them changes this response.
      public Result[] result;
      public Error[] error;

      public CreateImagesOp() {
      }

      public Result[] getResult() {
         return result;
      }

      public Error[] getError() {
         return error;
      }

      // The request for createImage. As in every data class in these files, @propertyOrder lists
      // the public fields by name in their declaration order. Keep the two in step when adding or
      // renaming a field.
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceCreateImagesOpSpec")
      @data
      @propertyOrder({"initiatorId", "entry"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // Set once for the whole request rather than per entry, so all entries in one spec share
         // it.
         public String initiatorId;
         public Entry[] entry;

         public Spec() {
         }

         // Stores both arguments as given. The entry array is shared with the caller, so changing
         // it after construction changes this spec.
         public Spec(String initiatorId, Entry[] entry) {
            this.initiatorId = initiatorId;
            this.entry = entry;
         }

         // One image to create. Only instance has a getter; the other fields are public and are
         // read or written directly.
         @versionClass(version11.class)
         @wsdlName("VsanDpImageServiceCreateImagesOpSpecEntry")
         @data
         @propertyOrder({"instance", "creationType", "policyId", "policyContent", "datastoreUrl", "object"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public InstanceLocation instance;
            // an ImageCreationType name
            public String creationType;
            public String policyId;
            public String policyContent;
            public String datastoreUrl;
            public String[] object;

            public Entry() {
            }

            // Parameters follow the @propertyOrder order. Four of them are adjacent Strings
            // (creationType, policyId, policyContent, datastoreUrl), so the compiler cannot catch
            // two of them passed in the wrong order.
            public Entry(InstanceLocation instance, String creationType, String policyId, String policyContent,
                         String datastoreUrl, String[] object) {
               this.instance = instance;
               this.creationType = creationType;
               this.policyId = policyId;
               this.policyContent = policyContent;
               this.datastoreUrl = datastoreUrl;
               this.object = object;
            }

            public InstanceLocation getInstance() {
               return instance;
            }
         }
      }

      /** The task started for the request; the task result is a Result.Entry. */
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceCreateImagesOpResult")
      @data
      @propertyOrder({"createImageOp"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // The three Result classes of this interface differ only in this field's name
         // (createImageOp, releaseImageOp, deleteImageOp) and in what their Entry holds.
         public ManagedObjectReference createImageOp;

         public Result() {
         }

         public ManagedObjectReference getCreateImageOp() {
            return createImageOp;
         }

         // warning and info are separate fields, so both may be set at once. A caller that reads
         // only info would miss any exceptions listed in warning.
         @versionClass(version11.class)
         @wsdlName("VsanDpImageServiceCreateImagesOpResultEntry")
         @data
         @propertyOrder({"warning", "info"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public Exception[] warning;
            public ImageInfo info;

            public Entry() {
            }

            public Exception[] getWarning() {
               return warning;
            }

            public ImageInfo getInfo() {
               return info;
            }
         }
      }

      // Its exception field is named error, while ReleaseImagesOp.Error and DeleteImagesOp.Error
      // name it fault. Code that handles all three must call getError here and getFault there.
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceCreateImagesOpError")
      @data
      @propertyOrder({"error"})
      public static class Error extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public Exception error;

         public Error() {
         }

         public Exception getError() {
            return error;
         }
      }
   }

   /**
    * The answer to releaseImage, laid out like CreateImagesOp with result and error arrays. Its
    * spec has no initiatorId.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpImageServiceReleaseImagesOp")
   @data
   @propertyOrder({"result", "error"})
   public static class ReleaseImagesOp extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public Error[] error;

      public ReleaseImagesOp() {
      }

      public Result[] getResult() {
         return result;
      }

      public Error[] getError() {
         return error;
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceReleaseImagesOpSpec")
      @data
      @propertyOrder({"entry"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // One Entry per image key to release.
         public Entry[] entry;

         public Spec() {
         }

         public Spec(Entry[] entry) {
            this.entry = entry;
         }

         @versionClass(version11.class)
         @wsdlName("VsanDpImageServiceReleaseImagesOpSpecEntry")
         @data
         @propertyOrder({"imageKey"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public String imageKey;

            public Entry() {
            }

            // Lets a spec be built as new Entry[] { new Entry(key) } without setting the field
            // afterwards.
            public Entry(String imageKey) {
               this.imageKey = imageKey;
            }

            public String getImageKey() {
               return imageKey;
            }
         }
      }

      /** The task started for the request; the task result is a Result.Entry. */
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceReleaseImagesOpResult")
      @data
      @propertyOrder({"releaseImageOp"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference releaseImageOp;

         public Result() {
         }

         public ManagedObjectReference getReleaseImageOp() {
            return releaseImageOp;
         }

         // Holds only warning. Unlike the create result, no ImageInfo comes back for a release.
         @versionClass(version11.class)
         @wsdlName("VsanDpImageServiceReleaseImagesOpResultEntry")
         @data
         @propertyOrder({"warning"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public Exception[] warning;

            public Entry() {
            }

            public Exception[] getWarning() {
               return warning;
            }
         }
      }

      // Its exception field is fault, matching DeleteImagesOp.Error.
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceReleaseImagesOpError")
      @data
      @propertyOrder({"fault"})
      public static class Error extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public Exception fault;

         public Error() {
         }

         public Exception getFault() {
            return fault;
         }
      }
   }

   /**
    * The answer to deleteImage, with the same result and error layout as the other two operations.
    */
   @versionClass(version11.class)
   @wsdlName("VsanDpImageServiceDeleteImagesOp")
   @data
   @propertyOrder({"result", "error"})
   public static class DeleteImagesOp extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public Result[] result;
      public Error[] error;

      public DeleteImagesOp() {
      }

      public Result[] getResult() {
         return result;
      }

      public Error[] getError() {
         return error;
      }

      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceDeleteImagesOpSpec")
      @data
      @propertyOrder({"imageKey"})
      public static class Spec extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         // All keys sit in one array, so deleting several images takes a single spec with no
         // per-image Entry wrapper.
         public String[] imageKey;

         public Spec() {
         }

         public Spec(String[] imageKey) {
            this.imageKey = imageKey;
         }
      }

      /** The task started for the request; the task result is a Result.Entry. */
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceDeleteImagesOpResult")
      @data
      @propertyOrder({"deleteImageOp"})
      public static class Result extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public ManagedObjectReference deleteImageOp;

         public Result() {
         }

         public ManagedObjectReference getDeleteImageOp() {
            return deleteImageOp;
         }

         // Like the release result, it carries only warning and no ImageInfo.
         @versionClass(version11.class)
         @wsdlName("VsanDpImageServiceDeleteImagesOpResultEntry")
         @data
         @propertyOrder({"warning"})
         public static class Entry extends DynamicDataImpl {
            private static final long serialVersionUID = 1L;

            public Exception[] warning;

            public Entry() {
            }

            public Exception[] getWarning() {
               return warning;
            }
         }
      }

      // Same shape as ReleaseImagesOp.Error, under its own wire name.
      @versionClass(version11.class)
      @wsdlName("VsanDpImageServiceDeleteImagesOpError")
      @data
      @propertyOrder({"fault"})
      public static class Error extends DynamicDataImpl {
         private static final long serialVersionUID = 1L;

         public Exception fault;

         public Error() {
         }

         public Exception getFault() {
            return fault;
         }
      }
   }
}
