/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.impl.vmodl;

import com.vmware.vim.binding.vmodl.DataObject;
import com.vmware.vim.binding.vmodl.DynamicProperty;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/** Base of every data object of the bindings. */
public class DynamicDataImpl implements DataObject {
   private static final long serialVersionUID = 1L;

   private String dynamicType;
   private DynamicProperty[] dynamicProperty;

   public DynamicDataImpl() {
   }

   public String getDynamicType() {
      return dynamicType;
   }

   public void setDynamicType(String dynamicType) {
      this.dynamicType = dynamicType;
   }

   public DynamicProperty[] getDynamicProperty() {
      return dynamicProperty;
   }

   public void setDynamicProperty(DynamicProperty[] dynamicProperty) {
      this.dynamicProperty = dynamicProperty;
   }

   /** Lists the public fields, so that bindings with no toString of their own still log their content. */
   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("(").append(getClass().getSimpleName()).append(") {");
      for (Field field : getClass().getFields()) {
         if (Modifier.isStatic(field.getModifiers())) {
            continue;
         }
         try {
            Object value = field.get(this);
            builder.append(field.getName()).append(" = ")
                  .append(value instanceof Object[] ? Arrays.deepToString((Object[]) value) : value).append(", ");
         } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
         }
      }
      return builder.append("}").toString();
   }
}
