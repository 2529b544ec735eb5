/*
 * Resolves vCenter datacenter contents asynchronously: the list of datacenters, a datacenter's
 * datastores, networks, VM folder, clusters and vSAN datastores, plus a bulk VM power-on. Most
 * methods make one property read on a Datacenter stub through VcSession.makeCall and turn the
 * stub's callback into a Scala Future with AkkaClientFutureImpl. The rest chain such futures with
 * flatMap and map on the ExecContext dispatcher. Folder walks start from the root or host folder,
 * ask the session's folder domain for its children, then filter those by type through the
 * session's managed entity domain.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vim.Datacenter;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.cluster.PowerOnVmResult;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

public class DatacenterDomainImpl implements DatacenterDomain {
    private static final Logger logger =
            LoggerFactory.getLogger(DatacenterDomainImpl.class);

    /**
     * Every map and flatMap in this class passes this context's dispatcher, so no continuation
     * runs on an implicit executor.
     */
    private final ExecContext execContext;
    /**
     * Used both for stub calls through makeCall and to reach the folder, datastore and managed
     * entity domains that several methods hand work to.
     */
    private final VcSession vcSession;

    /**
     * Package-private, so instances are built inside this package; it only stores its arguments
     * and logs, making no remote call.
     */
    DatacenterDomainImpl(VcSession vcSession, ExecContext execContext) {
        this.vcSession = vcSession;
        this.execContext = execContext;

        logger.info("Created datacenter domain [{}] for VC session [{}]", this, vcSession);
    }

    @Override
    public Future<Iterable<ManagedObjectReference>> getDatacenters(
            final CancellationHandler cancellationHandler) {

        // The root folder is fetched first because datacenters are looked for among its children;
        // if this future fails, the flatMap and map below are skipped and the returned future
        // carries that failure.
        Future<ManagedObjectReference> rootFolderOp = vcSession.getRootFolder();

        Future<Iterable<ManagedObjectReference>> rootChildrenOp =
                rootFolderOp.flatMap(new Mapper<ManagedObjectReference,
                        Future<Iterable<ManagedObjectReference>>>() {
                    @Override
                    public Future<Iterable<ManagedObjectReference>> apply(
                            ManagedObjectReference rootFolderRef) {
                        logger.info("Getting datacenters");

                        // getChildren returns a future rather than a value, hence flatMap: the
                        // outer future completes only once the children lookup has completed.
                        return DatacenterDomainImpl.this.vcSession.getFolderDomain().
                                getChildren(rootFolderRef, cancellationHandler);
                    }
                }, execContext.getDispatcher());

        return rootChildrenOp.map(
                new Mapper<Iterable<ManagedObjectReference>, Iterable<ManagedObjectReference>>() {
                    @Override
                    public Iterable<ManagedObjectReference> apply(
                            Iterable<ManagedObjectReference> children) {

                        // Keeps only the children whose type is Datacenter; for example, a root
                        // folder holding two datacenters and one subfolder yields the two
                        // datacenter references.
                        return DatacenterDomainImpl.this.vcSession
                                .getManagedEntityDomain().findEntitiesByType(
                                        children, Datacenter.class);
                    }
                }, execContext.getDispatcher());

    }

    @Override
    public Future<Set<ManagedObjectReference>> getAllDatastores(
            final ManagedObjectReference dcRef, final CancellationHandler cancellationHandler) {

        // One property read: the StubCaller gets a Datacenter stub for dcRef, and makeCall is also
        // given the caller's cancellation handler.
        return vcSession.makeCall(Datacenter.class, dcRef,
                new StubCaller<Datacenter, Set<ManagedObjectReference>>() {
                    @Override
                    public Future<Set<ManagedObjectReference>>
                    callStub(Datacenter stub) {

                        logger.info("Retrieving all datastores present in datacenter [{}]", dcRef);

                        AkkaClientFuture<ManagedObjectReference[]> op
                                = new AkkaClientFutureImpl<ManagedObjectReference[]>();

                        // The stub completes op later; the Akka future taken from it below is what
                        // callers wait on.
                        stub.getDatastore(op);

                        return op.getAkkaFuture().map(
                                new Mapper<ManagedObjectReference[], Set<ManagedObjectReference>>() {
                                    @Override
                                    public Set<ManagedObjectReference> apply(
                                            ManagedObjectReference[] dsRefs) {
                                        logger.info("Retrieved following datastores [{}] " +
                                                "present in datacenter [{}]", dsRefs, dcRef);

                                        // Turning the array into a HashSet drops its order and
                                        // merges repeats, so an array of three references with one
                                        // repeated gives a set of two.
                                        return new HashSet<> (Arrays.asList(dsRefs));
                                    }
                                }, execContext.getDispatcher());
                    }
                }, cancellationHandler);
    }

    @Override
    public Future<ManagedObjectReference> getVmFolder(
            final ManagedObjectReference dcRef, final CancellationHandler cancellationHandler) {

        return vcSession.makeCall(Datacenter.class, dcRef,
                new StubCaller<Datacenter, ManagedObjectReference>() {
                    @Override
                    public Future<ManagedObjectReference>
                    callStub(Datacenter stub) {

                        logger.info("Retrieving VM folder of datacenter [{}]", dcRef);

                        AkkaClientFuture<ManagedObjectReference> op =
                                new AkkaClientFutureImpl<ManagedObjectReference>();

                        stub.getVmFolder(op);

                        // Returned without mapping: the folder reference from the stub is already
                        // the result.
                        return op.getAkkaFuture();
                    }
                }, cancellationHandler);
    }

    @Override
    public Future<Set<ManagedObjectReference>> getVsanDatastores(
            final ManagedObjectReference dcRef,
                                                                 final CancellationHandler cancellationHandler) {
        // Logged when the chain is set up, before any datastore has been fetched.
        logger.info("Retrieving all VSAN datastores present in datacenter [{}]", dcRef);

        // Two stages: first every datastore of the datacenter, then the datastore domain fetches
        // each one's summary and keeps the vSAN ones.
        Future<Set<ManagedObjectReference>> fDsRefs =
                getAllDatastores(dcRef, cancellationHandler);

        return fDsRefs.flatMap(
                new Mapper<Set<ManagedObjectReference>, Future<Set<ManagedObjectReference>>>() {
                    @Override
                    public Future<Set<ManagedObjectReference>> apply(
                            Set<ManagedObjectReference> dsRefs) {
                        // flatMap because the filter step returns a future of its own; when the
                        // datacenter has no datastores, the set passed on is empty.
                        return DatacenterDomainImpl.this.vcSession.getDsDomain().
                                retrieveVsanDatastores(dsRefs, cancellationHandler);
                    }
                }, execContext.getDispatcher());
    }

    @Override
    public Future<Iterable<ManagedObjectReference>> getClusters(
            final ManagedObjectReference dcRef, final CancellationHandler cancellationHandler) {


        // Clusters are looked for under the datacenter's host folder, so that folder's reference
        // is fetched first.
        Future<ManagedObjectReference> hostFolderOp =
                vcSession.makeCall(Datacenter.class, dcRef,
                        new StubCaller<Datacenter, ManagedObjectReference>() {
                            @Override
                            public Future<ManagedObjectReference>
                            callStub(Datacenter stub) {

                                logger.info("Retrieving clusters in datacenter [{}]", dcRef);

                                AkkaClientFuture<ManagedObjectReference> op =
                                        new AkkaClientFutureImpl<ManagedObjectReference>();

                                stub.getHostFolder(op);

                                return op.getAkkaFuture();
                            }
                        }, cancellationHandler);

        // flatMap because getChildren itself returns a future; a failed host folder read skips
        // this step and fails the result.
        Future<Iterable<ManagedObjectReference>> hostFolderChildrenOp =
                hostFolderOp.flatMap(
                        new Mapper<ManagedObjectReference, Future<Iterable<ManagedObjectReference>>>() {
                            @Override
                            public Future<Iterable<ManagedObjectReference>> apply(
                                    ManagedObjectReference hostFolderRef) {

                                return DatacenterDomainImpl.this.vcSession
                                        .getFolderDomain().getChildren(hostFolderRef, cancellationHandler);
                            }
                        }, execContext.getDispatcher());

        return hostFolderChildrenOp.map(
                new Mapper<Iterable<ManagedObjectReference>, Iterable<ManagedObjectReference>>() {
                    @Override
                    public Iterable<ManagedObjectReference> apply(
                            Iterable<ManagedObjectReference> folderChildrenRefs) {

                        // Keeps only the host folder children that match ClusterComputeResource.
                        return DatacenterDomainImpl.this.vcSession.getManagedEntityDomain().
                                findEntitiesByType(folderChildrenRefs, ClusterComputeResource.class);
                                                            }
                }, execContext.getDispatcher());
    }

    @Override
    public Future<Set<ManagedObjectReference>> getAllNetworks(final ManagedObjectReference dcRef,
            final CancellationHandler cancellationHandler) {
        // Same shape as getAllDatastores, but reads the datacenter's network property instead.
        return vcSession.makeCall(Datacenter.class, dcRef,
                new StubCaller<Datacenter, Set<ManagedObjectReference>>() {
                    @Override
                    public Future<Set<ManagedObjectReference>>
                    callStub(Datacenter stub) {

                        logger.info("Retrieving all networks present in datacenter [{}]", dcRef);

                        AkkaClientFuture<ManagedObjectReference[]> op = new AkkaClientFutureImpl<>();

                        stub.getNetwork(op);

                        return op.getAkkaFuture().map(
                                new Mapper<ManagedObjectReference[], Set<ManagedObjectReference>>() {
                                    @Override
                                    public Set<ManagedObjectReference> apply(
                                            ManagedObjectReference[] networkRefs) {
                                        logger.info(
                                                "Retrieved following networks [{}] belonging to datacenter [{}]",
                                                networkRefs, dcRef);

                                        // As with datastores, the set conversion discards order
                                        // and merges repeated references.
                                        return new HashSet<>(Arrays.asList(networkRefs));
                                    }
                                }, execContext.getDispatcher());
        }
        }, cancellationHandler);
    }

    @Override
    public Future<PowerOnVmResult> powerOnVms(final ManagedObjectReference dcRef,
            final ManagedObjectReference[] vmRefs,
            final ProgressListener progressListener,
            final CancellationHandler cancellationHandler) {
        // Uses the makeCall form that also takes a TaskResultExtractor and a progress listener:
        // the stub's future carries a reference, and the extractor turns the resulting TaskInfo
        // into the PowerOnVmResult.
        return vcSession.makeCall(Datacenter.class, dcRef,
                new StubCaller<Datacenter, ManagedObjectReference>() {
            @Override
            public Future<ManagedObjectReference>
            callStub(Datacenter stub) {

                logger.info("Power on VMs present in datacenter [{}]", dcRef);

                AkkaClientFuture<ManagedObjectReference> op = new AkkaClientFutureImpl<>();

                // Every VM in vmRefs goes into this one request rather than one call per VM; the
                // second argument is left null.
                stub.powerOnVm(vmRefs, null, op);

                return op.getAkkaFuture();
            }
        }, new TaskResultExtractor<PowerOnVmResult>() {
                       public PowerOnVmResult extractTaskResult(TaskInfo taskInfo) {
                           // Casts the task's generic result; if the result is of any other type,
                           // the cast throws ClassCastException.
                           return (PowerOnVmResult)taskInfo.getResult();
                       }
        }, progressListener, cancellationHandler);
    }
}
