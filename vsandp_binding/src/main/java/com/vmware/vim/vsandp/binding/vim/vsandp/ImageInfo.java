/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * A data object describing one image: its key, how it was quiesced, the snapshot name and the
 * objects it holds. The fields are public and have only getters, so producers assign them
 * directly, and any field left unset stays null.
 */
@versionClass(version11.class)
@wsdlName("VsanDpImageInfo")
@data
@propertyOrder({"key", "quiesced", "quiescedSnapshotName", "object"})
public class ImageInfo extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // a URI whose authority is "<cgId>::<uuid>"
   public String key;
   // a QuiescedType name
   public String quiesced;
   public String quiescedSnapshotName;
   // This array is null until assigned. A caller walking getObject()[i].getInfo().getObjClass()
   // can meet a null at the array, at the element or at info before reaching the class name.
   public RecoveredObject[] object;

   public ImageInfo() {
   }

   public String getKey() {
      return key;
   }

   public String getQuiesced() {
      return quiesced;
   }

   public String getQuiescedSnapshotName() {
      return quiescedSnapshotName;
   }

   public RecoveredObject[] getObject() {
      return object;
   }

   @versionClass(version11.class)
   @wsdlName("VsanDpImageInfoRecoveredObject")
   @data
   @propertyOrder({"info"})
   public static class RecoveredObject extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ObjectInfo info;

      public RecoveredObject() {
      }

      public ObjectInfo getInfo() {
         return info;
      }
   }

   @versionClass(version11.class)
   @wsdlName("VsanDpImageInfoObjectInfo")
   @data
   @propertyOrder({"objClass", "namespacePath"})
   public static class ObjectInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // an ObjectClass name
      public String objClass;
      public String namespacePath;

      public ObjectInfo() {
      }

      // ObjectClass holds only vmnamespace, so ObjectClass.valueOf(getObjClass()) succeeds only
      // for that exact string. It throws IllegalArgumentException for any other name and
      // NullPointerException for null.
      public String getObjClass() {
         return objClass;
      }

      public String getNamespacePath() {
         return namespacePath;
      }
   }
}
