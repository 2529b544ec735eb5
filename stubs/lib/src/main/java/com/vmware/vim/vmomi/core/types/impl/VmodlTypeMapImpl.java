/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types.impl;

import com.vmware.vim.binding.vmodl.Binary;
import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vmomi.core.types.VmodlType.Kind;
import com.vmware.vim.vmomi.core.types.VmodlTypeMap;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

/** Types found by reflection from the binding annotations: by Java class (loaded on first use) and by wsdl name. */
public class VmodlTypeMapImpl implements VmodlTypeMap {
   private static final Map<Class<?>, Object[]> SIMPLE = new HashMap<>();

   static {
      simple(Kind.BOOL, "boolean", boolean.class, Boolean.class);
      simple(Kind.BYTE, "byte", byte.class, Byte.class);
      simple(Kind.SHORT, "short", short.class, Short.class);
      simple(Kind.INT, "int", int.class, Integer.class);
      simple(Kind.LONG, "long", long.class, Long.class);
      simple(Kind.FLOAT, "float", float.class, Float.class);
      simple(Kind.DOUBLE, "double", double.class, Double.class);
      simple(Kind.STRING, "string", String.class);
      simple(Kind.URI, "anyURI", URI.class);
      simple(Kind.BINARY, "base64Binary", Binary.class);
      simple(Kind.TYPE_NAME, "TypeName", TypeName.class);
      simple(Kind.ANY, "anyType", Object.class);
      simple(Kind.MOREF, "ManagedObjectReference", ManagedObjectReference.class);
      simple(Kind.DATETIME, "dateTime", Calendar.class);
   }

   private final Map<Class<?>, VmodlType> byClass = new ConcurrentHashMap<>();
   private final Map<String, VmodlType> byWsdlName = new ConcurrentHashMap<>();

   private static void simple(Kind kind, String wsdl, Class<?>... classes) {
      for (Class<?> c : classes) {
         SIMPLE.put(c, new Object[] {kind, wsdl});
      }
   }

   @Override
   public VmodlType getLoadedVmodlType(Class<?> clazz) {
      if (clazz == null) {
         return null;
      }
      VmodlType type = byClass.get(clazz);
      if (type != null) {
         return type;
      }
      VmodlType found = classify(clazz);
      if (found == null) {
         return null;
      }
      type = byClass.computeIfAbsent(clazz, c -> found);
      if (type.getTypeClass() == clazz && isAnnotated(clazz)) {
         byWsdlName.putIfAbsent(type.getWsdlName(), type);
      }
      return type;
   }

   @Override
   public VmodlType getLoadedVmodlType(String wsdlName) {
      return wsdlName == null ? null : byWsdlName.get(wsdlName);
   }

   @Override
   public List<VmodlType> getVmodlTypes() {
      return new ArrayList<>(byWsdlName.values());
   }

   /** Like getLoadedVmodlType, but a class outside the API gives an ANY type instead of null (for declared types). */
   VmodlType declaredType(Class<?> clazz) {
      VmodlType type = getLoadedVmodlType(clazz);
      if (type != null) {
         return type;
      }
      return clazz.isArray() ? new VmodlTypes.ArrayTypeImpl(clazz, declaredType(clazz.getComponentType()))
            : new VmodlTypes.SimpleType(Kind.ANY, clazz, "anyType");
   }

   private VmodlType classify(Class<?> c) {
      Object[] simple = SIMPLE.get(c);
      if (simple != null) {
         return new VmodlTypes.SimpleType((Kind) simple[0], c, (String) simple[1]);
      }
      if (Calendar.class.isAssignableFrom(c)) {
         return getLoadedVmodlType(Calendar.class);
      }
      if (c.isArray()) {
         VmodlType component = getLoadedVmodlType(c.getComponentType());
         return component == null ? null : new VmodlTypes.ArrayTypeImpl(c, component);
      }
      if (c.isEnum()) {
         return c.isAnnotationPresent(wsdlName.class) ? new VmodlTypes.SimpleType(Kind.ENUM, c, wsdl(c)) : null;
      }
      if (c.isInterface()) {
         if (c.isAnnotationPresent(managed.class)) {
            return new VmodlTypes.ManagedTypeImpl(c, this);
         }
         boolean data = DataObject.class.isAssignableFrom(c) && c != DataObject.class;
         return data ? new VmodlTypes.ComplexTypeImpl(Kind.DATA_OBJECT, c, this) : null;
      }
      if (MethodFault.class.isAssignableFrom(c)) {
         return isAnnotated(c) ? new VmodlTypes.ComplexTypeImpl(Kind.FAULT, c, this)
               : getLoadedVmodlType(c.getSuperclass());
      }
      if (DataObject.class.isAssignableFrom(c)) {
         if (isAnnotated(c)) {
            return new VmodlTypes.ComplexTypeImpl(Kind.DATA_OBJECT, c, this);
         }
         for (Class<?> s = c.getSuperclass(); s != null; s = s.getSuperclass()) {
            if (isAnnotated(s)) {
               return getLoadedVmodlType(s);
            }
         }
         return getLoadedVmodlType(findInterface(c, DataObject.class));
      }
      if (ManagedObject.class.isAssignableFrom(c)) {
         return getLoadedVmodlType(findInterface(c, ManagedObject.class));
      }
      return null;
   }

   /** The first interface of the class hierarchy extending base and carrying @managed or being a data interface. */
   private static Class<?> findInterface(Class<?> c, Class<?> base) {
      for (Class<?> k = c; k != null; k = k.getSuperclass()) {
         for (Class<?> i : k.getInterfaces()) {
            if (i != base && base.isAssignableFrom(i) && (base != ManagedObject.class || i.isAnnotationPresent(managed.class))) {
               return i;
            }
            Class<?> found = i == base ? null : findInterface(i, base);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }

   static boolean isAnnotated(Class<?> c) {
      return c.isAnnotationPresent(wsdlName.class) || c.isAnnotationPresent(data.class)
            || c.isAnnotationPresent(managed.class);
   }

   static String wsdl(Class<?> c) {
      wsdlName name = c.getAnnotation(wsdlName.class);
      return name != null ? name.value() : c.getSimpleName();
   }

   /** Loads every class of the package and its sub-packages (directories and jars of the class path). */
   public void registerPackage(String packageName) {
      ClassLoader loader = Thread.currentThread().getContextClassLoader();
      if (loader == null) {
         loader = VmodlTypeMapImpl.class.getClassLoader();
      }
      String path = packageName.replace('.', '/');
      TreeSet<String> names = new TreeSet<>();
      try {
         for (URL url : Collections.list(loader.getResources(path))) {
            if ("file".equals(url.getProtocol())) {
               Path root = Paths.get(url.toURI());
               try (Stream<Path> files = Files.walk(root)) {
                  files.map(p -> root.relativize(p).toString().replace('\\', '/'))
                        .filter(n -> n.endsWith(".class")).forEach(n -> names.add(path + "/" + n));
               }
            } else if ("jar".equals(url.getProtocol())) {
               JarURLConnection connection = (JarURLConnection) url.openConnection();
               connection.setUseCaches(false);
               try (JarFile jar = connection.getJarFile()) {
                  for (JarEntry entry : Collections.list(jar.entries())) {
                     if (entry.getName().startsWith(path + "/") && entry.getName().endsWith(".class")) {
                        names.add(entry.getName());
                     }
                  }
               }
            }
         }
      } catch (IOException | URISyntaxException e) {
         throw new IllegalStateException("Cannot scan package " + packageName, e);
      }
      for (String name : names) {
         String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
         try {
            getLoadedVmodlType(Class.forName(className, false, loader));
         } catch (Throwable e) {
            // not loadable here (a missing dependency): not part of the API in this process
         }
      }
   }
}
