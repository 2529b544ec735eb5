/*
 * Contract for an operation step, parameterised by an enum type, exposing an integer weight.
 */
package com.vmware.vsandp.dps.task;

public interface OperationStep<T extends Enum<T>> {
   public int getWeight();
}
