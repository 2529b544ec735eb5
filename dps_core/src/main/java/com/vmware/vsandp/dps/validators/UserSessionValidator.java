/*
 * Validates each method activation in two stages. Anonymous methods pass without any session or
 * privilege check. Other calls need a session that resolves to a user name; if it does not, a
 * NotLoggedIn fault is set. Otherwise an asynchronous chain runs on the dispatcher. It fetches the
 * root entity, builds a map that gives the root the method's privilege and adds every reference
 * found in the arguments, and then asks the authorization provider to validate that map for the
 * principal. The outcome reaches the activation only through setValid or setFault on its future.
 */
package com.vmware.vsandp.dps.validators;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.core.types.ManagedMethod;
import com.vmware.vim.vmomi.core.types.VmodlField;
import com.vmware.vim.vmomi.core.types.VmodlType;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.ActivationValidator;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.AuthorizationProvider;
import com.vmware.vsandp.dps.providers.DpsSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.Assert;

/**
 * Activation validator:
 * 1. Verify that session is logged in / exists
 * 2. Perform authorization check on user
 */
public class UserSessionValidator
   implements ActivationValidator
{
   private static final String ANONYMOUS_PRIVILEGE_ID = "System.Anonymous";

   @Autowired
   private AuthorizationProvider authzProvider;

   @Autowired
   private ExecContext execContext;

   private static final Logger logger = LoggerFactory.getLogger(UserSessionValidator.class);

   @Autowired
   private DpsSessionManager sessionManager;

   @Override
   public void validate(Activation activation, Future activationFuture)
   {
      // Get user session object and user from session id
      String sessionId = activation.getSession().getId();
      // Runs before the anonymous check, so every call extends the session's expiry, anonymous
      // ones included; a null name means there is no logged-in user for the session.
      String principalName = sessionManager.extendExpirationTimeAndGetUserName(sessionId);

      ManagedMethod method = activation.getMethod();
      String privilegeId = method.getPrivilegeId();

      // The privilege id is compared ignoring case.
      if (privilegeId != null && privilegeId.equalsIgnoreCase(ANONYMOUS_PRIVILEGE_ID))
      {
         // Bypass authorization checks in anonymous methods.
         // Anonymous methods must not take parameters of type MO Reference.
         for (VmodlField param : activation.getMethod().getParameters())
         {
            if (param.getType().getKind() == VmodlType.Kind.MOREF)
            {
               // Throws IllegalArgumentException for an anonymous method that declares a reference
               // parameter, since such a call skips every privilege check below.
               Assert.isTrue(false);
            }
         }

         logger.trace("Anonymous method {} is called. Skip session validation", method.getName());
         activationFuture.setValid();
         return;
      }

      // A missing or expired session fails the activation, and no authorization work is started.
      if (principalName == null)
      {
         logger.error("User did not log in for session {} or session is expired",
                 VmodlUtils.getSafeSessionId(sessionId));
         activationFuture.setFault(new NotLoggedIn());
      }
      else {
         doAuthorizationCheckOnPrincipal(activation, principalName, activationFuture);
      }
   }

   private void doAuthorizationCheckOnPrincipal(final Activation activation,
                                                final String principal,
                                                final Future activationFuture) {

      // The steps run in order: root entity, then privilege map, then validation. A failure at any
      // step skips the later ones and arrives as the error in onComplete.
      scala.concurrent.Future<Void> validatePrincipalPrivOp =
              authzProvider.getRootEntity().map(new Mapper<ManagedObjectReference, Map<ManagedObjectReference, List<String>>>() {
                 @Override
                 public Map<ManagedObjectReference, List<String>> apply(final ManagedObjectReference rootEntity) {
                   Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap = new HashMap<>();
                   final ManagedMethod method = activation.getMethod();

                   /**
                    * The method's own privilege applies to the root entity.
                    * In the absence of a method privilege, the default DP privilege
                    * of the authorization provider is used.
                    */
                   List<String> privilegeList = new ArrayList<>();
                   // If the method's privilege is null or empty, for example "", the provider's
                   // default privilege is checked on the root entity instead.
                   String methodPrivilegeId = StringUtils.isNotEmpty(method.getPrivilegeId()) ? method.getPrivilegeId()
                           : authzProvider.getDefaultDpPrivilege();

                   privilegeList.add(methodPrivilegeId);
                   // The root is put in first with a mutable list. If an argument also references
                   // the root, its privileges are appended there, without repeats.
                   moRefToPrivilegesMap.put(rootEntity, privilegeList);

                   Object[] args = activation.getArgs();
                   VmodlField[] methodParams = method.getParameters();

                   logger.debug("Processing method params for method: " + method.getName());

                   // With no declared parameters, only the root entity's privilege is checked.
                   if (methodParams != null) {
                     AuthorizationValidatorUtil.processMethodParameters(
                             methodParams,
                             args,
                             authzProvider.getDefaultDpPrivilege(),
                             moRefToPrivilegesMap
                     );
                   }
                   return moRefToPrivilegesMap;
                 }
               }, execContext.getDispatcher())
      .flatMap(new Mapper<Map<ManagedObjectReference, List<String>>, scala.concurrent.Future<Void>>() {
        @Override
        public scala.concurrent.Future<Void> apply(final Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap) {
          // The whole map is checked in one call, and the returned future's failure becomes the
          // activation's fault.
          return authzProvider.validatePrincipalPrivileges(principal, moRefToPrivilegesMap);
        }
      }, execContext.getDispatcher());

      validatePrincipalPrivOp
         .onComplete(new OnCompleteWithCheck<Void>() {
           @Override
           public void onCompleteWithCheck(Throwable error, Void unused) throws Throwable
           {
              if (error != null)
              {
                 logger.error("Authorization check failed for principal {} during invocation of API {}.",
                         principal, activation.getMethod().getMethodName().getName(), error);
                 // setFault takes an Exception, so a non-Exception Throwable such as an Error is
                 // wrapped in a RuntimeException.
                 if (error instanceof Exception)
                 {
                   activationFuture.setFault((Exception) error);
                 }
                 else {
                    activationFuture.setFault(new RuntimeException(error));
                 }
              }
              else {
                 // Reached only when every step of the chain succeeded.
                 activationFuture.setValid();
              }
           }
        }, execContext.getDispatcher());
   }
}
