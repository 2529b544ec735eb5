package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import scala.concurrent.Future;

/**
 * Interface for handling client API calls to VC.
 */
public interface RemoteCallHandler {
   /**
    * Invoke a sync VC remote call. Return a Future object immediately
    * and be notified when the call is done. Be aware the return value
    * may be null. Use the task-tracking overload if a task is needed.
    *
    * @param stubClass The stub class to get the VC stub from.
    * @param stubRef The moref to create the stub with.
    * @param stubCaller The service method we would like to invoke.
    * @param cancellationHandler CancellationMgr which can optionally be used to facilitate task cancellation.
    * @param <S> The stub class.
    * @param <T> The return value type from the stub calling.
    * @return The future of the call - If the to-be-called VC service method is void, null will be returned.
    */
   <S extends ManagedObject, T> Future<T> makeCall(
      Class<S> stubClass,
      ManagedObjectReference stubRef,
      StubCaller<S, T> stubCaller,
      CancellationHandler cancellationHandler
   );

   /**
    * Invoke an async VC remote call which returns a task, and track that task.
    *
    * @param stubClass The stub class to get the VC stub from.
    * @param stubRef The moref to create the stub with
    * @param stubCaller The service method we would like to invoke (which should return a task moref).
    * @param taskResultExtractor The object responsible for how to take out the final result from the task VC object
    * @param progressListener Allows reporting progress updates.  May be null.
    * @param cancellationHandler CancellationMgr which can optionally be used to facilitate task cancellation. May be
    *       null (e.g. for synchronous calls).
    * @param <S> The stub class.
    * @param <T> The user specified return value type from the stub calling.
    * @return The future of the call.
    */
   <S extends ManagedObject, T> Future<T> makeCall(
      Class<S> stubClass,
      ManagedObjectReference stubRef,
      StubCaller<S, ManagedObjectReference> stubCaller,
      TaskResultExtractor<T> taskResultExtractor,
      ProgressListener progressListener,
      CancellationHandler cancellationHandler
   );

   /**
    * Return sync request count.
    * @return Sync request count
    */
   int getSyncRequestCount();

   /**
    * Return async request count.
    * @return Async request count
    */
   int getAsyncRequestCount();
}
