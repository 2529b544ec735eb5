package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

/**
 * vCenter Folder interface
 */
public interface FolderDomain extends Domain {
   /**
    * Create a folder in the specified parent folder
    * @param name folder name
    * @param parentFolderRef parent folder managed object reference
    * @param cancellationHandler cancellation handler for the create operation
    * @return future with the ManagedObjectReference for
    * the newly created folder or exception if the call fails
    */
   Future<ManagedObjectReference> create(String name, ManagedObjectReference parentFolderRef,
                                         CancellationHandler cancellationHandler);

   /**
    * Delete folder
    * @param folderRef folder managed object reference
    * @param taskResultExtractor object for extracting results from
    * delete task to convert VIM future to broker reponse future
    * @param progressListener delete progress listener
    * @param cancellationHandler cancellation handler for the delete task
    * @return future which either completes with
    * void when delete succeeds or exception when it fails
    */
   Future<Void> delete(ManagedObjectReference folderRef,
                       TaskResultExtractor<Void> taskResultExtractor,
                       ProgressListener progressListener,
                       CancellationHandler cancellationHandler);

   /**
    * Rename folder
    * @param folderRef folder managed object reference
    * @param taskResultExtractor object for extracting results from
    * rename task to convert VIM future to broker reponse future
    * @param progressListener rename progress listener
    * @param cancellationHandler cancellation handler for the rename task
    * @return future which either completes with
    * void when rename succeeds or exception when it fails
    */
   Future<Void> rename(ManagedObjectReference folderRef,
                       String name,
                       TaskResultExtractor<Void> taskResultExtractor,
                       ProgressListener progressListener,
                       CancellationHandler cancellationHandler);

   /**
    * Get folder children managed object references
    * @param folderRef folder managed entity reference
    * @param cancellationHandler cancellation handler for the get
    * folder children operation
    * @return future with the children managed entity reference object list
    * or exception if the call fails
    */
   Future<Iterable<ManagedObjectReference>> getChildren(ManagedObjectReference folderRef,
                                                        CancellationHandler cancellationHandler);
}
