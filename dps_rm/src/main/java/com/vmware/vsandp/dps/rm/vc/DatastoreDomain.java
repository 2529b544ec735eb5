/*
 * Declares asynchronous reads of one datastore's host mounts, summary and info, each addressed by
 * a managed object reference and given a CancellationHandler. It also declares a filter that
 * reduces a set of datastore references to the vSAN ones. Every result arrives as a Scala Future.
 */
package com.vmware.vsandp.dps.rm.vc;

import com.vmware.vim.binding.vim.Datastore;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.rm.Domain;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.Set;

import scala.concurrent.Future;

public interface DatastoreDomain extends Domain {
    public Future<Datastore.HostMount[]> getHosts(final ManagedObjectReference dsRef,
            final CancellationHandler cancellationHandler);

    public Future<Datastore.Summary> getSummary(final ManagedObjectReference dsRef,
            final CancellationHandler cancellationHandler);

    public Future<Datastore.Info> getInfo(final ManagedObjectReference dsRef,
                                          final CancellationHandler cancellationHandler);

    /**
     * Takes and returns sets of references; the result is the subset whose summaries mark them as
     * vSAN.
     */
    public Future<Set<ManagedObjectReference>> retrieveVsanDatastores(final
    Set<ManagedObjectReference>
                                                                              dsRefs,
                                                                      final CancellationHandler cancellationHandler);
}
