/*
 * Answers vCenter authorization questions asynchronously through the session's
 * AuthorizationManager stub. Each query first resolves the authorization manager reference from
 * the service instance content, then flatMaps into a session stub call whose AkkaClientFuture
 * bridges the callback into a Scala future. All mapping steps run on the dispatcher from the
 * shared ExecContext. The privilege check and the role listing are independent chains; the
 * admin-role test reads only the role list.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.AuthorizationManager.EntityPrivilege;
import com.vmware.vim.binding.vim.AuthorizationManager.Role;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/*
 * Provides access to VC authorization manager domain.
 */
public class AuthorizationManagerDomainImpl implements AuthorizationManagerDomain {
   private static final Logger logger = LoggerFactory.getLogger(AuthorizationManagerDomainImpl.class);

   private final ExecContext execContext;

   private final VcSession vcSession;

   /**
    * Shared by every getRoleList call, so role listing cannot be cancelled by callers of this
    * class.
    */
   private final CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();

   /**
    * Compared against each role's id in isAdministratorRole; no code in this class reassigns it.
    */
   private int ADMIN_ROLE_ID = -1;

   AuthorizationManagerDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;

      logger.info("Created authorization manager domain [{}] for VC session [{}]", this, vcSession);
   }

   /**
    * Each call fetches the service instance content again rather than caching the reference, so
    * every query pays one extra round trip.
    */
   private Future<ManagedObjectReference> getAuthorizationManager() {
      // The session must be a VcSessionImpl, or this cast throws ClassCastException before any
      // future is created.
      VcSessionImpl vcSessionImpl = (VcSessionImpl) vcSession;

      Future<ServiceInstanceContent> sicOp = vcSessionImpl.getServiceInstanceContent();
      return sicOp.map(new Mapper<ServiceInstanceContent,
            ManagedObjectReference>() {

         @Override
         public ManagedObjectReference apply(ServiceInstanceContent content) {
            return content.getAuthorizationManager();
         }
      }, execContext.getDispatcher());
   }

   /*
    * Checks if given principal has given set of privileges on the given entity.
    */
   @Override
   public Future<EntityPrivilege[]> isPrincipalPrivileged(
         final ManagedObjectReference entity, final String principalId,
         final List<String> privileges, final CancellationHandler cancellationHandler) {

      // Any failure while resolving the reference fails the returned future, and the stub call is
      // never made.
      Future<ManagedObjectReference> fAuthMgrRef = getAuthorizationManager();

     return fAuthMgrRef.flatMap (

         new Mapper<ManagedObjectReference, Future<EntityPrivilege[]>>() {
            @Override
            public Future<EntityPrivilege[]> apply(ManagedObjectReference authMgrRef) {

               return vcSession.makeCall(
                     AuthorizationManager.class,
                     authMgrRef,
                     new StubCaller<AuthorizationManager,
                              EntityPrivilege[]>() {
                          @Override
                          public Future<EntityPrivilege[]> callStub(
                                  AuthorizationManager authMgr) {
                             AkkaClientFuture<EntityPrivilege[]> op =
                                   new AkkaClientFutureImpl<EntityPrivilege[]>();
                             // A toArray call on an empty list yields an empty array, which is
                             // passed through unchanged.
                             String[] privilegesArray = privileges.toArray(new String[0]);
                             // Only the single given entity is queried, so the returned array
                             // describes that entity alone; the stub completes op when the server
                             // replies.
                             authMgr.hasUserPrivilegeOnEntities(
                                     new ManagedObjectReference[] { entity },
                                     principalId, privilegesArray, op);
                             return op.getAkkaFuture();
                          }
                      }, cancellationHandler);
            }

         }, execContext.getDispatcher());
   }

   /**
    * Checks whether propagation to admin role is complete for set of privileges
    * passed in.
    */
   public Future<Boolean> isPropagationToAdminRoleComplete(final List<String> privilegeIds) {

      // Role fetching failures propagate as a failed future; the mapper below runs only on
      // success.
      Future<Role[]> roleLst = getRoleList();

      return roleLst.map(new Mapper<Role[], Boolean>() {
         @Override
         public Boolean apply(Role[] roles) {
            // Look up the privileges of the admin role.
            for (Role role : roles) {
               // The first matching role decides the answer; later roles are not examined.
               if (isAdministratorRole(role)) {
                  // Example: admin privileges [A, B, C] with ids [A, B] gives true, while ids [A,
                  // D] gives false; an empty id list gives true whenever an admin role exists.
                  List<String> updatedAdminPrivs = Arrays.asList(role.getPrivilege());

                  // If all privileges passed in are part of the admin role,
                  // propagation is complete.
                  return updatedAdminPrivs.containsAll(privilegeIds);
               }
            }
            // Reached when no role passes isAdministratorRole, including an empty role array.
            return Boolean.FALSE;

         }
      }, execContext.getDispatcher());
   }

   private Future<Role[]> getRoleList() {
      Future<ManagedObjectReference> fAuthorizationManagerRef = getAuthorizationManager();

      return fAuthorizationManagerRef
            .flatMap(new Mapper<ManagedObjectReference, Future<Role[]>>() {
               @Override
               public Future<Role[]> apply(ManagedObjectReference authorizationManagerRef) {

                  // Uses the no-op handler instead of a caller-supplied one, because neither
                  // public method passes a handler down here.
                  return vcSession.makeCall(AuthorizationManager.class, authorizationManagerRef,
                        new StubCaller<AuthorizationManager, Role[]>() {
                           @Override
                           public Future<Role[]> callStub(AuthorizationManager stub) {
                              AkkaClientFuture<Role[]> op = new AkkaClientFutureImpl<Role[]>();
                              stub.getRoleList(op);
                              return op.getAkkaFuture();
                           }
                        }, noOpCancellationHandler);
               }
            }, execContext.getDispatcher());
   }

   private boolean isAdministratorRole(Role role) {
      // Requires a non-null role that is flagged as a system role and whose id equals
      // ADMIN_ROLE_ID; a custom role with the same id does not match.
      return role != null && role.isSystem() && role.getRoleId() == ADMIN_ROLE_ID;
   }
}
