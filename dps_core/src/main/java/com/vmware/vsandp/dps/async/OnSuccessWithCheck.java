package com.vmware.vsandp.dps.async;

import akka.dispatch.OnSuccess;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OnSuccess implementation extension that executes and handles
 * unhandled exceptions as per Future contract for onSuccess callbacks
 * {@link akka.dispatch.OnSuccess}
 *
 * @param <T>
 *            Type of the result.
 */
public abstract class OnSuccessWithCheck<T> extends OnSuccess<T> {
   private static final Logger logger = LoggerFactory.getLogger(OnSuccessWithCheck.class);

   /**
    * Final so the catch always applies; exceptions from the handler are logged, not propagated.
    */
   @Override
   public final void onSuccess(T success) throws Throwable {
      try {
         onSuccessWithCheck(success);
      } catch (Throwable e) {
         logger.error("OnSuccess callback failed", e);
      }
   }

   /**
    * Handler body; anything it throws ends up only in the log.
    */
   public abstract void onSuccessWithCheck(T success)
         throws Throwable;
}
