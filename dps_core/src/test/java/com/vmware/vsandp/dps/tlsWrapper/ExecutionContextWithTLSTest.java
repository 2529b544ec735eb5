/*
 * Checks that ExecutionContextWithTLS gives each run the submitting thread's request context and
 * then gives the pool thread its own context back. A two-party barrier makes each pair of tasks
 * hold both pool threads at once: first a pair that seeds each thread with a context named after
 * it, then two overlapping runs, then a check queued behind them.
 */
package com.vmware.vsandp.dps.tlsWrapper;

import static org.junit.Assert.*;

import akka.dispatch.ExecutionContexts;

import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * The dispatcher wrapper that every asynchronous step of DPS runs on: a run carries the submitting request's
 * context and gives the pool thread its own context back.
 */
public class ExecutionContextWithTLSTest {
   private final ExecutorService pool = Executors.newFixedThreadPool(2);
   /**
    * Its two parties match the two pool threads: a task waiting here holds its thread until the
    * other task arrives, so the two tasks of a pair never share a thread.
    */
   private final CyclicBarrier bothThreads = new CyclicBarrier(2);

   @Test
   public void runsThatOverlapOnTwoThreadsEachGiveTheirThreadItsOwnContextBack() throws Exception {
      onBothThreads(() -> {
         ThreadLocalStorage.setRequestContext(context(Thread.currentThread().getName()));
         return true;
      });
      RequestContext request = context("request");
      ThreadLocalStorage.setRequestContext(request);
      ExecutionContextWithTLS dispatcher = new ExecutionContextWithTLS(ExecutionContexts.fromExecutorService(pool));
      List<RequestContext> seen = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
         dispatcher.execute(() -> {
            // Both runs add at the same moment, and ArrayList is not synchronized.
            synchronized (seen) {
               seen.add(ThreadLocalStorage.getRequestContext());
            }
            // both runs have started before either ends
            await();
         });
      }
      // queued behind the two runs, so each thread ends its run first
      assertEquals(List.of(true, true), onBothThreads(() ->
            context(Thread.currentThread().getName()).equals(ThreadLocalStorage.getRequestContext())));
      assertEquals(List.of(request, request), seen);
      pool.shutdown();
   }

   /**
    * Results come in submission order; get rethrows a task's failure wrapped in
    * ExecutionException.
    */
   private List<Boolean> onBothThreads(Callable<Boolean> task) throws Exception {
      List<Future<Boolean>> runs = new ArrayList<>();
      for (int i = 0; i < 2; i++) {
         runs.add(pool.submit(() -> {
            await();
            return task.call();
         }));
      }
      List<Boolean> results = new ArrayList<>();
      for (Future<Boolean> run : runs) {
         results.add(run.get());
      }
      return results;
   }

   private void await() {
      try {
         bothThreads.await();
      } catch (Exception e) {
         // Wraps the checked barrier exceptions so the helper fits inside Runnable and Callable
         // lambdas.
         throw new IllegalStateException(e);
      }
   }

   private static RequestContext context(String name) {
      RequestContext context = new RequestContextImpl();
      context.put("operationID", name);
      return context;
   }
}
