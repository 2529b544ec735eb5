/*
 * Wraps a StubCaller to count calls and to record when the wrapper was built. Each callStub
 * increments the count before delegating, so a wrapper created with retryCount 0 reports 1 after
 * its first call.
 */
package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObject;

import java.time.Instant;

import scala.concurrent.Future;

public class StubCallerForRetry<S extends ManagedObject, T> implements StubCaller<S, T> {

   public StubCallerForRetry(StubCaller<S, T> stubCaller, int retryCount) {
      this.stubCaller = stubCaller;
      this.retryCount = retryCount;
      // Set once here, so the start time covers every later retry made through this wrapper.
      this.requestStart = Instant.now();
   }

   @Override
   public Future<T> callStub(S stub) {
      this.retryCount++;
      return this.stubCaller.callStub(stub);
   }

   public int getRetryCount() {
      return this.retryCount;
   }

   public Instant getRequestStart() {
      return this.requestStart;
   }

   private final StubCaller<S, T> stubCaller;
   private int retryCount;
   private final Instant requestStart;
}
