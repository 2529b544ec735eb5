/*
 * Exposes the PBM profile manager's remote operations as Scala futures. Every public method first
 * resolves the profile manager reference from the session's service instance content. It then
 * flatMaps into pbmSession.makeCall with a StubCaller that logs the request, invokes the matching
 * stub method with an AkkaClientFuture as its completion callback, and returns that callback's
 * Akka future. The only state is the session and the execution context, neither of which changes
 * after construction. Each operation asks the session for the service instance content again, and
 * the caller's cancellation handler is handed straight to makeCall.
 */
package com.vmware.vsandp.dps.rm.pbm;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.pbm.ServerObjectRef;
import com.vmware.vim.binding.pbm.ServiceInstanceContent;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.profile.CapabilityBasedProfileCreateSpec;
import com.vmware.vim.binding.pbm.profile.Profile;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.ProfileManager;
import com.vmware.vim.binding.pbm.profile.ProfileOperationOutcome;
import com.vmware.vim.binding.pbm.profile.ProfileToIofilterMap;
import com.vmware.vim.binding.pbm.profile.ResourceType;
import com.vmware.vim.binding.vim.vm.replication.ReplicationSpec;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Implements {@linkplain PbmProfileDomain}
 */
public class PbmProfileDomainImpl implements PbmProfileDomain {

   private final static Logger logger = LoggerFactory
            .getLogger(PbmProfileDomainImpl.class);

   /**
    * Supplies the dispatcher on which every map and flatMap callback in this class runs, including
    * the result unwrapping in queryIOFiltersFromProfileId.
    */
   private final ExecContext execContext;

   /**
    * Used in two ways: cast to PbmSessionImpl to obtain the service instance content, and through
    * the interface to make stub calls. Both uses must refer to the same session object.
    */
   private final PbmSession pbmSession;

   /**
    * Package-private, so instances can only be created from within this package. Neither argument
    * is checked for null, so a null session or context fails only when an operation is first
    * invoked.
    */
   PbmProfileDomainImpl(final PbmSession pbmSession,
                        final ExecContext execContext) {
      this.pbmSession = pbmSession;
      this.execContext = execContext;
      logger.info("Created PBM profile domain [{}] for PBM session [{}]", this,
                  pbmSession);
   }

   /**
    * Resolves the profile manager reference asynchronously by mapping the session's service
    * instance content future. If that future fails, the mapper is skipped and the returned future
    * fails with the same error, which every public operation then inherits through its flatMap.
    */
   private Future<ManagedObjectReference> getProfileManager() {
      // The cast throws ClassCastException synchronously if the session is any other PbmSession
      // implementation. That exception escapes the calling public method instead of arriving as a
      // failed future.
      final Future<ServiceInstanceContent> sicOp = ((PbmSessionImpl) this.pbmSession)
               .getServiceInstanceContent();
      // The mapper only extracts the reference. Running it on the execution context's dispatcher
      // keeps the callback off whatever thread completed the service instance content future.
      return sicOp
               .map(new Mapper<ServiceInstanceContent, ManagedObjectReference>() {
                  @Override
                  public ManagedObjectReference apply(
                                                      final ServiceInstanceContent content) {
                     logger.debug("Got SPBM SIC");
                     return content.getProfileManager();
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Fetches full Profile objects for the given ids in one remote call. If the profile manager
    * lookup fails, flatMap short-circuits and makeCall is never invoked, so nothing is sent to the
    * server.
    */
   @Override
   public Future<Profile[]> retrieveContent(final ProfileId[] profileIds,
                                            final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<Profile[]>>() {
                  @Override
                  public Future<Profile[]> apply(
                                                 final ManagedObjectReference profileManagerRef) {
                     // makeCall receives the stub interface type, the target reference and the
                     // caller. How the stub is bound to the reference, and how cancellation is
                     // applied, happens inside the session.
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class,
                              profileManagerRef,
                              new StubCaller<ProfileManager, Profile[]>() {

                                 @Override
                                 public Future<Profile[]> callStub(
                                                                   final ProfileManager stub) {
                                    // Arrays.toString is needed because an array's own toString
                                    // prints only its type and identity hash. A null array is
                                    // logged as "null" rather than throwing here.
                                    logger.info("Retrieve content of following policies [{}]",
                                                Arrays.toString(profileIds));
                                    // The AkkaClientFuture is the callback the asynchronous stub
                                    // completes. Its Akka future becomes the result of makeCall,
                                    // so the outer future completes only when the server replies
                                    // or the call fails.
                                    final AkkaClientFuture<Profile[]> op = new AkkaClientFutureImpl<>();
                                    stub.retrieveContent(profileIds, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Retrieves a single profile's content as a string for the given placement hub, following the
    * same lookup-then-call chain as retrieveContent.
    */
   @Override
   public Future<String> retrieveContentAsString(
                                                 final ProfileId profileId,
                                                 final PlacementHub hub,
                                                 final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<String>>() {
                  @Override
                  public Future<String> apply(
                                              final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class,
                              profileManagerRef,
                              new StubCaller<ProfileManager, String>() {

                                 @Override
                                 public Future<String> callStub(
                                                                final ProfileManager stub) {
                                    logger.info("Retrieve content of following policies [{}]",
                                                profileId);
                                    final AkkaClientFuture<String> op = new AkkaClientFutureImpl<>();
                                    // The third stub argument is always passed as null, so callers
                                    // of this method have no way to supply it.
                                    stub.retrieveContentAsString(profileId,
                                                                 hub,
                                                                 null, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Asks the profile manager which profile ids are associated with the given server object. The
    * result array comes straight from the stub, without post-processing.
    */
   @Override
   public Future<ProfileId[]> queryAssociatedProfile(
                                                     final ServerObjectRef entityRef,
                                                     final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<ProfileId[]>>() {
                  @Override
                  public Future<ProfileId[]> apply(
                                                   final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class,
                              profileManagerRef,
                              new StubCaller<ProfileManager, ProfileId[]>() {

                                 @Override
                                 public Future<ProfileId[]> callStub(
                                                                     final ProfileManager stub) {
                                    logger.info("Query associated profiles for entity [{}]",
                                                entityRef);
                                    final AkkaClientFuture<ProfileId[]> op = new AkkaClientFutureImpl<>();
                                    stub.queryAssociatedProfile(entityRef, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Lists profile ids matching a resource type and profile category. Both values are forwarded
    * unchanged, including null.
    */
   @Override
   public Future<ProfileId[]> queryProfile(
                                           final ResourceType resourceType,
                                           final String profileCategory,
                                           final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<ProfileId[]>>() {
                  @Override
                  public Future<ProfileId[]> apply(
                                                   final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class,
                              profileManagerRef,
                              new StubCaller<ProfileManager, ProfileId[]>() {

                                 @Override
                                 public Future<ProfileId[]> callStub(
                                                                     final ProfileManager stub) {
                                    // Both filter values go into the log line, so the server's
                                    // answer can be matched to the exact query that produced it.
                                    logger.info("Query profiles belonging to resource type [{}] and profile category [{}]",
                                                resourceType, profileCategory);
                                    final AkkaClientFuture<ProfileId[]> op = new AkkaClientFutureImpl<>();
                                    stub.queryProfile(resourceType,
                                                      profileCategory, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Associates a profile with an entity, together with a replication spec. The Void future
    * carries no value, so callers learn only whether the association completed or failed.
    */
   @Override
   public Future<Void> associate(
                                 final ServerObjectRef entity,
                                 final ProfileId profile,
                                 final ReplicationSpec spec,
                                 final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<Void>>() {
                  @Override
                  public Future<Void> apply(
                                            final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class, profileManagerRef,
                              new StubCaller<ProfileManager, Void>() {

                                 @Override
                                 public Future<Void> callStub(
                                                              final ProfileManager stub) {
                                    // All three arguments are logged before the call is made. This
                                    // means the log records an attempt even when the server later
                                    // rejects it.
                                    logger.info("Associate profile [{}] with replication spec [{}] to entity [{}]",
                                                profile, spec, entity);
                                    final AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                                    stub.associate(entity, profile, spec, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Removes a profile's association from an entity. Like associate, its Void future signals only
    * completion or failure.
    */
   @Override
   public Future<Void> dissociate(
                                  final ServerObjectRef entity,
                                  final ProfileId profile,
                                  final CancellationHandler cancellationHandler) {
      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<Void>>() {
                  @Override
                  public Future<Void> apply(
                                            final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class, profileManagerRef,
                              new StubCaller<ProfileManager, Void>() {

                                 @Override
                                 public Future<Void> callStub(
                                                              final ProfileManager stub) {
                                    logger.info("Dissociate profile [{}] from entity [{}]",
                                             profile, entity);
                                    final AkkaClientFuture<Void> op = new AkkaClientFutureImpl<>();
                                    stub.dissociate(entity, profile, op);
                                    return op.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Lists the server objects of the given entity type that are associated with a profile, using
    * the same lookup-then-call chain as the other operations.
    */
   @Override
   public Future<ServerObjectRef[]> queryAssociatedEntity(
                                                          final ProfileId profile,
                                                          final String entityType,
                                                          final CancellationHandler cancellationHandler) {
      return getProfileManager()
               .flatMap(
                        new Mapper<ManagedObjectReference, Future<ServerObjectRef[]>>() {
                           @Override
                           public Future<ServerObjectRef[]> apply(
                                                                  final ManagedObjectReference profileManagerRef) {
                              return PbmProfileDomainImpl.this.pbmSession.makeCall(
                                       ProfileManager.class,
                                       profileManagerRef,
                                       new StubCaller<ProfileManager, ServerObjectRef[]>() {
                                          @Override
                                          public Future<ServerObjectRef[]> callStub(
                                                                                    final ProfileManager stub) {
                                             logger.info("Query entity of type [{}] associated with profile [{}]",
                                                         entityType, profile);
                                             final AkkaClientFuture<ServerObjectRef[]> op = new AkkaClientFutureImpl<>();
                                             // The profile and entity type are passed in the same
                                             // order the method receives them, with the callback
                                             // last, as every stub call here does.
                                             stub.queryAssociatedEntity(
                                                                        profile,
                                                                        entityType,
                                                                        op);
                                             return op.getAkkaFuture();
                                          }
                                       }, cancellationHandler);
                           }
                        }, this.execContext.getDispatcher());
   }

   /**
    * Looks up the IO filters for a single profile. The remote operation works on arrays, so this
    * method wraps the id into a one-element array and unwraps the one-element result.
    */
   @Override
   public Future<ProfileToIofilterMap> queryIOFiltersFromProfileId(
                                                                   final ProfileId profile,
                                                                   final CancellationHandler cancellationHandler) {
      return getProfileManager()
               .flatMap(
                        new Mapper<ManagedObjectReference, Future<ProfileToIofilterMap>>() {
                           @Override
                           public Future<ProfileToIofilterMap> apply(
                                                                     final ManagedObjectReference profileManagerRef) {
                              return PbmProfileDomainImpl.this.pbmSession.makeCall(
                                       ProfileManager.class,
                                       profileManagerRef,
                                       new StubCaller<ProfileManager, ProfileToIofilterMap>() {
                                          @Override
                                          public Future<ProfileToIofilterMap> callStub(
                                                                                       final ProfileManager stub) {
                                             logger.info("Query IO filters associated with profile [{}]",
                                                         profile);
                                             // A single-entry array adapts the one-profile API of
                                             // this method to the array-taking stub operation.
                                             final ProfileId[] profiles = { profile };
                                             // The callback is typed on the array the stub
                                             // returns, not on the single map this method returns.
                                             // The conversion happens in the map below.
                                             final AkkaClientFuture<ProfileToIofilterMap[]> op = new AkkaClientFutureImpl<>();
                                             stub.queryIOFiltersFromProfileId(
                                                                              profiles,
                                                                              op);
                                             // This extra map runs on the dispatcher after the
                                             // stub replies, turning the array future into a
                                             // single-value future. A failure from the stub call
                                             // skips this mapper entirely.
                                             return op.getAkkaFuture()
                                                      .map(new Mapper<ProfileToIofilterMap[], ProfileToIofilterMap>() {
                                                         @Override
                                                         public ProfileToIofilterMap apply(
                                                                                           final ProfileToIofilterMap[] filterMaps) {
                                                            // Enforces exactly one entry per requested profile.
                                                            // An empty array or, for example, two entries makes
                                                            // Assert.isTrue throw IllegalArgumentException,
                                                            // which map turns into a failed future instead of
                                                            // returning a wrong entry. A null array would
                                                            // instead fail the future with a
                                                            // NullPointerException when its length is read.
                                                            Assert.isTrue(
                                                                          filterMaps.length == 1,
                                                                          "Result should contain only one entry");
                                                            // Safe to index only because the assertion above has
                                                            // already confirmed the length is 1.
                                                            return filterMaps[0];
                                                         }
                                                      },
                                                           PbmProfileDomainImpl.this.execContext.getDispatcher());

                                          }
                                       }, cancellationHandler);
                           }
                        }, this.execContext.getDispatcher());
   }

   /**
    * Creates a capability-based profile from the given spec. The future completes with the id the
    * server assigns to the new profile.
    */
   @Override
   public Future<ProfileId> create(
                                   final CapabilityBasedProfileCreateSpec spec,
                                   final CancellationHandler cancellationHandler) {

      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<ProfileId>>() {
                  @Override
                  public Future<ProfileId> apply(
                                                 final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class, profileManagerRef,
                              new StubCaller<ProfileManager, ProfileId>() {

                                 @Override
                                 public Future<ProfileId> callStub(
                                                                   final ProfileManager stub) {
                                    // The spec is logged through its own toString, so how much
                                    // detail appears depends on that class.
                                    logger.info("Create profile using following spec [{}]",
                                                spec);
                                    AkkaClientFuture<ProfileId> fProfile = new AkkaClientFutureImpl<>();
                                    stub.create(spec, fProfile);
                                    return fProfile.getAkkaFuture();
                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

   /**
    * Deletes several profiles in one remote call. The future carries the ProfileOperationOutcome
    * array returned by the server, which is where results for the individual profiles are
    * reported.
    */
   @Override
   public Future<ProfileOperationOutcome[]> delete(
                                                   final ProfileId[] profileIds,
                                                   final CancellationHandler cancellationHandler) {

      return getProfileManager().flatMap(
               new Mapper<ManagedObjectReference, Future<ProfileOperationOutcome[]>>() {
                  @Override
                  public Future<ProfileOperationOutcome[]> apply(
                                                                 final ManagedObjectReference profileManagerRef) {
                     return PbmProfileDomainImpl.this.pbmSession.makeCall(
                              ProfileManager.class, profileManagerRef,
                              new StubCaller<ProfileManager, ProfileOperationOutcome[]>() {

                                 @Override
                                 public Future<ProfileOperationOutcome[]> callStub(
                                                                                   final ProfileManager stub) {

                                    // Logs the ids with Arrays.toString so the actual values
                                    // appear, as retrieveContent does. A null array is logged as
                                    // "null".
                                    logger.info("Delete the following policies [{}]",
                                                Arrays.toString(profileIds));
                                    AkkaClientFuture<ProfileOperationOutcome[]> fDeleteOp = new AkkaClientFutureImpl<>();
                                    // The array is handed to the stub unchanged; no duplicate or
                                    // empty check is made here, so such input goes to the server
                                    // as is.
                                    stub.delete(profileIds, fDeleteOp);
                                    return fDeleteOp.getAkkaFuture();

                                 }
                              }, cancellationHandler);
                  }
               }, this.execContext.getDispatcher());
   }

}
