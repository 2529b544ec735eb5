/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client;

import java.security.Principal;
import java.util.Date;

/** A token issued by the token service, signed by it, naming its subject. */
public interface SamlToken {
   Date getExpirationTime();

   Principal getSubject();

   NameId getSubjectNameId();

   /** The XML form of the token. */
   String toXml();

   interface NameId {
      String getValue();
   }
}
