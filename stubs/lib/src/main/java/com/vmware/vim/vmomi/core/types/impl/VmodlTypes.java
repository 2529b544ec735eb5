/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types.impl;

import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.types.ComplexTypeField;
import com.vmware.vim.vmomi.core.types.DataObjectType;
import com.vmware.vim.vmomi.core.types.ManagedMethod;
import com.vmware.vim.vmomi.core.types.ManagedObjectType;
import com.vmware.vim.vmomi.core.types.ManagedProperty;
import com.vmware.vim.vmomi.core.types.VmodlArrayType;
import com.vmware.vim.vmomi.core.types.VmodlContext;
import com.vmware.vim.vmomi.core.types.VmodlField;
import com.vmware.vim.vmomi.core.types.VmodlType;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/** The kinds of types the type map builds. */
public final class VmodlTypes {
   private VmodlTypes() {
   }

   /** The managed method of a Java method (the Future form of a binding interface method). */
   public static ManagedMethod method(Method method) {
      return new MethodImpl(method, (VmodlTypeMapImpl) VmodlContext.getContext().getVmodlTypeMap());
   }

   static String privilegeOf(privilege annotation) {
      return annotation == null || annotation.value().length == 0 ? null : annotation.value()[0];
   }

   static boolean isFuture(Class<?>[] params) {
      return params.length > 0 && params[params.length - 1] == Future.class;
   }

   static class SimpleType implements VmodlType {
      private final Kind kind;
      private final Class<?> typeClass;
      private final String wsdlName;

      SimpleType(Kind kind, Class<?> typeClass, String wsdlName) {
         this.kind = kind;
         this.typeClass = typeClass;
         this.wsdlName = wsdlName;
      }

      @Override
      public Kind getKind() {
         return kind;
      }

      @Override
      public TypeName getTypeName() {
         return new TypeName(typeClass.getCanonicalName(), wsdlName);
      }

      @Override
      public String getWsdlName() {
         return wsdlName;
      }

      @Override
      public Class<?> getTypeClass() {
         return typeClass;
      }

      @Override
      public String toString() {
         return kind + " " + wsdlName;
      }
   }

   static class ArrayTypeImpl extends SimpleType implements VmodlArrayType {
      private final VmodlType componentType;

      ArrayTypeImpl(Class<?> arrayClass, VmodlType componentType) {
         super(Kind.ARRAY, arrayClass, "ArrayOf" + Character.toUpperCase(componentType.getWsdlName().charAt(0))
               + componentType.getWsdlName().substring(1));
         this.componentType = componentType;
      }

      @Override
      public VmodlType getComponentType() {
         return componentType;
      }
   }

   /** A data object or fault: properties in @propertyOrder order, from the top annotated class down. */
   static class ComplexTypeImpl extends SimpleType implements DataObjectType {
      private final VmodlTypeMapImpl map;
      private volatile ComplexTypeField[] properties;

      ComplexTypeImpl(Kind kind, Class<?> typeClass, VmodlTypeMapImpl map) {
         super(kind, typeClass, VmodlTypeMapImpl.wsdl(typeClass));
         this.map = map;
      }

      @Override
      public ComplexTypeField[] getProperties() {
         if (properties == null) {
            Deque<Class<?>> chain = new ArrayDeque<>();
            for (Class<?> k = getTypeClass(); k != null; k = k.getSuperclass()) {
               chain.addFirst(k);
            }
            List<ComplexTypeField> fields = new ArrayList<>();
            for (Class<?> k : chain) {
               if (k == getTypeClass() || VmodlTypeMapImpl.isAnnotated(k)) {
                  for (String name : propertyNames(k)) {
                     FieldImpl field = FieldImpl.of(getTypeClass(), name, map);
                     if (field != null) {
                        fields.add(field);
                     }
                  }
               }
            }
            properties = fields.toArray(new ComplexTypeField[0]);
         }
         return properties;
      }

      private static List<String> propertyNames(Class<?> k) {
         List<String> names = new ArrayList<>();
         propertyOrder order = k.getAnnotation(propertyOrder.class);
         if (order != null) {
            names.addAll(List.of(order.value()));
         } else if (k.isInterface()) {
            for (Method m : k.getDeclaredMethods()) {
               if (m.getParameterCount() == 0 && m.getName().startsWith("get") && m.getName().length() > 3) {
                  names.add(Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4));
               }
            }
         } else {
            for (Field f : k.getDeclaredFields()) {
               if (!Modifier.isStatic(f.getModifiers())) {
                  names.add(f.getName());
               }
            }
         }
         return names;
      }
   }

   static class ManagedTypeImpl extends SimpleType implements ManagedObjectType {
      private final VmodlTypeMapImpl map;

      ManagedTypeImpl(Class<?> typeClass, VmodlTypeMapImpl map) {
         super(Kind.MANAGED_OBJECT, typeClass, VmodlTypeMapImpl.wsdl(typeClass));
         this.map = map;
      }

      @Override
      public ManagedMethod getMethod(String name) {
         for (Method m : getTypeClass().getMethods()) {
            if (m.getName().equals(name) && isFuture(m.getParameterTypes())) {
               return new MethodImpl(m, map);
            }
         }
         return null;
      }

      @Override
      public ManagedProperty getManagedProperty(String name) {
         for (Method m : getTypeClass().getMethods()) {
            name annotation = m.getAnnotation(name.class);
            if (annotation != null && annotation.value().equals(name) && m.getParameterCount() == 1
                  && isFuture(m.getParameterTypes())) {
               return new MethodImpl(m, map).getManagedProperty();
            }
         }
         return null;
      }
   }

   /** A property, parameter or managed property: read by getter or field when it belongs to a data object. */
   static class FieldImpl implements ComplexTypeField, ManagedProperty {
      private final String name;
      private final Class<?> declaredClass;
      private final String privilegeId;
      private final Method getter;
      private final Field field;
      private final VmodlTypeMapImpl map;

      FieldImpl(String name, Class<?> declaredClass, String privilegeId, Method getter, Field field, VmodlTypeMapImpl map) {
         this.name = name;
         this.declaredClass = declaredClass;
         this.privilegeId = privilegeId;
         this.getter = getter;
         this.field = field;
         this.map = map;
      }

      static FieldImpl of(Class<?> owner, String name, VmodlTypeMapImpl map) {
         String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
         Method getter = null;
         for (String prefix : new String[] {"get", "is"}) {
            try {
               getter = getter != null ? getter : owner.getMethod(prefix + suffix);
            } catch (NoSuchMethodException e) {
               // try the next form, then the field
            }
         }
         Field field = null;
         for (Class<?> k = owner; k != null && field == null; k = k.getSuperclass()) {
            try {
               field = k.getDeclaredField(name);
               field.setAccessible(true);
            } catch (NoSuchFieldException e) {
               // look in the superclass
            }
         }
         if (getter == null && field == null) {
            return null;
         }
         privilege p = field != null && field.isAnnotationPresent(privilege.class) ? field.getAnnotation(privilege.class)
               : getter != null ? getter.getAnnotation(privilege.class) : null;
         return new FieldImpl(name, getter != null ? getter.getReturnType() : field.getType(), privilegeOf(p), getter,
               field, map);
      }

      @Override
      public String getName() {
         return name;
      }

      @Override
      public VmodlType getType() {
         return map.declaredType(declaredClass);
      }

      @Override
      public String GetPrivilegeId() {
         return privilegeId;
      }

      @Override
      public Object get(Object instance) {
         try {
            return getter != null ? getter.invoke(instance) : field.get(instance);
         } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot read property " + name + " of " + instance.getClass(), e);
         }
      }

      @Override
      public String toString() {
         return name;
      }
   }

   static class MethodImpl implements ManagedMethod {
      private final Method method;
      private final VmodlTypeMapImpl map;

      MethodImpl(Method method, VmodlTypeMapImpl map) {
         this.method = method;
         this.map = map;
      }

      @Override
      public String getName() {
         return method.getName();
      }

      @Override
      public String getWsdlName() {
         wsdlName annotation = method.getAnnotation(wsdlName.class);
         return annotation != null ? annotation.value() : method.getName();
      }

      @Override
      public MethodName getMethodName() {
         return method::getName;
      }

      @Override
      public ManagedObjectType getManagedObjectType() {
         return (ManagedObjectType) map.getLoadedVmodlType(method.getDeclaringClass());
      }

      @Override
      public String getPrivilegeId() {
         return privilegeOf(method.getAnnotation(privilege.class));
      }

      @Override
      public VmodlField[] getParameters() {
         Class<?>[] types = method.getParameterTypes();
         int count = isFuture(types) ? types.length - 1 : types.length;
         VmodlField[] params = new VmodlField[count];
         for (int i = 0; i < count; i++) {
            java.lang.reflect.Parameter p = method.getParameters()[i];
            name n = p.getAnnotation(name.class);
            params[i] = new FieldImpl(n != null ? n.value() : p.getName(), types[i],
                  privilegeOf(p.getAnnotation(privilege.class)), null, null, map);
         }
         return params;
      }

      @Override
      public ManagedProperty getManagedProperty() {
         name n = method.getAnnotation(name.class);
         if (n == null || method.getParameterCount() != 1 || !isFuture(method.getParameterTypes())) {
            return null;
         }
         Type future = method.getGenericParameterTypes()[0];
         Type value = future instanceof ParameterizedType ? ((ParameterizedType) future).getActualTypeArguments()[0] : null;
         Class<?> valueClass = value instanceof Class ? (Class<?>) value
               : value instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) value).getRawType() : Object.class;
         return new FieldImpl(n.value(), valueClass, getPrivilegeId(), null, null, map);
      }

      @Override
      public String toString() {
         return getManagedObjectType().getWsdlName() + "." + getWsdlName();
      }
   }
}
