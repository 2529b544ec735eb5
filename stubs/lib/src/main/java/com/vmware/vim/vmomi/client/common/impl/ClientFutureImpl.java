/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.common.impl;

import com.vmware.vim.vmomi.core.Future;

/** Holds the outcome of an asynchronous call; the first completion counts, later ones are ignored. */
public class ClientFutureImpl<T> implements Future<T> {
   private boolean done;
   private T result;
   private Exception fault;

   public ClientFutureImpl() {
   }

   @Override
   public synchronized void set(T value) {
      if (!done) {
         done = true;
         result = value;
         notifyAll();
      }
   }

   @Override
   public void set() {
      set(null);
   }

   @Override
   public synchronized void setException(Exception exception) {
      if (!done) {
         done = true;
         fault = exception;
         notifyAll();
      }
   }

   /** Waits for the outcome: returns the result or throws the fault. */
   public synchronized T get() throws Exception {
      while (!done) {
         wait();
      }
      if (fault != null) {
         throw fault;
      }
      return result;
   }
}
