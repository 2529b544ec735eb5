package com.vmware.vsandp.dps.rm;

import com.vmware.vim.binding.vmodl.ManagedObject;

import scala.concurrent.Future;

// Performs an API method invocation on the given stub.
@FunctionalInterface
public interface StubCaller<S extends ManagedObject, T> {
   /**
    * Returns a future; implementations do not block the caller.
    */
   public Future<T> callStub(S stub);
}
