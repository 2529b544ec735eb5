/*
 * Declares asynchronous protection-service operations for one consistency group id: two queries,
 * plus pausing and resuming protection. Each returns a Scala Future and takes a
 * CancellationHandler.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import scala.concurrent.Future;

/**
 * Interface representing protection service domain
 *
 */
public interface ProtectionServiceDomain extends Domain {

   /**
    * In ProtectionServiceDomainImpl, cg must be non-empty, and a fault in the query result's error
    * list becomes the call's error.
    */
   public Future<ProtectionService.CgInfoQuery> queryCgInfo(String cg,
                                          ProtectionService.TargetFilterSpec targetFilter,
                                          CancellationHandler cancellationHandler);

   public Future<ProtectionService.InstanceQuery> queryInstances(String cg,
                                               ProtectionService.InstanceQuery.Spec.Entry entry,
                                               CancellationHandler cancellationHandler);

   /**
    * The future carries no value, so only its failure signals an error.
    */
   public Future<Void> pauseProtection(DatastoreInfo datastoreInfo,
                                       String cg,
                                       ProtectionService.TargetFilterSpec filterSpec,
                                       CancellationHandler cancellationHandler);

   public Future<Void> resumeProtection(DatastoreInfo datastoreInfo,
                                        String cg,
                                        ProtectionService.TargetFilterSpec filterSpec,
                                        CancellationHandler cancellationHandler);

}
