/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/** A registered add-on of the management server, found by its key. */
@versionClass(version12.class)
@wsdlName("Extension")
@data
@propertyOrder({"key", "server", "privilegeList", "resourceList"})
public class Extension extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   // The real extension also has description, company, version and other properties; this stub
   // keeps only these four.
   public String key;
   public ServerInfo[] server;
   public PrivilegeInfo[] privilegeList;
   public ResourceInfo[] resourceList;

   public Extension() {
   }

   public String getKey() {
      return key;
   }

   public void setKey(String key) {
      this.key = key;
   }

   public ServerInfo[] getServer() {
      return server;
   }

   public void setServer(ServerInfo[] server) {
      this.server = server;
   }

   public PrivilegeInfo[] getPrivilegeList() {
      return privilegeList;
   }

   public void setPrivilegeList(PrivilegeInfo[] privilegeList) {
      this.privilegeList = privilegeList;
   }

   public void setResourceList(ResourceInfo[] resourceList) {
      this.resourceList = resourceList;
   }

   @versionClass(version12.class)
   @wsdlName("ExtensionServerInfo")
   @data
   @propertyOrder({"url", "type"})
   public static class ServerInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The real server info also has description, company, adminEmail and serverThumbprint, and a
      // getter for url, which this stub lacks.
      public String url;
      /** "SOAP" for the service's own endpoint. */
      public String type;

      public ServerInfo() {
      }

      public void setUrl(String url) {
         this.url = url;
      }

      public String getType() {
         return type;
      }

      public void setType(String type) {
         this.type = type;
      }
   }

   @versionClass(version12.class)
   @wsdlName("ExtensionPrivilegeInfo")
   @data
   @propertyOrder({"privID"})
   public static class PrivilegeInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      // The real privilege info also has a privGroupName.
      public String privID;

      public PrivilegeInfo() {
      }

      public String getPrivID() {
         return privID;
      }

      public void setPrivID(String privID) {
         this.privID = privID;
      }
   }

   /** The messages of one locale and module. */
   @versionClass(version12.class)
   @wsdlName("ExtensionResourceInfo")
   @data
   @propertyOrder({"locale", "module", "data"})
   public static class ResourceInfo extends DynamicDataImpl {
      private static final long serialVersionUID = 1L;

      public String locale;
      public String module;
      public KeyValue[] data;

      public ResourceInfo() {
      }

      public void setLocale(String locale) {
         this.locale = locale;
      }

      public void setModule(String module) {
         this.module = module;
      }

      public void setData(KeyValue[] data) {
         this.data = data;
      }
   }
}
