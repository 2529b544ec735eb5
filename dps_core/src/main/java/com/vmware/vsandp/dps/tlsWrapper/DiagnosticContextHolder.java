package com.vmware.vsandp.dps.tlsWrapper;

import com.vmware.vsandp.dps.LogOpIdHelper;

import java.io.Closeable;
import java.util.Map;

/**
 * helper class to hold current TLS
 */
public class DiagnosticContextHolder implements Closeable
{

   /**
    * Inner class to get thread local storage data.
    */
   public static class ContextState
   {
      private final ThreadLocalStorage.Data tlsData;
      private final Map<String, String> logCtx;

      public ContextState(ThreadLocalStorage.Data data, Map<String, String> logCtx)
      {
         this.tlsData = data;
         this.logCtx = logCtx;
      }

      public ThreadLocalStorage.Data getTlsData()
      {
         return tlsData;
      }

      public Map<String, String> getLogCtx()
      {
         return logCtx;
      }

      /**
       * Takes a snapshot of the thread's request context and a copy of its log context map.
       */
      public static ContextState currentState()
      {
         return new ContextState(ThreadLocalStorage.getData(), LogOpIdHelper.getCopyOfContextMap());
      }
   }

   private final ContextState ctxState;

   private ContextState oldState = null;

   public DiagnosticContextHolder()
   {
      this(ContextState.currentState());
   }

   public DiagnosticContextHolder(ContextState state)
   {
      ctxState = state;
   }

   /**
    * set the internal state to the state given to this
    * @return old state
    */
   public ContextState setSavedState()
   {
      // Records the thread's current state first, so that restore can put it back later. The
      // snapshot taken here is returned, as another thread may set oldState in between.
      ContextState currentState = ContextState.currentState();
      oldState = currentState;
      setStateInt(ctxState);
      return currentState;
   }

   /**
    * Does nothing until setSavedState has run. One holder keeps only a single oldState, so
    * overlapping uses on different threads overwrite each other's saved state.
    */
   public void restore()
   {
      if(oldState != null)
      {
         setStateInt(oldState);
      }
   }

   @Override
   public void close()
   {
      restore();
   }

   static void setStateInt(ContextState state)
   {
      ThreadLocalStorage.setData(state.getTlsData());
      LogOpIdHelper.setContextMap(state.getLogCtx());
   }

}
