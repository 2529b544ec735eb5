/*
 * A function type that pulls an Exception out of a result of type T.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

@FunctionalInterface
public interface ResultErrorExtractor<T> {
   Exception getError(T result);
}
