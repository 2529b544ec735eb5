package com.vmware.vim.binding.pbm.auth;

import com.vmware.vim.binding.pbm.fault.InvalidLogin;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.faults;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.privilege;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;

/**
 * The Session API provides interface to authenticates user identity.
 */
@managed
@versionClass(version1.class)
@wsdlName("PbmSessionManager")
public interface SessionManager extends ManagedObject {

   /**
    * Lets the caller login into the Policy service with a delegated token.
    *
    * @param delegatedTokenXml
    * The token in XML format.
    *
    * @throws com.vmware.vim.binding.pbm.fault.InvalidLogin
    *           if the login fails.
    */
   @wsdlName("PbmLoginByToken")
   void loginByToken(String delegatedTokenXml) throws InvalidLogin;

   /**
    * Asynchronous version of the operation SessionManager.LoginByToken().
    */
   @versionClass(version2.class)
   @wsdlName("PbmLoginByToken")
   @privilege("System.Anonymous")
   @internal
   @faults("PbmFaultInvalidLogin")
   void loginByToken(
      @name("delegatedTokenXml")
      @versionClass(version2.class) String delegatedTokenXml,
      Future<Void> _returnval_
   );

   /**
    * Lets the caller using the established session
    * logout from the policy service.
    */
   @wsdlName("PbmLogout")
   void logout();

   /**
    * Asynchronous version of the operation
    * SessionManager.Logout().
    */
   @versionClass(version1.class)
   @wsdlName("PbmLogout")
   @privilege("StorageProfile.View")
   @internal
   void logout(
      Future<Void> _returnval_
   );
}
