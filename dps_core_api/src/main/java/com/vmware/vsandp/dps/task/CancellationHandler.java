package com.vmware.vsandp.dps.task;

import java.util.concurrent.Callable;

import scala.concurrent.Future;

/**
 * Callbacks registered here run at most once, on the first requestCancel; later requests only
 * observe that cancellation already happened.
 */
public interface CancellationHandler {
   //
   // For requesting cancellation from outside of the object's control flow.
   // Usually called by the object to request cancellation.
   // This may be called any number of times, will only have effect once per callback.
   // Also can be called while during or after the actual callbacks are being invoked.
   //
   // When called after callbacks are completed, completes the future returned from getCancellationFuture()
   //
   public void requestCancel();

   //
   // Returns whether cancellation was requested from outside of current control flow
   // Usually called by the object to know whether to stop its processing
   //
   public boolean isCancelled();

   //
   // Use at opportune moments to check if cancellation has been requested, and throw exception if so
   //
   public void throwIfCancelled();

   //
   // Future returned is completed when text notifications are done invoking.
   // Allows serializing operations that should only start after cancellation is done.
   // Failed if exceptions were thrown in any callbacks.
   // If the future as nothing to do with the result, it can be ignored
   //
   public Future<Void> getCancellationFuture();


   //
   // Usually called by the object to handle cancellation.
   //
   public String addCallback(Callable<Void> callback);
   /**
    * Takes the id returned by addCallback; the boolean reports whether a callback with that id was
    * registered and removed.
    */
   public boolean removeCallback(String id);

}
