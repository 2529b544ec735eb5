/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.host;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/** The session manager of the per-host daemon. */
@versionClass(version11.class)
@wsdlName("VsanDpHostSessionManager")
@managed
public interface SessionManager extends ManagedObject {

   /** Logs in with the host's shared secret. */
   @privilege("System.Anonymous")
   @wsdlName("VsanDpUserLoginByVpSecret")
   void userLoginByVpSecret(@name("secret") String secret, @name("locale") String locale, Future<Void> future);

   /**
    * Needs System.Read, so unlike the anonymous login it is not open to callers without that
    * privilege. The outcome arrives through the future.
    */
   @privilege("System.Read")
   @wsdlName("VsanDpUserLogout")
   void userLogout(Future<Void> future);
}
