/*
 * Reads names and parents of vSphere managed entities and picks entities out of reference lists by
 * name or by type. getName and getParent are single stub calls through the session.
 * findEntityByName fans out one getName call per reference and folds the answers into one future.
 * findEntitiesByType makes no remote call and works only on the type string stored in each
 * reference.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.japi.Function2;

import com.vmware.vim.binding.vim.ManagedEntity;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * vSphere ManagedEntity implementation
 */
public class ManagedEntityDomainImpl implements ManagedEntityDomain {
   private static final Logger logger =
      LoggerFactory.getLogger(ManagedEntityDomainImpl.class);

   private final VcSession vcSession;
   private final ExecContext execContext;

   ManagedEntityDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created managed entity domain [{}] for VC session [{}]",
                  this, vcSession);
   }

   @Override
   public Future<String> getName(final ManagedObjectReference managedEntityRef,
                                 CancellationHandler cancellationHandler) {
      return vcSession.makeCall(
         ManagedEntity.class,
         managedEntityRef,
         new StubCaller<ManagedEntity, String>() {
            @Override
            public Future<String> callStub(ManagedEntity managedEntity) {
               logger.info("Getting name for managed entity [{}]", managedEntity._getRef());
               AkkaClientFuture<String> op = new AkkaClientFutureImpl<String>();
               managedEntity.getName(op);
               return op.getAkkaFuture();
            }
         },
         cancellationHandler
      );
   }

   @Override
   public Future<ManagedObjectReference> findEntityByName(
      Iterable<ManagedObjectReference> entities, final String name,
      CancellationHandler cancellationHandler) {

      // Holds one future per input entity, each completing with that entity if its name matches,
      // or with null otherwise.
      List<Future<ManagedObjectReference>> entityNameOps =
         new ArrayList<Future<ManagedObjectReference>>();

      logger.info("Looking for entities named [{}]", name);

      for (final ManagedObjectReference entity : entities) {
         // All name lookups start at once, one per entity, and all share the same cancellation
         // handler.
         Future<ManagedObjectReference> entityNameOp = getName(entity, cancellationHandler)
            .map(new Mapper<String, ManagedObjectReference>() {
                    @Override
                    public ManagedObjectReference apply(String entityName) {
                       // Matching is exact and case-sensitive through String.equals; for name
                       // "logs", an entity named "Logs" maps to null.
                       if (entityName.equals(name)) {
                          logger.info("Found a matching entity: name [{}] entity [{}]",
                                      entityName, entity);
                          return entity;
                       } else {
                          return null;
                       }
                    }
                 },
                 execContext.getDispatcher()
            );

         entityNameOps.add(entityNameOp);
      }

      // The fold starts from null and keeps the first non-null value it meets. With entities A (no
      // match) and B and C (both matching), the result is B or C, never null. With no match, or
      // with an empty input list, the result is null. If any name lookup fails, the folded future
      // fails too.
      return Futures.fold(
         null,
         entityNameOps,
         new Function2<ManagedObjectReference, ManagedObjectReference,
                       ManagedObjectReference>() {
            @Override
            public ManagedObjectReference apply(ManagedObjectReference result,
                                                ManagedObjectReference entity) {
               // While no match is held, the incoming value is taken even when it is null, so this
               // log line also runs for non-matching entities; after the first match, later ones
               // are ignored.
               if (result == null) {
                  logger.info("Using matching entity: name [{}] entity [{}]", name, entity);
                  return entity;
               } else {
                  return result;
               }
            }
         },
         execContext.getDispatcher());
   }

   @Override
   public Iterable<ManagedObjectReference> findEntitiesByType(
      Iterable<ManagedObjectReference> entities, final Class<?> entityType) {
      // Filtering is local and synchronous: only the type string each reference already carries is
      // compared, with no call to the server.
      final List<ManagedObjectReference> foundEntities = new ArrayList<ManagedObjectReference>();
      for (final ManagedObjectReference entity : entities) {
         // The VMODL type name comes from the wsdlName annotation on entityType. Assert.notNull
         // throws IllegalArgumentException when the class has no such annotation, but only for a
         // non-empty list, since the check runs inside the loop.
         wsdlName vmodlTypeName = entityType.getAnnotation(wsdlName.class);
         Assert.notNull(vmodlTypeName,
                        "Unable to get VMODL type name for " +
                        entityType.getName());
         // Exact match on the type string: if the annotation value is "Folder", only references
         // whose getType() is "Folder" are kept, in input order.
         if (vmodlTypeName.value().equals(entity.getType())) {
            foundEntities.add(entity);
         }
      }

      return foundEntities ;
   }

   @Override
   public Future<ManagedObjectReference> getParent(final ManagedObjectReference managedEntityRef,
                                                   CancellationHandler cancellationHandler) {
      // The result is the parent reference the stub's getParent callback delivers; failures of
      // that call pass through the returned future.
      return vcSession.makeCall(
         ManagedEntity.class,
         managedEntityRef,
         new StubCaller<ManagedEntity, ManagedObjectReference>() {
            @Override
            public Future<ManagedObjectReference> callStub(ManagedEntity managedEntity) {
               logger.info("Getting parent for managed entity [{}]", managedEntity._getRef());
               AkkaClientFuture<ManagedObjectReference> op =
                  new AkkaClientFutureImpl<ManagedObjectReference>();
               managedEntity.getParent(op);
               return op.getAkkaFuture();
            }
         },
         cancellationHandler
      );
   }
}
