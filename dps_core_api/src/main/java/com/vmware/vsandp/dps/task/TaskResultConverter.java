package com.vmware.vsandp.dps.task;

//
// TaskResultConverter is used for Future adaptations
// It converts the result of an operation to an encoded type for tasks of the union type: TaskResultDataEncoded
//
@FunctionalInterface
public interface TaskResultConverter<T> {
   /**
    * Returns Object so the result can be any member of the encoded union type.
    */
   public Object convertTaskResult(T input);
}
