package com.vmware.vsandp.dps.task;

//
// A ProgressJoiner is used by a parent operation to combine the progress updates of individual ops into a total progress update.
//
// Use getOpProgressListener() for each child Op to be joined, to obtain it's own progress listener, and hand that listener to the Op.
// Use addOp() by each Op to add itself to the join, and provide a weight to be used to balance the combined progress
// Once the parent has completed setting up the join, finalize() will do two things:
//   1. Validate that the user of the joiner called addOp() for all ops that received progress listeners. If not, throws an exception
//   2. Create a progress listener to receive updates from the joined ops to feed into the Listener provided to finalize()
// The joined ops may start updating their own progress listener's at any time.
//
// Note: Ops may use a static weight to weigh their configurable options (i.e. if only 2 out of 3 possible features are actually used)
public interface ProgressJoiner<T> {
   /**
    * Every opId handed a listener here must also be passed to addOp before finalize, or finalize
    * throws.
    */
   public ProgressListener getOpProgressListener(T opId);
   public void addOp(T opId, int weight);
   /**
    * Call once after all addOp calls; joined updates flow into the given listener only after this.
    */
   public void finalize(ProgressListener joinedTaskProgressListener);
}
