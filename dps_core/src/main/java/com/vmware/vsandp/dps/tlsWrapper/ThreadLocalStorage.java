package com.vmware.vsandp.dps.tlsWrapper;

import com.vmware.vim.vmomi.core.RequestContext;

import java.io.Serializable;

import org.springframework.util.Assert;

/**
 * We place all thread local here, to facilitate storing and retrieving.
 */
public class ThreadLocalStorage
{
   /**
    * Inner class used to manage Thread Local Storage data fields.
    */
   public static class Data implements Serializable
   {
      private static final long serialVersionUID = 1L;

      public RequestContext requestContext;

      public Data(RequestContext requestContext)
      {
         this.requestContext = requestContext;
      }
   }

   /**
    * Only the request context is held per thread. Data is the serializable snapshot of this field.
    */
   protected static ThreadLocal<RequestContext> requestContext =
      new ThreadLocal<RequestContext>();

   /**
    * Getter for all the data stored in the thread local storage.
    */
   public static Data getData()
   {
      return new Data(getRequestContext());
   }

   /**
    * Setter for the data stored in the thread local storage.
    */
   public static void setData(Data data)
   {
      // A null Data is rejected, but a Data holding a null request context clears the thread's
      // value.
      Assert.notNull(data);
      setRequestContext(data.requestContext);
   }

   public static RequestContext getRequestContext()
   {
      return requestContext.get();
   }

   public static void setRequestContext(RequestContext context)
   {
      requestContext.set(context);
   }


   public static void clear()
   {
      // Same effect as setting a null request context.
      setRequestContext(null);
   }
}
