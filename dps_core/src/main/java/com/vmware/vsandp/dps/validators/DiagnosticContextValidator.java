/*
 * Gives each activated request an operation id, puts it on the request context, the thread-local
 * request context and the log context, and then always marks the activation valid.
 */
package com.vmware.vsandp.dps.validators;

import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.ActivationValidator;
import com.vmware.vim.vmomi.server.util.DiagnosticContextUtils;
import com.vmware.vsandp.dps.LogOpIdHelper;
import com.vmware.vsandp.dps.tlsWrapper.ThreadLocalStorage;

import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activation validator that assigns an operation id to the request and
 * stores it in thread local storage and the log context.
 */
public class DiagnosticContextValidator
   implements ActivationValidator
{
   private static final String DPS_TAG = "DPS-";

   private static final AtomicInteger counter = new AtomicInteger();

   private static Logger logger = LoggerFactory.getLogger(DiagnosticContextValidator.class);

   @Override
   public void validate(Activation activation, Future future)
   {
      RequestContext requestContext = activation.getRequest().getRequestContext();

      String operationId = DiagnosticContextUtils.getOperationId(requestContext);
      // The counter is shared by all requests. With no incoming id the result is "DPS-7". Incoming
      // "abc" becomes "abc-DPS-8". An id that already contains "DPS-" is kept unchanged, so the
      // tag is added at most once.
      if (operationId == null)
         operationId = String.format("%s%s", DPS_TAG, counter.incrementAndGet());
      else if (!operationId.contains(DPS_TAG))
         operationId = String.format( "%s-%s%s", operationId, DPS_TAG, counter.incrementAndGet());

      // Without a request context, only the log context gets the id.
      if (requestContext != null) {
         logger.debug("Setting opId {} in thread local storage", operationId);
         requestContext.put("operationID", operationId);
         ThreadLocalStorage.setRequestContext(requestContext);
      }

      LogOpIdHelper.setLogOpId(operationId);

      future.setValid();
   }
}
