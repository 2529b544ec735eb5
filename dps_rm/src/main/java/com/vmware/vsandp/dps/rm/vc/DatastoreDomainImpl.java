/*
 * Implements the datastore reads by calling one property getter on a Datastore stub through
 * VcSession.makeCall, each turned from a callback into a Scala Future with AkkaClientFutureImpl.
 * The vSAN filter sends one summary request per input reference and joins them with
 * Futures.sequence on the ExecContext dispatcher. It then keeps the references whose summary type
 * names the vSAN file system. Those summary requests go through the session's datastore domain
 * rather than calling this instance directly.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.Datastore;
import com.vmware.vim.binding.vim.host.FileSystemVolume;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class DatastoreDomainImpl implements DatastoreDomain {
    private static final Logger logger =
            LoggerFactory.getLogger(DatastoreDomainImpl.class);

    private final VcSession vcSession;
    private final ExecContext execContext;

    /**
     * Package-private; it stores the session and context and logs, with no remote call when built.
     */
    DatastoreDomainImpl(VcSession vcSession, ExecContext execContext) {
        this.vcSession = vcSession;
        this.execContext = execContext;

        logger.info("Created datastore domain [{}] for VC session [{}]", this, vcSession);
    }

    @Override
    public Future<Datastore.HostMount[]> getHosts(final ManagedObjectReference dsRef,
            final CancellationHandler cancellationHandler) {
        // Returns the stub's host mount array as is, with no conversion or filtering.
        return vcSession.makeCall(Datastore.class, dsRef,
                new StubCaller<Datastore, Datastore.HostMount[]>() {
                    @Override
                    public Future<Datastore.HostMount[]> callStub(Datastore dsStub) {

                        logger.info("Retrieving hosts present in datastore [{}]", dsRef);

                        AkkaClientFuture<Datastore.HostMount[]> op
                                = new AkkaClientFutureImpl<Datastore.HostMount[]>();

                        dsStub.getHost(op);

                        return op.getAkkaFuture();
                    }
                }, cancellationHandler);
    }

    @Override
    public Future<Datastore.Summary> getSummary(final ManagedObjectReference dsRef,
            final CancellationHandler cancellationHandler) {
        // Same pattern as getHosts, but reads the summary property, which the vSAN filter below
        // relies on.
        return vcSession.makeCall(Datastore.class, dsRef,
                new StubCaller<Datastore, Datastore.Summary>() {
                    @Override
                    public Future<Datastore.Summary> callStub(Datastore dsStub) {

                        logger.info("Retrieving summary of datastore [{}]", dsRef);

                        AkkaClientFuture<Datastore.Summary> op
                                = new AkkaClientFutureImpl<>();

                        dsStub.getSummary(op);

                        return op.getAkkaFuture();
                    }
                }, cancellationHandler);
    }

    @Override
    public Future<Datastore.Info> getInfo(final ManagedObjectReference dsRef,
                                                                     final CancellationHandler
                                                                             cancellationHandler) {
        return vcSession.makeCall(Datastore.class, dsRef,
                new StubCaller<Datastore, Datastore.Info>() {
                    @Override
                    public Future<Datastore.Info> callStub(Datastore dsStub) {

                        logger.info("Retrieving info of datastore [{}]", dsRef);

                        AkkaClientFuture<Datastore.Info> op
                                = new AkkaClientFutureImpl<>();

                        dsStub.getInfo(op);

                        return op.getAkkaFuture();
                    }
                }, cancellationHandler);
    }

    @Override
    public Future<Set<ManagedObjectReference>> retrieveVsanDatastores(
            final Set<ManagedObjectReference> dsRefs, final CancellationHandler cancellationHandler) {
        logger.info("Retrieving VSAN datastores from the datastores [{}]", dsRefs);

        // Every summary request is started before any is awaited, so they run at the same time
        // rather than one after another.
        List<Future<Datastore.Summary>> fDsSummaries = new ArrayList<>();

        for (ManagedObjectReference dsRef : dsRefs) {
            // Goes through vcSession.getDsDomain() rather than this, so the fetch is done by
            // whichever datastore domain the session holds.
            fDsSummaries.add(vcSession.getDsDomain().getSummary(dsRef, cancellationHandler));
        }

        // The sequence completes once every summary has arrived and fails if any one fails, so one
        // unreadable datastore fails the whole filter; an empty input gives an empty sequence and
        // so an empty result set.
        Future<Iterable<Datastore.Summary>> fDsSummariesSequence =
                Futures.sequence(fDsSummaries, execContext.getDispatcher());

        return fDsSummariesSequence.map(
                new Mapper<Iterable<Datastore.Summary>, Set<ManagedObjectReference>>() {
                    @Override
                    public Set<ManagedObjectReference> apply(Iterable<Datastore.Summary> dsSummaries) {
                        Set<ManagedObjectReference> vsanDatastores = new HashSet<>();

                        for (Datastore.Summary dsSummary : dsSummaries) {
                            // Compares the summary's type string with the string form of the vSAN
                            // file-system type; given summaries typed vsan, VMFS and NFS, only the
                            // first is kept.
                            if (dsSummary.getType().equals(
                                    FileSystemVolume.FileSystemType.vsan.toString())) {
                                logger.info("Retrieved VSAN datastore [{}] with name [{}]",
                                        dsSummary.getDatastore(), dsSummary.getName());

                                // Takes the reference from the summary itself, not from the input
                                // set; the HashSet merges any repeats.
                                vsanDatastores.add(dsSummary.datastore);
                            }
                        }

                        return vsanDatastores;
                    }
                }, execContext.getDispatcher());
    }
}
