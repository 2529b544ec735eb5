/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server;

import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.types.ManagedMethod;
import com.vmware.vim.vmomi.server.common.BindingInfo;
import com.vmware.vim.vmomi.server.exception.InvalidSignatureException;
import com.vmware.vim.vmomi.server.exception.SignatureValidationException;
import com.vmware.vim.vmomi.server.session.Session;
import java.security.cert.X509Certificate;
import java.util.List;

/** One call being served: from validation through invocation to the answer. */
public interface Activation {
   Session getSession();

   ManagedMethod getMethod();

   Request getRequest();

   /** The arguments, without the Future. */
   Object[] getArgs();

   Exception getFault();

   void setFault(Exception fault);

   void putActivationObject(String key, Object value);

   Object getActivationObject(String key);

   /**
    * The caller's token if it is signed by one of these certificates' keys (and, for a holder-of-key token,
    * the call is signed by its holder); null if the call carries no token.
    */
   SamlToken findSamlToken(List<X509Certificate> issuerCertificates)
         throws InvalidSignatureException, SignatureValidationException;

   interface Request {
      BindingInfo getBindingInfo();

      /** The caller's request context entries; mutable. */
      RequestContext getRequestContext();
   }
}
