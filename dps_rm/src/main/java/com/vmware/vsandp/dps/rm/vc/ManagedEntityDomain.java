package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Arrays;

import scala.concurrent.Future;

/**
 * vCenter Managed Entity interface
 */
public interface ManagedEntityDomain extends Domain {
   /**
    * Get the name for the managed entity
    * @param managedEntityRef managed entity reference
    * @param cancellationHandler cancellation handler
    * for the operation to get the managed entity name
    * @return future with the name for the managed entity or
    * exception if the call fails
    */
   Future<String> getName(ManagedObjectReference managedEntityRef,
                          CancellationHandler cancellationHandler);

   /**
    * Find entity with specified name in the specified
    * entity list
    * @param entityList list of managed entity references
    * @param name entity name
    * @param cancellationHandler cancellation handler
    * @return future with the ManagedObjectReference for the
    * entity with the name matching <name>, null if no entity
    * matches, or an exception if the call fails
    */
   Future<ManagedObjectReference> findEntityByName(
      Iterable<ManagedObjectReference> entityList, String name,
      CancellationHandler cancellationHandler);

   /**
    * Find entity of specified type in the specified
    * entity list
    * @param entityList list of managed entity references
    * @param entityType entity type
    * @return a subset of the input entity list matching the specified type
    */
   Iterable<ManagedObjectReference> findEntitiesByType(
      Iterable<ManagedObjectReference> entityList, Class<?> entityType);

   /**
    * Get the parent for the managed entity
    * @param managedEntityRef managed entity reference
    * @param cancellationHandler cancellation handler
    * for the operation to get the parent for the managed entity
    * @return future with the parent managed entity reference for the
    * managed entity or exception if the call fails
    */
   Future<ManagedObjectReference> getParent(ManagedObjectReference managedEntityRef,
                                            CancellationHandler cancellationHandler);

   /**
    * Convert a future of type managed entity references to
    * future of type iterable collection of the managed entity references
    * @param moRefsOp future to managed entity references array
    * @return future with the iterable collection of type managed entity reference
    */
   static Future<Iterable<ManagedObjectReference>> convertToIterable(
      Future<ManagedObjectReference[]> moRefsOp, final ExecContext execContext) {
      // Runs on the given context's dispatcher. A failed input future passes through unchanged and
      // the mapper is never called.
      return moRefsOp.map(
         new Mapper<ManagedObjectReference[], Iterable<ManagedObjectReference>>() {
            @Override
            public Iterable<ManagedObjectReference> apply(ManagedObjectReference[] children) {
               // Arrays.asList returns a fixed-size list backed by the array, so the array is not
               // copied. A null array makes the mapping throw, which fails the returned future.
               return Arrays.asList(children);
            }
         }, execContext.getDispatcher()
      );
   }
}
