/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.impl;

import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.name;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.core.Future;

/**
 * The token service's remote interface, served as {@link #MO_ID} at the token-service URL. A refusal is
 * any MethodFault (the client reports it as TokenRequestRejectedException).
 */
@versionClass(version2.class)
@wsdlName("StsTokenService")
@managed
public interface TokenServicePort extends ManagedObject {
   String MO_ID = "token-service";

   /** Issues a bearer token to the user whose password matches. */
   @wsdlName("IssueByPassword")
   void issueByPassword(@name("user") String user, @name("password") String password,
         @name("lifetimeSec") long lifetimeSec, @name("renewable") boolean renewable, Future<SamlToken> result);

   @wsdlName("IssueByPassword")
   SamlToken issueByPassword(String user, String password, long lifetimeSec, boolean renewable);

   /** Issues a holder-of-key token to the holder of the proof's certificate (see {@link HolderProof#verify}). */
   @wsdlName("IssueByCertificate")
   void issueByCertificate(@name("proof") HolderProof proof, @name("lifetimeSec") long lifetimeSec,
         @name("renewable") boolean renewable, Future<SamlToken> result);

   @wsdlName("IssueByCertificate")
   SamlToken issueByCertificate(HolderProof proof, long lifetimeSec, boolean renewable);

   /** Reissues a renewable, still valid token for lifetimeSec; a holder-of-key token needs a proof by its holder. */
   @wsdlName("Renew")
   void renew(@name("token") SamlToken token, @name("proof") @optional HolderProof proof,
         @name("lifetimeSec") long lifetimeSec, Future<SamlToken> result);

   @wsdlName("Renew")
   SamlToken renew(SamlToken token, HolderProof proof, long lifetimeSec);

   /** True when this service issued the token and it is still valid. */
   @wsdlName("Validate")
   void validate(@name("token") SamlToken token, Future<Boolean> result);

   @wsdlName("Validate")
   Boolean validate(SamlToken token);
}
