/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;

/** Base of a served object: its reference names its first @managed interface and its id. */
public abstract class ManagedObjectBase implements ManagedObject {
   private final String moId;
   private final String serverGuid;

   /** Registers this object with the server, on the server's default path. */
   protected ManagedObjectBase(String moId, AdapterServer adapterServer) {
      this(moId, (String) null);
      adapterServer.addManagedObject(this);
   }

   /** Does not register this object: whoever creates it adds it to a server. */
   protected ManagedObjectBase(String moId, String serverGuid) {
      this.moId = moId;
      this.serverGuid = serverGuid;
   }

   @Override
   public ManagedObjectReference _getRef() {
      return new ManagedObjectReference(managedInterface(getClass()).getAnnotation(wsdlName.class).value(), moId,
            serverGuid);
   }

   static Class<?> managedInterface(Class<?> type) {
      for (Class<?> k = type; k != null; k = k.getSuperclass()) {
         for (Class<?> i : k.getInterfaces()) {
            Class<?> found = i.isAnnotationPresent(managed.class) ? i : managedInterface(i);
            if (found != null) {
               return found;
            }
         }
      }
      return null;
   }
}
