/*
 * Checks asynchronously on vCenter whether a principal holds given privileges on managed entities,
 * and also exposes the vCenter root folder. Once Spring injects the site provider, setVcProvider
 * completes rootFolderPromise from that provider's session, so getRootEntity may be called earlier
 * and its future completes later. validatePrincipalPrivileges starts one check per entity and
 * merges the results. Each check asks the authorization session which privileges are granted; for
 * the first missing one it looks up the entity's name to tell a missing entity from a denied
 * permission. All future callbacks run on the ExecContext dispatcher.
 */
package com.vmware.vsandp.dps.providers.authorizationProvider;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.vim.AuthorizationManager;
import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vim.Datastore;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.Network;
import com.vmware.vim.binding.vim.OpaqueNetwork;
import com.vmware.vim.binding.vim.ResourcePool;
import com.vmware.vim.binding.vim.dvs.DistributedVirtualPortgroup;
import com.vmware.vim.binding.vim.fault.NoPermission;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.FolderNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.HostNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NetworkNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.PermissionCheckFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ResourcePoolNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanClusterNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDatastoreNotFoundInCluster;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.AuthorizationProvider;
import com.vmware.vsandp.dps.providers.ProviderConfig;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.vc.VcSiteProviderImpl;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.vc.AuthorizationManagerDomain;
import com.vmware.vsandp.dps.rm.vc.ManagedEntityDomain;
import com.vmware.vsandp.dps.rm.vc.VcSession;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import scala.concurrent.Future;
import scala.concurrent.Promise;

/**
 * An implementation of DP Authorization Provider for vCenter.
 */
@Component
public class AuthorizationProviderImpl implements AuthorizationProvider {

   /**
    * Returned as-is by getDefaultDpPrivilege; nothing in this class checks principals against it.
    */
   private static final String DEFAULT_DP_API_PRIVILEGE = "System.Read";

   private static final Logger logger =
      LoggerFactory.getLogger(AuthorizationProviderImpl.class);

   private SiteProvider vcProvider;
   private final ExecContext execContext;

   /**
    * Created empty along with the object and completed only through setVcProvider, whose session
    * future decides whether it succeeds or fails.
    */
   private Promise<ManagedObjectReference> rootFolderPromise = Futures.promise();

   // Obtain wsdl names of some entities to validate permissions on.
   private static final String clusterComputeResourceTypeWsdlName =
      VmodlUtils.getVmodlType(ClusterComputeResource.class).getWsdlName();

   /**
    * Each of these type names is computed once at class load. They are compared with
    * moRef.getType() when a lookup reports the entity missing, to pick the matching not-found
    * fault.
    */
   private static final String resourcePoolTypeWsdlName =
      VmodlUtils.getVmodlType(ResourcePool.class).getWsdlName();

   private static final String datastoreTypeWsdlName =
      VmodlUtils.getVmodlType(Datastore.class).getWsdlName();

   private static final String folderTypeWsdlName =
      VmodlUtils.getVmodlType(Folder.class).getWsdlName();

   private static final String hostTypeWsdlName =
      VmodlUtils.getVmodlType(HostSystem.class).getWsdlName();

   private static final String networkTypeWsdlName =
      VmodlUtils.getVmodlType(Network.class).getWsdlName();

   private static final String dvsNetworkTypeWsdlName =
      VmodlUtils.getVmodlType(DistributedVirtualPortgroup.class).getWsdlName();

   private static final String opaqueNetworkTypeWsdlName =
      VmodlUtils.getVmodlType(OpaqueNetwork.class).getWsdlName();

   /**
    * The injected ExecContext supplies the dispatcher that runs every map, flatMap, sequence and
    * recover callback in this class.
    */
   @Autowired
   AuthorizationProviderImpl(final ExecContext execContext) {
      this.execContext = execContext;
   }

   @Autowired
   @Qualifier(ProviderConfig.VC_SITE_PROVIDER_QUALIFIER)
   void setVcProvider(final SiteProvider vcSiteProvider) {
      this.vcProvider = vcSiteProvider;
      // The injected provider must be a VcSiteProviderImpl; any other SiteProvider makes this cast
      // throw ClassCastException during injection.
      Future<VcSession> vcSessionFuture = ((VcSiteProviderImpl) vcSiteProvider).getVcSession();
      // completeWith makes the promise follow the chained result: first the session, then its root
      // folder. A failure in either step also fails the future returned by getRootEntity.
      this.rootFolderPromise.completeWith(vcSessionFuture.flatMap(
            new Mapper<VcSession, Future<ManagedObjectReference>>() {
               @Override
               public Future<ManagedObjectReference> apply(final VcSession vcSession) {
                  return vcSession.getRootFolder();
               }
            }, execContext.getDispatcher()));
   }

   public Future<Void> validatePrincipalPrivileges(final String principalId,
      final Map<ManagedObjectReference, List<String>> moRefToPrivilegesMap) {

      // With no entries there is nothing to check, so an already successful future is returned
      // without contacting vCenter.
      if (moRefToPrivilegesMap == null || moRefToPrivilegesMap.isEmpty()) {
         return Futures.successful(null);
      }

      // Sized to the map so the list holds exactly one future per entity.
      List<Future<Void>> futureList = new ArrayList<Future<Void>>(moRefToPrivilegesMap.size());

      final Set<Entry<ManagedObjectReference, List<String>>> entries = moRefToPrivilegesMap
            .entrySet();
      final Iterator<Entry<ManagedObjectReference, List<String>>> iter = entries.iterator();

      // Each helper call returns a future at once without waiting, so the checks for all entries
      // run concurrently rather than one after another.
      while (iter.hasNext()) {
         final Entry<ManagedObjectReference, List<String>> mapEntry = iter.next();
         final ManagedObjectReference targetEntity = mapEntry.getKey();
         final List<String> privilegeList = mapEntry.getValue();

         futureList.add(validatePrincipalPrivilegesOnMoRefInt(principalId,
               targetEntity, privilegeList));
      }

      // Wait for all the above futures to succeed (executed in parallel),
      // but return an empty Future.
      Future<Iterable<Void>> validationsOp = Futures.sequence(futureList,
            execContext.getDispatcher());
      // Futures.sequence fails if any per-entity check fails, so the caller sees that fault. On
      // success the collected nulls are dropped, and only completion matters.
      return validationsOp.map(new Mapper<Iterable<Void>, Void>() {
         public Void apply(final Iterable<Void> validations) {
            return null; // Nothing to return
         }
      }, execContext.getDispatcher());
   }

   /**
    * Helper to check for required permissions
    *
    * When a privilege is missing, we make a call to vCenter to verify
    * whether the entity went missing, or if it exists and the user lacks
    * the permission, so that a relevant fault is reported to the user.
    *
    * @param principalId - the principal to validate privileges for.
    * @param moRef - the moRef of entity to validate privileges on.
    * @param privilegeList - the privileges to validate whether principal has or not.
    * @throws PermissionCheckFailed, NoPermission, or an entity not found fault
    * @async
    */
   private Future<Void> validatePrincipalPrivilegesOnMoRefInt(final String principalId,
      final ManagedObjectReference moRef, final List<String> privilegeList) {

      logger.trace("Validating if principal {} has necessary privileges ({}) on managed entity {}:{}",
         principalId, privilegeList.toString(), moRef.getType(), moRef.getValue());

      // The same cast precondition as setVcProvider applies here. Checks use the authorization
      // session, not the session the root folder comes from.
      final VcSiteProviderImpl vcSiteProvider = (VcSiteProviderImpl) this.vcProvider;
      Future<VcSession> vcSessionFuture = vcSiteProvider.getAuthVcSession();

      // If obtaining the session fails, this flatMap is skipped and that failure becomes the
      // result.
      return vcSessionFuture.flatMap(new Mapper<VcSession, Future<Void>>() {
         public Future<Void> apply(final VcSession vcSession) {

            final AuthorizationManagerDomain authzDomain =
               vcSession.getAuthorizationManagerDomain();

            // Authz operations are not cancellable
            final CancellationHandler handler = new NoOpCancellationHandlerImpl();

            // The answer is an array of EntityPrivilege entries, each carrying a
            // PrivilegeAvailability list that the mapper below scans.
            Future<AuthorizationManager.EntityPrivilege[]> entityPrivilegeListOp = authzDomain
               .isPrincipalPrivileged(moRef, principalId, privilegeList, handler);

            // Yields the first missing privilege, or null if all privileges
            // are granted.
            final Future<String> hasPrivilegeOp = entityPrivilegeListOp.map(
               new Mapper<AuthorizationManager.EntityPrivilege[], String>() {
                  // The result is accepted only if it is non-null and has exactly as many elements
                  // as privileges were requested. For example, asking for two privileges and
                  // getting a one-element array throws PermissionCheckFailed. That failure passes
                  // through the next flatMap, so the name lookup never runs.
                  public String apply(final AuthorizationManager.EntityPrivilege[] entityPrivilegeResult) {

                     // Iterate through the retrieved entityPrivilegeList and check if
                     // we have the necessary permissions on the target entity.
                     if (entityPrivilegeResult != null &&
                         entityPrivilegeResult.length == privilegeList.size()) {

                        // Scans in result order and returns the first privilege not granted; any
                        // later missing privileges are neither logged nor reported.
                        for (AuthorizationManager.EntityPrivilege ep : entityPrivilegeResult) {
                           ManagedObjectReference entityMoRef = ep.getEntity();
                           AuthorizationManager.PrivilegeAvailability[] paList = ep.getPrivAvailability();
                           for (AuthorizationManager.PrivilegeAvailability paFromResult : paList) {
                              if (!paFromResult.isIsGranted()) {
                                 final String missingPrivId = paFromResult.getPrivId();
                                 logger.error("The principal {} does not have required privilege ({}) on the managed entity {}:{}",
                                    principalId, missingPrivId, entityMoRef.getType(),
                                    entityMoRef.getValue());
                                 return missingPrivId;
                              }
                           }
                        }
                     } else {
                        logger.error("Permission check failed for principal {} on the managed entity {}:{}",
                           principalId, moRef.getType(), moRef.getValue());
                        throw new PermissionCheckFailed(moRef, principalId);
                     }

                     // Null signals that every listed availability was granted.
                     return null;
                  }

                  },
                  execContext.getDispatcher()
            );

            return hasPrivilegeOp.flatMap(new Mapper<String, Future<Void>>() {
               public Future<Void> apply(final String missingPrivId) {

                  // Null from the mapper means success, with no further vCenter calls.
                  if (missingPrivId == null) {
                     logger.trace("The principal {} does have required privilege ({}) on the managed entity {}:{}",
                        principalId, privilegeList.toString(), moRef.getType(), moRef.getValue());
                     return Futures.successful(null);
                  }

                  final ManagedEntityDomain meDomain = vcSession.getManagedEntityDomain();

                  // Here we attempt to retrieve the name of the target entity to
                  // see if the entity actually exists. Based on the result of the
                  // getName, we can decide whether to throw a NoPermission fault
                  // or an entity not found fault.
                  final Future<Void> getNameOp = meDomain
                     .getName(moRef, new NoOpCancellationHandlerImpl())
                     .map(new Mapper<String, Void>() {
                        // Reached only when the name lookup succeeds, meaning the entity exists,
                        // so the missing privilege is reported as NoPermission carrying the entity
                        // and the privilege id.
                        public Void apply(final String notUsed) {
                           throw new NoPermission(moRef, missingPrivId);
                        }
                     }, execContext.getDispatcher()
                  );

                  // Only a ManagedObjectNotFound from the lookup is translated. The NoPermission
                  // thrown above and any other failure fall through to the rethrow unchanged.
                  return getNameOp.recover(new Recover<Void>() {
                     public Void recover(final Throwable throwable) throws Throwable {
                        if (throwable instanceof ManagedObjectNotFound) {
                           // Example: a folder moRef whose lookup fails with ManagedObjectNotFound
                           // ends as FolderNotFound. Clusters and datastores pass only the moRef
                           // value to their fault, while the other types pass the whole moRef. The
                           // three network types share NetworkNotFound.
                           logger.warn("The principal {} does not have required privilege ({}) on the managed entity {}:{}",
                           principalId, privilegeList.toString(), moRef.getType(), moRef.getValue());
                           // Convert the vmodl ManagedObjectNotFound to appropriate entity
                           // not found fault.
                           if (moRef.getType().equals(clusterComputeResourceTypeWsdlName)) {
                              throw new VsanClusterNotFound(moRef.getValue());
                           } else if (moRef.getType().equals(resourcePoolTypeWsdlName)) {
                              throw new ResourcePoolNotFound(moRef);
                           } else if (moRef.getType().equals(datastoreTypeWsdlName)) {
                              throw new VsanDatastoreNotFoundInCluster(moRef.getValue());
                           } else if (moRef.getType().equals(folderTypeWsdlName)) {
                              throw new FolderNotFound(moRef);
                           } else if (moRef.getType().equals(hostTypeWsdlName)) {
                              throw new HostNotFound(moRef);
                           } else if (moRef.getType().equals(networkTypeWsdlName) ||
                              moRef.getType().equals(dvsNetworkTypeWsdlName) ||
                              moRef.getType().equals(opaqueNetworkTypeWsdlName)) {
                              throw new NetworkNotFound(moRef);
                           }
                        }
                        // A ManagedObjectNotFound for any type not matched above is rethrown as
                        // is, as is every other failure.
                        throw throwable;
                     }
                  }, execContext.getDispatcher());
               }
            }, execContext.getDispatcher());
         }
      }, execContext.getDispatcher());
   }
   
   /**
    * Returns the constant privilege name without calling vCenter.
    */
   @Override
   public String getDefaultDpPrivilege() {
      return DEFAULT_DP_API_PRIVILEGE;
   }

   /**
    * Every caller gets a future of the same promise; until the site provider is injected and its
    * session yields a root folder, that future stays pending.
    */
   @Override
   public Future<ManagedObjectReference> getRootEntity() {
      return this.rootFolderPromise.future();
   }
}
