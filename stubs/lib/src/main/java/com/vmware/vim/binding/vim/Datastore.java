/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("Datastore")
@managed
public interface Datastore extends ManagedEntity {
   @name("host")
   void getHost(Future<HostMount[]> _completionFuture);

   @name("host")
   HostMount[] getHost();

   @name("summary")
   void getSummary(Future<Summary> _completionFuture);

   @name("summary")
   Summary getSummary();

   @name("info")
   void getInfo(Future<Info> _completionFuture);

   @name("info")
   Info getInfo();

   @versionClass(version12.class)
   @wsdlName("DatastoreInfo")
   @data
   @propertyOrder({"name", "url"})
   public static class Info extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String name;
      public String url;

      public Info() {
      }

      public String getName() {
         return name;
      }

      public String getUrl() {
         return url;
      }
   }

   /**
    * The real summary also carries capacity, freeSpace, url and accessibility flags; this stub
    * keeps only datastore, name and type.
    */
   @versionClass(version12.class)
   @wsdlName("DatastoreSummary")
   @data
   @propertyOrder({"datastore", "name", "type"})
   public static class Summary extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public ManagedObjectReference datastore;
      public String name;
      /** Compared with host.FileSystemVolume.FileSystemType names. */
      public String type;

      public Summary() {
      }

      public ManagedObjectReference getDatastore() {
         return datastore;
      }

      public String getName() {
         return name;
      }

      public String getType() {
         return type;
      }
   }

   /** One host that mounts the datastore. */
   @versionClass(version12.class)
   @wsdlName("DatastoreHostMount")
   @data
   @propertyOrder({"key"})
   public static class HostMount extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The real mount also has mountInfo and a getter for key; here only the public field exists.
      public ManagedObjectReference key;

      public HostMount() {
      }
   }
}
