package com.vmware.vsandp.dps.async;

import akka.dispatch.OnComplete;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OnComplete implementation extension that executes and handles
 * unhandled exceptions as per Future contract for onComplete callbacks
 * {@link akka.dispatch.OnComplete}
 *
 * @param <T>
 *            Type of the result.
 */
public abstract class OnCompleteWithCheck<T> extends OnComplete<T> {
   private static final Logger logger = LoggerFactory.getLogger(OnCompleteWithCheck.class);

   /**
    * Final so a subclass cannot bypass the catch; any Throwable from the callback is logged here
    * and never rethrown to the dispatcher.
    */
   @Override
   public final void onComplete(Throwable exception, T result)
         throws Throwable {
      try {
         onCompleteWithCheck(exception, result);
      } catch (Throwable e) {
         logger.error("OnComplete callback failed", e);
      }
   }

   /**
    * Implement the callback body here; exceptions it throws are only logged.
    */
   public abstract void onCompleteWithCheck(Throwable exception, T result)
         throws Throwable;
}
