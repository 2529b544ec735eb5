package com.vmware.vsandp.dps.async;

import akka.dispatch.OnFailure;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * OnFailure implementation extension that executes and handles
 * unhandled exceptions as per Future contract for onFailure callbacks
 * {@link akka.dispatch.OnFailure}
 */
public abstract class OnFailureWithCheck extends OnFailure {
   private static final Logger logger = LoggerFactory.getLogger(OnFailureWithCheck.class);

   /**
    * Final so the catch cannot be bypassed; a throwing handler is logged and swallowed.
    */
   @Override
   public final void onFailure(Throwable failure) throws Throwable {
      try {
         onFailureWithCheck(failure);
      } catch (Throwable e) {
         logger.error("OnFailure callback failed", e);
      }
   }

   /**
    * Handler body; anything thrown is only logged.
    */
   public abstract void onFailureWithCheck(Throwable failure)
         throws Throwable;
}
