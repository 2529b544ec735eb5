/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.fault;

import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

/** Base of the service's own faults (unchecked, as every vmodl fault). */
@versionClass(version11.class)
@wsdlName("VsanDpFault")
public class VsanDpFault extends MethodFault {
   private static final long serialVersionUID = 1L;

   public VsanDpFault() {
   }

   /** The base text followed by the fields the subclasses declare, so that logs show them. */
   @Override
   public String toString() {
      // Collects the class chain from the runtime class up to this one. push puts each superclass
      // at the front, so inherited fields print before a subclass's own.
      Deque<Class<?>> classes = new ArrayDeque<>();
      // The loop stops at VsanDpFault and never includes it. For a plain VsanDpFault the chain
      // stays empty and the output ends in " {}".
      for (Class<?> c = getClass(); c != VsanDpFault.class; c = c.getSuperclass()) {
         classes.push(c);
      }
      StringBuilder builder = new StringBuilder(super.toString()).append(" {");
      for (Class<?> c : classes) {
         for (Field field : c.getDeclaredFields()) {
            // Skips static fields such as serialVersionUID, so only instance data is printed.
            if (Modifier.isStatic(field.getModifiers())) {
               continue;
            }
            try {
               field.setAccessible(true);
               Object value = field.get(this);
               // Expands object arrays element by element. Primitive arrays are not Object[], so
               // they print as their default text.
               builder.append(field.getName()).append(" = ")
                     .append(value instanceof Object[] ? Arrays.toString((Object[]) value) : value).append(", ");
            } catch (ReflectiveOperationException | RuntimeException e) {
               // A field that cannot be read prints as ? so that toString itself never fails.
               builder.append(field.getName()).append(" = ?, ");
            }
         }
      }
      return builder.append("}").toString();
   }
}
