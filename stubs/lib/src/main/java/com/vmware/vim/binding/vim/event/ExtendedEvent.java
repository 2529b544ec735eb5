/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.event;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** An event of a type the posting extension declares (eventTypeId), with its data as key and value pairs. */
@versionClass(version12.class)
@wsdlName("ExtendedEvent")
@data
@propertyOrder({"eventTypeId", "managedObject", "message", "data"})
public class ExtendedEvent extends Event {
   private static final long serialVersionUID = 1L;

   public String eventTypeId;
   public ManagedObjectReference managedObject;
   // In the API, ExtendedEvent extends GeneralEvent, which holds message; here both sit on one
   // class over Event.
   public String message;
   public Pair[] data;

   public ExtendedEvent() {
   }

   public void setEventTypeId(String eventTypeId) {
      this.eventTypeId = eventTypeId;
   }

   public void setManagedObject(ManagedObjectReference managedObject) {
      this.managedObject = managedObject;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public void setData(Pair[] data) {
      this.data = data;
   }

   @versionClass(version12.class)
   @wsdlName("ExtendedEventPair")
   @data
   @propertyOrder({"key", "value"})
   public static class Pair extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String key;
      public String value;

      public Pair() {
      }

      public Pair(String key, String value) {
         this.key = key;
         this.value = value;
      }
   }
}
