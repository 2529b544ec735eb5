package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.CgMemberQuery;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.InventoryService.TargetCgQuery;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * This interface provides a way to make calls to an {@link InventoryService}
 * MO via its {@link InventoryServiceDomainImpl domain implementation}, and
 * process the responses received.
 *
 */
public interface InventoryServiceDomain extends Domain {
   /**
    * Delegates the queryCgByObject call to a host chosen by the load balancer
    * that hosts the {@link InventoryService} MO.
    * Returns a {@link Future} that resolves to {@link CgMemberQuery}.
    *
    * @param objUuid UUID of the object for which CG's have to be fetched.
    * May not be null or empty.
    * @param cancellationHandler The cancellation handler.
    *
    * @return {@link Future} of {@link CgMemberQuery}
    * containing the CG's of the given object.
    */
   Future<CgMemberQuery> queryCgByObject(String objUuid,
         CancellationHandler cancellationHandler);


   /**
    * Delegates the queryCgBySourceCg call to a host chosen by the load
    * balancer that hosts the {@link InventoryService} MO.
    * Returns a {@link Future} that resolves to {@link TargetCgQuery}.
    *
    * @param sourceUuid UUID of the source CG for which target CG's have to be
    * fetched. May not be null or empty.
    * @param cancellationHandler The cancellation handler.
    *
    * @return {@link Future} of {@link TargetCgQuery}
    * containing the target CG's of the given source CG.
    */
   Future<TargetCgQuery> queryCgBySourceCg(String sourceUuid,
         CancellationHandler cancellationHandler);
}
