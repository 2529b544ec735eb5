/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim;

import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

@versionClass(version12.class)
@wsdlName("SessionManager")
@managed
public interface SessionManager extends ManagedObject {
   void login(@name("userName") String userName, @name("password") String password, @name("locale") String locale,
         Future<UserSession> _completionFuture);

   UserSession login(String userName, String password, String locale);

   /** The token and its signing key travel in the request context of the stub. */
   void loginByToken(@name("locale") String locale, Future<UserSession> _completionFuture);

   UserSession loginByToken(String locale);

   void logout(Future<Void> _completionFuture);

   void logout();
}
