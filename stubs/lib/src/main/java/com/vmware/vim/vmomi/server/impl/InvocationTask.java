/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.impl;

import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.ServerFuture;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/** Calls the Future form of the method on the served object; the first completion of that future answers. */
public class InvocationTask implements Runnable {
   private final ActivationImpl activation;

   public InvocationTask(Activation activation) {
      this.activation = (ActivationImpl) activation;
   }

   @Override
   public void run() {
      Object[] args = Arrays.copyOf(activation.getArgs(), activation.getArgs().length + 1);
      args[args.length - 1] = new ServerFutureImpl<>(activation);
      try {
         activation.getJavaMethod().invoke(activation.getTarget(), args);
      } catch (InvocationTargetException e) {
         fail(e.getCause());
      } catch (ReflectiveOperationException | RuntimeException e) {
         fail(e);
      }
   }

   private void fail(Throwable error) {
      activation.finish(null, error instanceof Exception ? (Exception) error : new SystemError(error.toString()));
   }

   private static final class ServerFutureImpl<T> implements ServerFuture<T> {
      private final ActivationImpl activation;

      ServerFutureImpl(ActivationImpl activation) {
         this.activation = activation;
      }

      @Override
      public Activation getActivation() {
         return activation;
      }

      @Override
      public void set(T result) {
         activation.finish(result, null);
      }

      @Override
      public void set() {
         set(null);
      }

      @Override
      public void setException(Exception fault) {
         activation.finish(null, fault);
      }
   }
}
