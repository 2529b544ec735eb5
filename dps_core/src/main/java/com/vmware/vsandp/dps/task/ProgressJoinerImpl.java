package com.vmware.vsandp.dps.task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.springframework.util.Assert;

/**
 * Progress of operation is defined as a sum of operation steps progress multiplied by their weight.
 * The caller passes in the operation steps in the creation of the joiner and later calls
 * getOpProgressListener() to get progressListener for each step.
 *
 * SyncLock is used in getOpProgressListener to serialize progress updates of all operations.
 */
public class ProgressJoinerImpl<T> implements ProgressJoiner<T>
{
   /**
    * Progress state for an operation.
    */
   private class ProgressState
   {
      private final int weight;
      /**
       * Volatile, but all reads and writes done for progress happen under syncLock in the
       * listener.
       */
      private volatile int value = 0;

      public ProgressState(int weight)
      {
         this.weight = weight;
      }

      public int getWeight()
      {
         return weight;
      }

      public int getValue()
      {
         return value;
      }

      public void setValue(int value)
      {
         this.value = value;
      }
   }

   /**
    * Becomes unmodifiable once finalize runs, so the op set is fixed before any listener is handed
    * out.
    */
   private Map<T, ProgressState> operationsProgress = new HashMap<>();
   /**
    * Sum of all op weights. It stays positive after any addOp, because weights must be greater
    * than zero.
    */
   private int totalWeight = 0;
   private volatile double totalProgress = 0.0;
   private ProgressListener progressListener = null;
   private final Object syncLock = new Object();

   private ProgressJoinerImpl()
   {
   }

   /**
    * Create the ProgressJoiner. It needs to be finalized at later time.
    */
   public static <T> ProgressJoiner<T> create()
   {
      return new ProgressJoinerImpl<>();
   }

   /**
    * Create and finalize the ProgressJoiner.
    *
    * @param operationStepType Enum class that implements OperationStep
    * @param progressListener Progress listener for all steps to notify
    *
    * @return the progress joiner
    */
   static public <T extends Enum<T> & OperationStep<T>> ProgressJoiner<T> create(
      Class<T> operationStepType,
      ProgressListener progressListener)
   {
      // Ops are added before finalize because addOp asserts that the joiner is not yet finalized.
      ProgressJoiner<T> taskProgress = new ProgressJoinerImpl<>();

      Assert.notNull(progressListener, "Progress listener cannot be null");

      // Add all of the operation steps to the joiner before finalizing to avoid the order issue
      // in the caller.
      for (T tag : operationStepType.getEnumConstants()) {
         taskProgress.addOp(tag, tag.getWeight());
      }

      // Finalizing after all adds makes the weight total complete before any listener divides by
      // it.
      taskProgress.finalize(progressListener);

      return taskProgress;
   }

   /**
    * Add allowed ops to joiner.
    *
    * @param opTag Operation to be weighted
    * @param weight Weight of operation
    */
   public void addOp(T opTag, int weight)
   {
      // Cannot add opt to finalized progress joiner
      Assert.isNull(progressListener, "Cannot add ops to finalized progress joiner");
      Assert.notNull(opTag, "Progress joiner op tag cannot be null");
      Assert.isTrue(weight > 0, "Progress joiner op weight must be greater than zero");

      // No duplicates allowed
      ProgressState existingState = operationsProgress.put(opTag, new ProgressState(weight));
      Assert.isNull(existingState, "Duplicate progress joiner operation tag: " + opTag);
      totalWeight += weight;
   }

   /**
    * Finalize joiner. Joiner will no longer accept ops.
    * Subsequent calls to getOpProgressListener will only query the joiner.
    *
    * @param progressListener
    */
   public void finalize(ProgressListener progressListener)
   {
      // A second finalize fails here, as does finalize after create(Class, listener). Finalize
      // with a null listener leaves the joiner still open to addOp.
      Assert.isNull(this.progressListener, "Progress joiner already finalized");
      this.operationsProgress = Collections.unmodifiableMap(operationsProgress);
      this.progressListener = progressListener;
   }

   /**
    * Get progress listener for tracking progress on tagged op.
    * It can only be called after finalized the joiner.
    *
    * @param opTag
    */
   public ProgressListener getOpProgressListener(T opTag)
   {
      // Listeners are only handed out after finalize, so totalWeight can no longer change under
      // them.
      Assert.notNull(this.progressListener, "Progress joiner has not been finalized");
      final ProgressState opProgress = operationsProgress.get(opTag);
      Assert.notNull(opProgress, "Progress joiner op tag does not exist: " + opTag);

      // Each call returns a new listener bound to the same ProgressState. Two listeners for one
      // tag share its monotonic value.
      return new ProgressListener() {
         /**
          * Called when progress of numeric value for associated operation is changed.
          *
          * @param value 0-100 inclusive.
          */
         public void onProgressUpdated(int value)
         {
            // Out-of-range input is clamped, so -5 is treated as 0 and 150 as 100.
            int inRangeValue = Math.min(Math.max(value, 0), 100);
            synchronized (syncLock) {
               // The latest and accumulated of progress are all between 0-100.
               // To get the percentage of the total from current op, progress is multipled by op's weight.
               // The percentage is then divided by total weight to get the percentage of total progress

               // inRangeValue check is done inside synchronized block
               // Caller does not guarantee only increased progress from different thread.
               if (inRangeValue <= opProgress.getValue()) {
                  return;
               }
               // Subtract this op's old share before adding the new one, so totalProgress stays
               // the weighted sum. Example: weights 1 and 3 (total 4), op B moving from 40 to 80
               // adds (80-40)*3/4 = 30 points.
               totalProgress -= ((double) opProgress.getValue() * opProgress.getWeight()) / totalWeight;
               opProgress.setValue(inRangeValue);
               totalProgress += ((double) opProgress.getValue() * opProgress.getWeight())
                  / totalWeight;
               // Adding 0.5 before the int cast rounds half up; 62.5 is reported as 63. Full
               // progress on every op gives 100, up to floating-point drift.
               progressListener.onProgressUpdated(
                  (int)(totalProgress + 0.5));
            }
         }
      };
   }
}
