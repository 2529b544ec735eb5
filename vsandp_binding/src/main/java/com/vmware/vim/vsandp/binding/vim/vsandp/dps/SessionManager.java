/* The product's own API bindings, which the first commit lacks: written from their callers. */
package com.vmware.vim.vsandp.binding.vim.vsandp.dps;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

/**
 * Both login calls are anonymous because no session exists yet. Logout needs System.Read, so it
 * only succeeds within a logged-in session.
 */
@versionClass(version11.class)
@wsdlName("VsanDpsSessionManager")
@managed
public interface SessionManager extends ManagedObject {

   /** Logs in with the token-service token attached to the request. */
   @privilege("System.Anonymous")
   @wsdlName("VsanDpsLoginByToken")
   void loginByToken(@name("locale") String locale, Future<Void> future);

   void loginByToken(String locale);

   @privilege("System.Anonymous")
   @wsdlName("VsanDpsLogin")
   void login(@name("userName") String userName, @name("password") String password, @name("locale") String locale,
              Future<Void> future);

   void login(String userName, String password, String locale);

   @privilege("System.Read")
   @wsdlName("VsanDpsLogout")
   void logout(Future<Void> future);

   void logout();
}
