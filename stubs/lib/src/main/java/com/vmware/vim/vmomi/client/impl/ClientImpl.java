/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.impl;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.impl.HttpProtocolBindingBase;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.Stub;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.util.Arrays;

/** Stubs are proxies: a method whose last parameter is a Future is sent asynchronously, any other one waits. */
public class ClientImpl implements Client {
   private final URI uri;
   private final HttpProtocolBindingBase binding;

   public ClientImpl(URI uri, HttpClientConfiguration configuration) {
      this.uri = uri;
      this.binding = new HttpProtocolBindingBase(uri,
            configuration != null ? configuration : HttpClientConfiguration.Factory.newInstance());
   }

   @Override
   public <T extends ManagedObject> T createStub(Class<T> type, String moId) {
      return createStub(type, new ManagedObjectReference(type.getAnnotation(wsdlName.class).value(), moId));
   }

   @Override
   public <T extends ManagedObject> T createStub(Class<T> type, ManagedObjectReference ref) {
      RequestContext[] context = new RequestContext[1];
      Object stub = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type, Stub.class},
            (proxy, method, args) -> {
               Object[] values = args == null ? new Object[0] : args;
               switch (method.getName()) {
                  case "_getRef":
                     return ref;
                  case "_getRequestContext":
                     return context[0];
                  case "_setRequestContext":
                     context[0] = (RequestContext) values[0];
                     return null;
                  case "toString":
                     return "stub of " + ref + " at " + uri;
                  case "hashCode":
                     return System.identityHashCode(proxy);
                  case "equals":
                     return proxy == values[0];
                  default:
                     return call(ref, method, values, context[0]);
               }
            });
      return type.cast(stub);
   }

   private Object call(ManagedObjectReference ref, Method method, Object[] args, RequestContext context) {
      Class<?>[] types = method.getParameterTypes();
      if (types.length > 0 && types[types.length - 1] == Future.class) {
         binding.invokeAsync(ref, method.getName(), Arrays.copyOf(types, types.length - 1),
               Arrays.copyOf(args, args.length - 1), context, (Future<?>) args[args.length - 1]);
         return null;
      }
      return binding.invoke(ref, method.getName(), types, args, context);
   }

   @Override
   public HttpProtocolBindingBase getBinding() {
      return binding;
   }

   @Override
   public void shutdown() {
      binding.shutdown();
   }
}
