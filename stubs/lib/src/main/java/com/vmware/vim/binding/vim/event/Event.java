/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.event;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import java.util.Calendar;

/**
 * The real Event also has datacenter, host, vm and fullFormattedMessage, which this stub leaves
 * out.
 */
@versionClass(version12.class)
@wsdlName("Event")
@data
@propertyOrder({"key", "chainId", "createdTime", "userName"})
public class Event extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public int key;
   public int chainId;
   public Calendar createdTime;
   public String userName;

   public Event() {
   }

   public void setKey(int key) {
      this.key = key;
   }

   public void setChainId(int chainId) {
      this.chainId = chainId;
   }

   public void setCreatedTime(Calendar createdTime) {
      this.createdTime = createdTime;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }
}
