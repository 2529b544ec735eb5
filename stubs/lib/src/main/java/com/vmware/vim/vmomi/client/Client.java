/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.impl.HttpProtocolBindingBase;
import com.vmware.vim.vmomi.client.impl.ClientImpl;
import java.net.URI;

/** A connection to one remote endpoint: makes stubs whose calls go there, within one session. */
public interface Client {
   /** A stub of the object with this id, whose type is the wsdl name of the interface. */
   <T extends ManagedObject> T createStub(Class<T> type, String moId);

   <T extends ManagedObject> T createStub(Class<T> type, ManagedObjectReference ref);

   HttpProtocolBindingBase getBinding();

   /** Later calls fail with ConnectionException. */
   void shutdown();

   class Factory {
      /**
       * This stub ignores vmodlVersion; the vmomi runtime sends calls under that version.
       */
      public static Client createClient(URI uri, Class<?> vmodlVersion, HttpClientConfiguration configuration) {
         return new ClientImpl(uri, configuration);
      }
   }
}
