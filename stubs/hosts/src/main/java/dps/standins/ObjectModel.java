/* Stand-in helper: the in-memory objects a stand-in server serves (management server, host daemons), no real store. */
package dps.standins;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The served objects of one server: each has a reference (type = wsdl name of its binding interface), its binding
 * interface and a property map. A property path with dots reads into data objects (public fields), unless the map
 * holds the dotted name itself. Every change is told to the listeners (the property collector), once per edit.
 */
public final class ObjectModel {
   private final Map<ManagedObjectReference, Entry> objects = new LinkedHashMap<>();
   private final List<Runnable> listeners = new CopyOnWriteArrayList<>();
   private int depth;

   private static final class Entry {
      final Class<?> type;
      final Map<String, Object> props = new LinkedHashMap<>();

      Entry(Class<?> type) {
         this.type = type;
      }
   }

   public void onChange(Runnable listener) {
      listeners.add(listener);
   }

   /** Runs several edits as one change. */
   public void edit(Runnable edits) {
      synchronized (this) {
         depth++;
         try {
            edits.run();
         } finally {
            depth--;
         }
         if (depth > 0) {
            return;
         }
      }
      listeners.forEach(Runnable::run);
   }

   /** Adds an object of that binding interface, with property name/value pairs. */
   public void add(ManagedObjectReference ref, Class<?> type, Object... namesAndValues) {
      edit(() -> {
         Entry entry = new Entry(type);
         for (int i = 0; i < namesAndValues.length; i += 2) {
            entry.props.put((String) namesAndValues[i], namesAndValues[i + 1]);
         }
         objects.put(ref, entry);
      });
   }

   public void remove(ManagedObjectReference ref) {
      edit(() -> objects.remove(ref));
   }

   public void set(ManagedObjectReference ref, String property, Object value) {
      edit(() -> entry(ref).props.put(property, value));
   }

   public synchronized boolean exists(ManagedObjectReference ref) {
      return ref != null && objects.containsKey(ref);
   }

   public synchronized Class<?> typeOf(ManagedObjectReference ref) {
      return entry(ref).type;
   }

   public synchronized List<ManagedObjectReference> refs() {
      return new ArrayList<>(objects.keySet());
   }

   public synchronized List<String> propertyNames(ManagedObjectReference ref) {
      return new ArrayList<>(entry(ref).props.keySet());
   }

   /** The value at the path, null when unset; ManagedObjectNotFound when the object is not there. */
   public synchronized Object get(ManagedObjectReference ref, String path) {
      Map<String, Object> props = entry(ref).props;
      String[] parts = path.split("\\.");
      for (int i = parts.length; i > 0; i--) {
         String prefix = String.join(".", java.util.Arrays.copyOf(parts, i));
         if (props.containsKey(prefix)) {
            Object value = props.get(prefix);
            for (int j = i; j < parts.length && value != null; j++) {
               value = member(value, parts[j]);
            }
            return value;
         }
      }
      return null;
   }

   /** A deep copy (by serialization), to edit a value and set the copy. */
   @SuppressWarnings("unchecked")
   public static <T> T copy(T value) {
      try {
         ByteArrayOutputStream bytes = new ByteArrayOutputStream();
         try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
         }
         try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            return (T) in.readObject();
         }
      } catch (IOException | ClassNotFoundException e) {
         throw new IllegalStateException("Cannot copy " + value, e);
      }
   }

   private Entry entry(ManagedObjectReference ref) {
      Entry entry = ref == null ? null : objects.get(ref);
      if (entry == null) {
         ManagedObjectNotFound fault = new ManagedObjectNotFound(ref);
         fault.setMessage("No object " + ref);
         throw fault;
      }
      return entry;
   }

   private static Object member(Object value, String name) {
      try {
         Field field = value.getClass().getField(name);
         return field.get(value);
      } catch (NoSuchFieldException e) {
         String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
         for (String getter : new String[] {"get" + suffix, "is" + suffix}) {
            try {
               Method method = value.getClass().getMethod(getter);
               return method.invoke(value);
            } catch (NoSuchMethodException ignored) {
               // try the next form
            } catch (ReflectiveOperationException e2) {
               throw new IllegalStateException(e2);
            }
         }
         return null;
      } catch (IllegalAccessException e) {
         throw new IllegalStateException(e);
      }
   }
}
