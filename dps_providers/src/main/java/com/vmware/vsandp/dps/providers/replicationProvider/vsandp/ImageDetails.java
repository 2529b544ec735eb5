package com.vmware.vsandp.dps.providers.replicationProvider.vsandp;

import com.vmware.vsandp.dps.providers.replicationProvider.ReplicationProviderImageDetails;

/**
* Implementation of ReplicationProviderImageDetails for VSANDP
*/
public class ImageDetails extends ReplicationProviderImageDetails {

   /**
    * Unique id of the image.
    */
   public String imageId;

   /**
    * Unique name of the quiesced snapshot.
    */
   String quiescedSnapshotName;

   /**
    * Tracks if image has been released yet
    */
   public Boolean isImageReleased;
   
   /**
    * The VMX path is handed to the parent, which owns it; a new image always starts out not
    * released.
    */
   public ImageDetails(String imageId,
      String quiescedSnapshotName,
      String vmxPath) {

      super(vmxPath);
      this.imageId = imageId;
      this.quiescedSnapshotName = quiescedSnapshotName;
      // Callers flip this flag to true once the image is released; nothing here resets it.
      isImageReleased = false;
   }

   @Override
   public String toString() {
      StringBuilder info = new StringBuilder();
      info.append(getClass().getSimpleName());
      info.append(" [");
      info.append("VMX path=");
      info.append(vmxPath);
      info.append(", image ID=");
      info.append(imageId);
      info.append(", Quiesced snapshot name=");
      info.append(quiescedSnapshotName);
      // isImageReleased is left out of the text, so two logs of the same image look the same
      // before and after release.
      info.append("]");
      return info.toString();
   }
}
