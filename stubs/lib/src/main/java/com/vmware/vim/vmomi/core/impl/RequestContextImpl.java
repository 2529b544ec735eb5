/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.impl;

import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.security.SignInfo;
import java.util.HashMap;

/** A request context; its SignInfo (token and key), if set, goes with each call of the stub. */
public class RequestContextImpl extends HashMap<String, Object> implements RequestContext {
   private static final long serialVersionUID = 1L;

   private transient SignInfo signInfo;

   public RequestContextImpl() {
   }

   public SignInfo getSignInfo() {
      return signInfo;
   }

   public void setSignInfo(SignInfo signInfo) {
      this.signInfo = signInfo;
   }
}
