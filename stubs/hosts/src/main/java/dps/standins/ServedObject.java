/* Stand-in helper: serves one object of a stand-in server's in-memory model through a binding interface. */
package dps.standins;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.ServerFuture;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A served object implementing a binding interface: a property getter ({@code @name("p")}, only a Future) answers
 * property p of the model; another method runs the operation registered under its Java name, else answers
 * NotImplemented. The guard runs first on every call (e.g. the login check).
 */
public final class ServedObject implements InvocationHandler {
   /** One operation: the arguments without the Future, and the Future to complete (now or later). */
   public interface Operation {
      void call(Object[] args, ServerFuture<Object> future) throws Exception;
   }

   private final ObjectModel model;
   private final ManagedObjectReference ref;
   private final Consumer<ServerFuture<?>> guard;
   private final Map<String, Operation> operations = new HashMap<>();

   public ServedObject(ObjectModel model, ManagedObjectReference ref, Consumer<ServerFuture<?>> guard) {
      this.model = model;
      this.ref = ref;
      this.guard = guard;
   }

   /** The reference of an object of that binding interface. */
   public static ManagedObjectReference ref(Class<?> bindingInterface, String moId) {
      return new ManagedObjectReference(bindingInterface.getAnnotation(wsdlName.class).value(), moId);
   }

   public ManagedObjectReference ref() {
      return ref;
   }

   public ServedObject on(String javaMethodName, Operation operation) {
      operations.put(javaMethodName, operation);
      return this;
   }

   /** Adds the object to the server on that path. */
   public ManagedObject serve(AdapterServer server, String path, Class<?> bindingInterface) {
      ManagedObject proxy = (ManagedObject) Proxy.newProxyInstance(bindingInterface.getClassLoader(),
            new Class<?>[] {bindingInterface}, this);
      server.addManagedObject(path, proxy);
      return proxy;
   }

   @Override
   @SuppressWarnings("unchecked")
   public Object invoke(Object proxy, Method method, Object[] args) {
      switch (method.getName()) {
         case "_getRef":
            return ref;
         case "toString":
            return "served " + ref;
         case "hashCode":
            return ref.hashCode();
         case "equals":
            return proxy == args[0];
         default:
            break;
      }
      if (args == null || !(args[args.length - 1] instanceof ServerFuture)) {
         throw new NotImplemented();
      }
      ServerFuture<Object> future = (ServerFuture<Object>) args[args.length - 1];
      try {
         guard.accept(future);
         Operation operation = operations.get(method.getName());
         name property = method.getAnnotation(name.class);
         if (operation != null) {
            operation.call(Arrays.copyOf(args, args.length - 1), future);
         } else if (property != null && args.length == 1) {
            future.set(model.get(ref, property.value()));
         } else {
            NotImplemented fault = new NotImplemented();
            fault.setMessage(method.getName() + " is not served on " + ref);
            throw fault;
         }
      } catch (Exception e) {
         future.setException(e);
      }
      return null;
   }
}
