/*
 * Provides site, inventory and VM operations for one VC server that is found through the PSC
 * lookup service. The constructor starts three session futures: admin VC, authorization VC, and
 * PBM, which waits for the admin session. It then chains startup validation, cluster monitoring
 * and cleanup of leftover mirrored tasks, and ends the process if any step before the cleanup
 * fails. VC and PBM calls flatMap on a session future, so each call waits for its session and
 * fails with that session's error if the session never came up. Site data is cached after the
 * first lookup, and cluster and host data come from the shared clusterHostsMap.
 */
package com.vmware.vsandp.dps.providers.siteProvider.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;
import akka.dispatch.Recover;

import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.profile.IofilterInfo;
import com.vmware.vim.binding.pbm.profile.Profile;
import com.vmware.vim.binding.pbm.profile.ProfileId;
import com.vmware.vim.binding.pbm.profile.ProfileToIofilterMap;
import com.vmware.vim.binding.vim.AboutInfo;
import com.vmware.vim.binding.vim.Datacenter;
import com.vmware.vim.binding.vim.DistributedVirtualSwitch;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.ManagedEntity;
import com.vmware.vim.binding.vim.Network;
import com.vmware.vim.binding.vim.OpaqueNetwork;
import com.vmware.vim.binding.vim.ResourcePool;
import com.vmware.vim.binding.vim.TaskInfo;
import com.vmware.vim.binding.vim.cluster.AttemptedVmInfo;
import com.vmware.vim.binding.vim.cluster.PowerOnVmResult;
import com.vmware.vim.binding.vim.dvs.DistributedVirtualPortgroup;
import com.vmware.vim.binding.vim.dvs.PortConnection;
import com.vmware.vim.binding.vim.dvs.VmwareDistributedVirtualSwitch;
import com.vmware.vim.binding.vim.vm.ConfigInfo;
import com.vmware.vim.binding.vim.vm.ConfigSpec;
import com.vmware.vim.binding.vim.vm.DefinedProfileSpec;
import com.vmware.vim.binding.vim.vm.ProfileSpec;
import com.vmware.vim.binding.vim.vm.SnapshotInfo;
import com.vmware.vim.binding.vim.vm.SnapshotTree;
import com.vmware.vim.binding.vim.vm.device.VirtualDevice;
import com.vmware.vim.binding.vim.vm.device.VirtualDeviceSpec;
import com.vmware.vim.binding.vim.vm.device.VirtualDisk;
import com.vmware.vim.binding.vim.vm.device.VirtualEthernetCard;
import com.vmware.vim.binding.vmodl.DynamicProperty;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.binding.vmodl.query.PropertyCollector;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.FolderNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.HostNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidVmNamespacePath;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ManagedSnapshotNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ManagedSnapshotsFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NetworkNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.PolicyNotEncrypted;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.PolicyNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ResourcePoolNotFound;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.RestoreVmOperationInterrupted;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.ValidationFailed;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.VsanDatastoreNotFoundInCluster;
import com.vmware.vsandp.dps.HealthStatusReporter;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.async.Utils;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.exceptions.SiteNotFoundException;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.Datastore;
import com.vmware.vsandp.dps.providers.siteProvider.DatastoreInfo;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderDetails;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderInventoryUpdateHandler;
import com.vmware.vsandp.dps.providers.siteProvider.SiteType;
import com.vmware.vsandp.dps.providers.siteProvider.StoragePolicy;
import com.vmware.vsandp.dps.providers.siteProvider.TaskOwner;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachine;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineLocation;
import com.vmware.vsandp.dps.providers.siteProvider.VirtualMachineNetwork;
import com.vmware.vsandp.dps.rm.AuthenticationProviderResolver;
import com.vmware.vsandp.dps.rm.ClientSpec;
import com.vmware.vsandp.dps.rm.ClientSpecFactory;
import com.vmware.vsandp.dps.rm.LsDomainResolver;
import com.vmware.vsandp.dps.rm.MirroredTask;
import com.vmware.vsandp.dps.rm.NoOpCancellationHandlerImpl;
import com.vmware.vsandp.dps.rm.TaskResultExtractor;
import com.vmware.vsandp.dps.rm.pbm.PbmClient;
import com.vmware.vsandp.dps.rm.pbm.PbmSession;
import com.vmware.vsandp.dps.rm.psc.LsDomain;
import com.vmware.vsandp.dps.rm.psc.PscClient;
import com.vmware.vsandp.dps.rm.psc.PscSession;
import com.vmware.vsandp.dps.rm.vc.ClusterUpdateHandler;
import com.vmware.vsandp.dps.rm.vc.VcClient;
import com.vmware.vsandp.dps.rm.vc.VcSession;
import com.vmware.vsandp.dps.task.CancellationHandler;
import com.vmware.vsandp.dps.task.DpsTask;
import com.vmware.vsandp.dps.task.OperationStep;
import com.vmware.vsandp.dps.task.ProgressJoiner;
import com.vmware.vsandp.dps.task.ProgressJoinerImpl;
import com.vmware.vsandp.dps.task.ProgressListener;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Registered as a Spring component under the qualifier vcSiteProvider. Creating this bean starts
 * session creation, startup validation and cluster monitoring, and can end the process if startup
 * fails. The public methods that take VM, host, cluster, datastore, owner or policy objects check
 * the concrete Vc* or Pbm* type with Assert. A wrong type therefore throws
 * IllegalArgumentException to the caller before any future is created.
 */
@Component
@Qualifier("vcSiteProvider")
public class VcSiteProviderImpl implements SiteProvider {

    static final Logger logger = LoggerFactory.getLogger(VcSiteProviderImpl.class);

    /**
     * Datacenter property that the network traversal in retrieveNetworksInfo follows, from each
     * datacenter into its network folder.
     */
    private static final String NETWORK_FOLDER = "networkFolder";
    /**
     * Folder property walked by the recursive folder traversal, so that nested folders and
     * datacenters under the root folder are all visited.
     */
    private static final String CHILD_ENTITY = "childEntity";
    /**
     * Name shared by a SelectionSpec and a TraversalSpec in retrieveNetworksInfo. The traversal
     * lists a selection spec carrying its own name, which is how the property collector walks
     * folders to any depth.
     */
    private static final String RECURSIVE_FOLDER_SPEC = "recursiveFolderSpec";
    /**
     * Name of the traversal from a datacenter to its network folder. It only has to differ from
     * RECURSIVE_FOLDER_SPEC so the two specs can be told apart by name.
     */
    private static final String TRAVERSAL_SPEC = "traversalSpec";
    /**
     * Name given to a managed snapshot after a revert that does not delete it.
     * revertToManagedSnapshot applies it together with a description.
     */
    private static final String QUIESCED_SNAPSHOT_NAME = "vSAN Data Protection - Quiesced Snapshot";
    /**
     * Used as the snapshot description only when the reverted snapshot's own description is empty.
     * A non-empty description is kept as it is.
     */
    private static final String QUIESCED_SNAPSHOT_DESCRIPTION = "Quiesced snapshot created by vSAN Data Protection";
    /**
     * Process exit code used when the startup chain fails with anything other than
     * ValidationFailed. Examples are a failed session creation, a cluster monitor that did not
     * start, or a failed local site lookup.
     */
    private static int UNABLE_TO_START_MONITORING_EXIT_CODE = 100;
    /**
     * Process exit code used when the startup chain fails with ValidationFailed.
     * serviceStartupValidator raises that fault when the VC extension cannot be found.
     */
    private static int START_VALIDATION_FAILURE_EXIT_CODE = 101;

    /**
     * Steps of revertToManagedSnapshot. The ProgressJoiner gives each step its own progress
     * listener. The weights 70 and 30 add up to 100 and are exposed through getWeight, with the
     * revert weighted higher than the delete.
     */
    private enum RevertQuiescedSnapshotSteps implements OperationStep<RevertQuiescedSnapshotSteps> {
        REVERT_SNAPSHOT(70),
        DELETE_SNAPSHOT(30);

        /**
         * Fixed per constant at declaration and never changed afterwards.
         */
        private final int weight;

        RevertQuiescedSnapshotSteps(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return this.weight;
        }
    }

    /**
     * Read when operations run: the datacenter power-on switch, and the retry counts and delays
     * for VM registration, reconfiguration and snapshot revert. Package-visible, and assigned at
     * the end of the constructor.
     */
    Config config;
    /**
     * Shared future of the admin VC session. Every VC call in this class flatMaps on it, so all
     * calls reuse one session. If session creation fails, each such call fails with that same
     * error.
     */
    Future<VcSession> adminVcSessionOp;
    /**
     * Session built with the authorization client spec from ClientSpecFactory. This class only
     * hands it out through getAuthVcSession.
     */
    private Future<VcSession> authVcSessionOp;
    /**
     * PBM session future. It is created only after the admin VC session exists, because the PBM
     * client is built with that session. It is used by isPolicyEncrypted, getPolicyContent and the
     * policy validator.
     */
    private Future<PbmSession> pbmSessionOp;

    /**
     * Unauthenticated PSC session, obtained synchronously in the constructor. Its LsDomain
     * supplies the VC and PBM service URIs, and the lookup service URI stored in the site details.
     */
    private PscSession pscSession;
    /**
     * Supplies the dispatcher on which every Mapper and Recover here runs, the scheduler for
     * health reports, and the context passed to task monitoring and to the retry helper.
     */
    ExecContext execContext;

    /**
     * Site list built by the first successful listSites call and then returned as-is, without
     * contacting VC again. It is volatile so that a list written on a dispatcher thread is visible
     * to other threads. Calls that start before the first lookup finishes each query VC and each
     * overwrite it with an equivalent list.
     */
    private volatile List<Site> cachedSites;

    /**
     * Current cluster-to-hosts inventory, read through get() as a whole map. getClusters returns
     * its key set and getHosts looks clusters up in it, so lookups rely on Cluster equality. It
     * starts as an empty map, so without an update getClusters yields an empty set.
     */
    final AtomicReference<Map<Cluster, Set<Host>>> clusterHostsMap = new AtomicReference<>(new HashMap<>());
    /**
     * Inventory handlers added by addInventoryUpdateHandler. A concurrent key set lets handlers be
     * added from any thread. Adding the same handler twice keeps only one entry.
     */
    final Set<SiteProviderInventoryUpdateHandler> updateHandlers =
                                                    ConcurrentHashMap.newKeySet();

    /**
     * Builds the PSC session synchronously and everything else asynchronously. The constructor
     * therefore returns before any VC or PBM session exists, and callers reach the sessions only
     * through the futures.
     */
    @Autowired
    VcSiteProviderImpl(Config config, ExecContext execContext,
                       AuthenticationProviderResolver authnResolver,
                       LsDomainResolver lsDomainResolver) {
        // This client spec is shared by the admin VC client and the PBM client. The authorization
        // session builds a separate spec of its own.
        ClientSpec clientSpec = ClientSpecFactory.createClientSpec(config, execContext);
        PscClient lsClient = PscClient.create(clientSpec, lsDomainResolver, execContext);
        // Obtained without authentication, because it is only needed to resolve service locations.
        this.pscSession = lsClient.getUnauthenticatedSession();
        // One LsDomain supplies both the local VC URI and the PBM service URI used below.
        LsDomain lsDomain = this.pscSession.getLsDomain();

        logger.debug("Initializing VcSiteProviderImpl");
        // Health reporting starts on the scheduler before any session exists, using the configured
        // report period in seconds.
        HealthStatusReporter.startHealthReports(execContext.getScheduler(), config.getServiceHealthReportPeriodSec());

        /*
         * Create sessions and start cluster monitor
         */
        adminVcSessionOp = lsDomain.getLocalVcUri().map(new Mapper<URI, VcSession>() {
            @Override
            public VcSession apply(URI vcUri) {
                // The client and the session are created inside the mapper. A failure here fails
                // adminVcSessionOp, and through it pbmSessionOp and the startup chain.
                VcClient vcClient = VcClient.create(vcUri, clientSpec, execContext);
                return vcClient.createSession(authnResolver.getAuthProvider());
            }
        }, execContext.getDispatcher());

        // A second, separate lookup of the local VC URI. This session differs from the admin one
        // only in the client spec it uses.
        authVcSessionOp = lsDomain.getLocalVcUri().map(new Mapper<URI, VcSession>() {
            @Override
            public VcSession apply(URI vcUri) {
                ClientSpec authClientSpec = ClientSpecFactory.createVcAuthorizationClientSpec(config, execContext);
                VcClient vcClient = VcClient.create(vcUri, authClientSpec, execContext);
                return vcClient.createSession(authnResolver.getAuthProvider());
            }
        }, execContext.getDispatcher());

        // Startup chain, where each step starts only after the previous one succeeds. The steps
        // are: check the extension, start the cluster monitor with a handler bound to this
        // instance, look up the local site, and mark leftover mirrored tasks as failed. A failure
        // in any of the first three steps fails startOp. A failure in the cleanup step is logged
        // and turned into success.
        Future<Void> startOp = adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                // perform service startup validation
                return serviceStartupValidator(adminVcSession, execContext, new NoOpCancellationHandlerImpl()).flatMap(
                    new Mapper<Boolean, Future<Void>>() {
                        @Override
                        public Future<Void> apply(Boolean parameter) {
                            // start cluster monitor
                            return adminVcSession
                                    .getServerInventoryProvider()
                                    .startClusterMonitor(createClusterUpdateHandler()).flatMap(
                                            new Mapper<String, Future<Void>>() {
                                                // The String produced by startClusterMonitor is not
                                                // used; only its success moves the chain on.
                                                @Override
                                                public Future<Void> apply(String unused) {
                                                    // clean up previously orphaned mirrored tasks, ignoring failures
                                                    return getLocalSite().flatMap(new Mapper<Site, Future<Void>>() {
                                                        @Override
                                                        public Future<Void> apply(Site site) {
                                                            // Only the cleanup future is recovered. An error
                                                            // from getLocalSite just before it still fails
                                                            // startOp and leads to process exit.
                                                            return cleanupMirroredTask(site).recover(new Recover<Void>() {
                                                                @Override
                                                                public Void recover(Throwable throwable) throws Throwable {
                                                                    logger.warn(
                                                                            "Got an error when looking for or cleaning up " +
                                                                            "mirrored tasks. Ignoring failure.",
                                                                            throwable);
                                                                    // Returning null turns the cleanup failure into a
                                                                    // successful Void, so startup goes on.
                                                                    return null;
                                                                }
                                                            }, execContext.getDispatcher());
                                                        }
                                                    }, execContext.getDispatcher());
                                                }
                                            }, execContext.getDispatcher());
                        }
                    }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());

        // Acts only on failure; success does nothing. Any error sets the STARTUP_CHECK health
        // component to red with a message key matching the cause, then ends the JVM with a
        // cause-specific exit code.
        startOp.onComplete(new OnCompleteWithCheck<Void>() {
            @Override
            public void onCompleteWithCheck(Throwable error, Void unused) throws Throwable {
                if (error!= null) {
                    // ValidationFailed here comes from serviceStartupValidator. Every other error,
                    // such as a session that could not be created, takes the else branch and
                    // UNABLE_TO_START_MONITORING_EXIT_CODE.
                    if (error instanceof ValidationFailed) {
                        logger.error("DPS start-up validation failed. Shutting down DPS." , error);
                        HealthStatusReporter
                                .getReporter()
                                .setStatus(HealthStatusReporter.Component.STARTUP_CHECK,
                                        HealthStatusReporter.Status.RED,
                                        HealthStatusReporter.MessageKey.STARTUP_CHECK_FAILED);
                        // System.exit is called from a dispatcher thread and ends the whole
                        // process, not just this provider.
                        System.exit(START_VALIDATION_FAILURE_EXIT_CODE);
                    } else {
                        logger.error("Unable to start cluster monitoring, VPXD may be down." +
                                "Shutting down DPS." , error);
                        HealthStatusReporter
                                .getReporter()
                                .setStatus(HealthStatusReporter.Component.STARTUP_CHECK,
                                        HealthStatusReporter.Status.RED,
                                        HealthStatusReporter.MessageKey.UNABLE_TO_START_CLUSTER_MONITORING);
                        System.exit(UNABLE_TO_START_MONITORING_EXIT_CODE);
                    }
                }
            }
        }, execContext.getDispatcher());

        // The PBM session is chained on the admin session because PbmClient.create takes that
        // session. If the admin session fails, pbmSessionOp fails with the same error and so do
        // all policy checks.
        pbmSessionOp = adminVcSessionOp.flatMap(new Mapper<VcSession,Future<PbmSession>>() {
            @Override
            public Future<PbmSession> apply(VcSession adminVcSession) {
                return lsDomain.getLocalPbmServiceUri().map(new Mapper<URI, PbmSession>() {
                    @Override
                    public PbmSession apply(URI pbmUri) {
                        PbmClient pbmClient = PbmClient.create(pbmUri, clientSpec, adminVcSession, execContext);
                        return pbmClient.createSession(authnResolver.getAuthProvider());
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());

        this.execContext = execContext;
        this.config = config;
    }


    /**
     * Looks up the VC extension by a fixed key and yields true when it exists. A null from
     * findExtension becomes a ValidationFailed whose cause message names the key. Because it is
     * thrown inside the mapper, it fails the returned future instead of escaping this method. The
     * startup onComplete then maps it to START_VALIDATION_FAILURE_EXIT_CODE.
     */
    private Future<Boolean> serviceStartupValidator(VcSession vcSession,
                                                    final ExecContext execContext,
                                                    final CancellationHandler cancellationHandler) throws
            ValidationFailed{
        final String key = "com.vmware.vsan.dp";
        return vcSession
            .getExtensionDomain()
            .findExtension(key, cancellationHandler)
            .map(new Mapper<Extension, Boolean>() {
                @Override
                public Boolean apply(Extension extension) {
                    if (extension == null) {
                        ValidationFailed fault = new ValidationFailed();
                        fault.setFaultCause(new Exception(
                                "Unable to find DPS VC extension with key: " + key
                        ));
                        throw fault;
                    }
                    logger.debug("Discovered vSAN DPS VC extension successfully.");
                    return true;
                }
            }, execContext.getDispatcher());
    }

    /**
     * Each call builds a new VcClusterUpdateHandler bound to this provider. The constructor calls
     * it once, when starting the cluster monitor. Declared final so subclasses cannot replace the
     * handler.
     */
    final ClusterUpdateHandler createClusterUpdateHandler() {
        return new VcClusterUpdateHandler(this);
    }

    /**
     * Returns the same shared future on every call, so callers reuse the one admin session instead
     * of creating another.
     */
    public Future<VcSession> getVcSession() {
        return adminVcSessionOp;
    }

    /**
     * Returns the one shared authorization session future. Callers needing the authorization
     * client spec use this instead of getVcSession.
     */
    public Future<VcSession> getAuthVcSession() {
        return authVcSessionOp;
    }

    /**
     * Returns the one shared PBM session future. It completes only after the admin VC session has
     * been created.
     */
    public Future<PbmSession> getPbmSession() {
        return pbmSessionOp;
    }

    /**
     * The owner must be a VcTaskOwner, otherwise the Assert throws IllegalArgumentException before
     * any future exists. Once the admin session is ready, the session's task, task-monitor and
     * event domains are wrapped in a MirroredTask tied to the owner's MoRef. The site is only
     * logged.
     */
    public Future<DpsTask> createMirroredTask(final Site site, final String taskTypeId, TaskOwner owner,
                                              final String methodName, final boolean cancellable,
                                              final CancellationHandler cancellationHandler) {
        Assert.isInstanceOf(VcTaskOwner.class, owner, "Task owner must be of VcTaskOwner type.");
        logger.info("Create a mirrored VC task at site [{}] for operation [{}]", site, methodName);
        final VcTaskOwner taskOwner = (VcTaskOwner) owner;

        return adminVcSessionOp.map(new Mapper<VcSession, DpsTask>() {
            @Override
            public DpsTask apply(VcSession adminVcSession) {
                return new MirroredTask(adminVcSession.getTaskDomain(),
                        adminVcSession.getTaskMonitor(), adminVcSession.getEventDomain(), taskTypeId,
                        taskOwner.getMoRef(), methodName, cancellable, cancellationHandler, execContext);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Finds recent DPS mirrored tasks still in the queued or running state and sets them all to
     * error in one setState call, with RestoreVmOperationInterrupted as the fault. Startup runs
     * this with its failures ignored. The site argument is only logged.
     */
    public Future<Void> cleanupMirroredTask(Site site) {
        logger.info("Cleaning up mirrored tasks created by DPS at VC site [{}]", site);
        final Set<TaskInfo.State> expectedStates =
                new HashSet<>(Arrays.asList(TaskInfo.State.queued, TaskInfo.State.running));
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getTaskDomain()
                        .getRecentMirroredTasks(expectedStates)
                        .flatMap(new Mapper<Set<ManagedObjectReference>, Future<Void>>() {
                            @Override
                            public Future<Void> apply(Set<ManagedObjectReference> taskRefs) {
                                // An empty set finishes at once with a successful null, without
                                // any call to change task state.
                                if (taskRefs.isEmpty()) {
                                    // Nothing to cleanup.
                                    logger.info("No cleanup required for mirrored tasks created by DPS");
                                    return Futures.successful(null);
                                }
                                logger.info("Cleanup required for mirrored tasks previously created by DPS [{}]",
                                        taskRefs);
                                // One fault object is built and shared by every task in the set.
                                // VmodlUtils converts it to an extended fault when needed, before
                                // it is stored as the task error.
                                final Exception fault = VmodlUtils.convertToExtendedFaultIfNecessary(
                                        new RestoreVmOperationInterrupted());
                                // The whole set moves to the error state in a single call, so one
                                // failure of this call fails the entire cleanup.
                                return adminVcSession.getTaskDomain().setState(
                                        taskRefs, TaskInfo.State.error, null, fault);
                            }
                        }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Builds a one-element list describing the connected VC. From AboutInfo it takes the name, the
     * instance UUID as id and the full name as description. The details hold the UUID, the client
     * URI as host name, and the lookup service URI. The result is cached in cachedSites, so later
     * calls skip both the session wait and the AboutInfo call.
     */
    public Future<List<Site>> listSites() {
        // A non-null cache is returned directly, so site data is never refreshed for the life of
        // this provider.
        if (cachedSites != null) {
            logger.debug("Re-using cached Site information");
            return Futures.successful(cachedSites);
        }

        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<List<Site>>>() {
            @Override
            public Future<List<Site>> apply(VcSession adminVcSession) {
                return adminVcSession.getAboutInfo().flatMap(new Mapper<AboutInfo, Future <List<Site>>>() {
                    @Override
                    public Future<List<Site>> apply(AboutInfo aboutInfo) {

                        List<Site> sites = new ArrayList<>();
                        Site site = new Site();
                        site.name = aboutInfo.getName();
                        // The instance UUID is used both as the Site id and as vcUuid in the
                        // details.
                        site.id = aboutInfo.getInstanceUuid();
                        site.description = aboutInfo.getFullName();

                        VcSiteProviderDetails siteProviderDetails = new VcSiteProviderDetails();
                        siteProviderDetails.vcUuid = aboutInfo.getInstanceUuid();
                        // vcHostname holds the whole client URI string, scheme and path included,
                        // not just a host part.
                        siteProviderDetails.vcHostname = adminVcSession.getClient().getUri().toString();
                        siteProviderDetails.lsUri = pscSession.getLsDomain().getLsUri();
                        logger.info("Retrieved VC site info with host name '{}', UUID '{}' and lookup service URI '{}'",
                            siteProviderDetails.vcHostname, siteProviderDetails.vcUuid, siteProviderDetails.lsUri);
                        site.siteType = SiteType.VC;
                        site.siteProviderDetails = siteProviderDetails;

                        sites.add(site);
                        // Written before the returned future completes, so any call that starts
                        // after this point takes the cached branch.
                        cachedSites = sites;
                        return Futures.successful(sites);
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Yields the first entry of listSites, and fails with SiteNotFoundException on an empty list.
     * The first call also fills the site cache as a side effect.
     */
    public Future<Site> getLocalSite() {
        /*
         * The provider is bound to a single VC, so the first listed site is the local one.
         */
        Future<List<Site>> fSites = listSites();
        return fSites.map(new Mapper<List<Site>, Site>() {
            @Override
            public Site checkedApply(List<Site> sites) throws Exception {
                if (sites.isEmpty()) {
                    logger.error("Local Site not found");
                    throw new SiteNotFoundException("Local Site not found");
                }
                return sites.get(0);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Answers from the in-memory inventory, with no VC call, and does not use the cancellation
     * handler. The returned set is the key set of the map held at call time. A null site fails the
     * Assert synchronously.
     */
    public Future<Set<Cluster>> getClusters(Site site,
                                            CancellationHandler cancellationHandler) {
        Assert.isTrue(site != null, "Site must not be null");
        return Futures.successful(clusterHostsMap.get().keySet());
    }

    /**
     * Runs the lookup on the dispatcher through Futures.future. An unknown cluster goes to
     * vcCluster.throwNotFound inside the callable, so whatever it throws fails the returned
     * future. The null and type asserts before it still throw directly to the caller.
     */
    public Future<Set<Host>> getHosts(Site site, final Cluster cluster, CancellationHandler cancellationHandler) {
        Assert.isTrue(site != null, "Site must not be null");
        Assert.isTrue(cluster != null, "Cluster must not be null");
        Assert.isTrue(cluster instanceof VcCluster,
                "The Cluster is expected to be a VC cluster");
        final VcCluster vcCluster = (VcCluster) cluster;
        logger.info("Getting all hosts in cluster [{}]", cluster);
        return Futures.future(new Callable<Set<Host>>() {
            @Override
            public Set<Host> call() throws Exception {
                if (!clusterHostsMap.get().containsKey(cluster)) {
                    logger.error("Cluster [{}] is not found in our maps", vcCluster.getCluster());
                    vcCluster.throwNotFound();
                }
                // The set returned is the map's own value, not a copy, so callers should not
                // modify it.
                return clusterHostsMap.get().get(cluster);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Checks that the cluster contains the VSAN datastore, reads that datastore's info, and
     * returns its MoRef, name and URL. The chain starts from the handler's cancellation future.
     * The VC calls run only after that future completes successfully, and its failure fails the
     * result.
     */
    public Future<DatastoreInfo> getDatastoreInfo(Datastore datastore, Cluster cluster,
                                                  final CancellationHandler cancellationHandler)
        throws VsanDatastoreNotFoundInCluster {
        Assert.isTrue(datastore != null, "Datastore must not be null");
        Assert.isTrue(cluster != null, "Cluster must not be null");
        Assert.isTrue(datastore instanceof VcDatastore,
                "The datastore is not of type VcDatastore");
        final VcDatastore vcDatastore = (VcDatastore) datastore;
        final ManagedObjectReference dsRef = vcDatastore.getDatastore();
        Assert.isTrue(dsRef != null, "Datastore MoRef must not be null");

        Assert.isTrue(cluster instanceof VcCluster, "The cluster is not of type VcCluster");
        final VcCluster vcCluster = (VcCluster) cluster;
        logger.info("Getting info of datastore VC MoRef [{}]", dsRef);

        Future<Void> cancelOp = cancellationHandler.getCancellationFuture();
        Future<com.vmware.vim.binding.vim.Datastore.Info> dsInfoOp = cancelOp.flatMap(new Mapper<Void, Future<com.vmware.vim.binding.vim.Datastore.Info>>() {
            @Override
            public Future<com.vmware.vim.binding.vim.Datastore.Info> apply(Void unused) {
                return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<com.vmware.vim.binding.vim.Datastore.Info>>() {
                    @Override
                    public Future<com.vmware.vim.binding.vim.Datastore.Info> apply(final VcSession adminVcSession) {
                        // Asks VC whether this cluster contains the datastore as a VSAN datastore.
                        // The cancellation handler is passed on, so cancellation can end this call
                        // too.
                        Future<Boolean> fdsCheck = adminVcSession.getClusterComputeResourceDomain().clusterContainsVsanDatastore(
                                dsRef, vcCluster.getCluster(), cancellationHandler);
                        return fdsCheck.flatMap(new Mapper<Boolean, Future<com.vmware.vim.binding.vim.Datastore.Info>>() {
                            @Override
                            public Future<com.vmware.vim.binding.vim.Datastore.Info> apply(Boolean clusterContainsVsanDatastore) {

                                // Throwing inside the mapper fails the returned future with
                                // VsanDatastoreNotFoundInCluster carrying the cluster id. The
                                // exception does not escape this method.
                                if (!clusterContainsVsanDatastore) {
                                    logger.error("Could not find VSAN datastore [{}] in cluster [{}]",
                                            vcDatastore, vcCluster);
                                    throw new VsanDatastoreNotFoundInCluster(vcCluster.getId());
                                }
                                return adminVcSession.getDsDomain().getInfo(dsRef, cancellationHandler);
                            }
                        }, execContext.getDispatcher());
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());

        // Only name and URL are kept from the info. registerVm later matches an absolute vmx path
        // against that URL.
        return dsInfoOp.flatMap(new Mapper<com.vmware.vim.binding.vim.Datastore.Info, Future<DatastoreInfo>>() {
            @Override
            public Future<DatastoreInfo> apply(com.vmware.vim.binding.vim.Datastore.Info info) {
                return Futures.successful(new VcDatastoreInfo(dsRef, info.getName(), info.getUrl()));
            }
        }, execContext.getDispatcher());
    }

    /**
     * Answers from the VcHost object alone, with no VC call. A host whose name is null yields a
     * failed HostNotFound future carrying the host MoRef.
     */
    public Future<String> getHostName(Site site, Host host, CancellationHandler cancellationHandler) {
        Assert.isTrue(site != null, "Site must not be null");
        Assert.isTrue(host != null, "Host must not be null");
        Assert.isTrue(host instanceof VcHost,
                "The host is expected to be a VC Host");
        VcHost vcHost = (VcHost) host;
        logger.info("Getting hostname of host [{}] from site {}", vcHost, site);
        if (vcHost.getName() == null) {
            // A host without a known name is treated as not found
            logger.error("Host not found if name not available for host [{}] from site {}", vcHost, site);
            return Futures.failed(new HostNotFound(vcHost.getHost()));
        }
        return Futures.successful(vcHost.getName());
    }

    /**
     * Fetches the host's VSAN shared secret through the admin session's host domain, and returns
     * it as the authentication string.
     */
    public Future<String> getHostAuthentication(Site site, Host host, CancellationHandler cancellationHandler) {
        Assert.isTrue(site != null, "Site must not be null");
        Assert.isTrue(host != null, "Host must not be null");
        Assert.isTrue(host instanceof VcHost,
                "The host is expected to be a VC Host");
        final VcHost vcHost = (VcHost) host;
        logger.debug("Getting auth for host [{}] from site {}", vcHost, site);
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<String>>() {
            @Override
            public Future<String> apply(VcSession adminVcSession) {
                return adminVcSession.getHostDomain()
                        .fetchVsanSharedSecret(vcHost.getHost(), cancellationHandler);
            }
        }, execContext.getDispatcher());
    }

    /**
     * With datacenter power-on enabled, the VM's datacenter is found first and the VM is powered
     * on through the datacenter. That call's result decides between failing, a direct VM power-on,
     * or monitoring the started task. Otherwise the VM is powered on directly.
     * waitForToolsHeartbeat and toolsTimeoutSec are only logged.
     */
    public Future<Void> powerOnVm(Site site, VirtualMachine vm, boolean waitForToolsHeartbeat,
                                  int toolsTimeoutSec,
            final ProgressListener progressListener, final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to be powered on is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;

        logger.info("Powering on VM [{}] at site [{}]. "
                        + "Datacenter power on is [{}], wait for tools is [{}] "
                        + "and tools timeout is [{}] seconds",
                        vcVm, site, config.isDcPowerOn(),
                        waitForToolsHeartbeat, toolsTimeoutSec);


        if (config.isDcPowerOn()) {
            // The datacenter lookup can fail, for example when the query finds no datacenter, and
            // that failure becomes the power-on result.
            Future<ManagedObjectReference> fDcMoRef = retrieveDatacenter(vcVm.getVm(), progressListener,
                    cancellationHandler);
            return fDcMoRef.flatMap(new Mapper<ManagedObjectReference, Future<Void>>() {
                @Override
                public Future<Void> apply(final ManagedObjectReference dcRef) {

                    Future<PowerOnVmResult> fPowerOnOp = adminVcSessionOp.flatMap(new Mapper<VcSession, Future<PowerOnVmResult>>() {
                        @Override
                        public Future<PowerOnVmResult> apply(VcSession adminVcSession) {
                            // A one-element array is passed, so the result below describes exactly
                            // this VM.
                            return adminVcSession.getDcDomain().powerOnVms(dcRef,
                                    new ManagedObjectReference[] {vcVm.getVm()}, progressListener, cancellationHandler);
                        }
                    }, execContext.getDispatcher());

                    return fPowerOnOp.flatMap(new Mapper<PowerOnVmResult, Future<Void>>() {
                        @Override
                        public Future<Void> checkedApply(final PowerOnVmResult result) throws Exception {
                            // notAttempted must hold exactly one entry for the single VM passed
                            // in. Its fault is thrown, which fails the returned future with that
                            // fault.
                            if (result.getNotAttempted() != null) {
                                Assert.isTrue(result.getNotAttempted().length == 1);
                                logger.error("VM power-on failed", result.getNotAttempted()[0].getFault());
                                throw result.getNotAttempted()[0].getFault();
                            } else if (result.getRecommendations() != null) {
                                // DRS only produced recommendations, so power on the VM directly
                                logger.error("DRS in manual mode generated recommendations [{}] while attempting "
                                        + "power-on of VM [{}]. Failing..",
                                        result.getRecommendations(), vcVm.getName());
                                // This future replaces the datacenter result, so the caller sees
                                // success only if the direct power-on task succeeds.
                                return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
                                    @Override
                                    public Future<Void> apply(VcSession adminVcSession) {
                                        return adminVcSession.getVmDomain()
                                                .powerOnVm(vcVm.getVm(), null,
                                                        (TaskResultExtractor<Void>) t -> (Void) t.getResult(),
                                                        progressListener, cancellationHandler);
                                    }
                                }, execContext.getDispatcher());
                            } else {
                                // With neither notAttempted nor recommendations set, the first
                                // attempted entry's task is monitored until it ends. The extractor
                                // returns null, so only completion or failure matters.
                                final AttemptedVmInfo attempt = result.getAttempted()[0];
                                return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
                                    @Override
                                    public Future<Void> apply(VcSession adminVcSession) {
                                        return adminVcSession.getTaskMonitor().monitorTask(attempt.getTask(),
                                                new TaskResultExtractor<Void>() {
                                                    @Override
                                                    public Void extractTaskResult(TaskInfo taskInfo) {
                                                        return null;
                                                    }
                                                },
                                                progressListener,
                                                cancellationHandler, execContext);
                                    }
                                }, execContext.getDispatcher());
                            }
                        }
                    }, execContext.getDispatcher());
                }
            }, execContext.getDispatcher());
        }

        // Direct path, taken when datacenter power-on is off: one VM-level power-on task, whose
        // result is cast to Void.
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getVmDomain()
                        .powerOnVm(vcVm.getVm(), null,
                                (TaskResultExtractor<Void>) t -> (Void) t.getResult(), progressListener, cancellationHandler);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Finds the datacenter holding a VM with a single property collector query. The walk starts at
     * the VM (skipped), moves to its parent (skipped), then follows parent links through folders,
     * and only Datacenter objects are reported. Example: for a VM in folder sub under vmFolder,
     * the walk visits sub, then vmFolder, then the datacenter, which is the single object
     * returned.
     */
    private Future<ManagedObjectReference> retrieveDatacenter(
            ManagedObjectReference vmRef,
            final ProgressListener progressListener, CancellationHandler cancellationHandler) {

        logger.info("Retrieving datacenter to which VM [{}] belongs to", vmRef);

        // Recursive spec: it selects itself by name, so parent links of Folder objects are
        // followed repeatedly. At the datacenter, which is not a Folder, this Folder-typed
        // traversal stops.
        PropertyCollector.TraversalSpec folder2Parent = new PropertyCollector.TraversalSpec(
                "folder2Parent",  // name
                VmodlUtils.getVmodlType(Folder.class).getTypeName(),          // type
                "parent",     // path
                false,        // skip
                new PropertyCollector.SelectionSpec[]{
                        new PropertyCollector.SelectionSpec("folder2Parent")});
        // First hop, from the VM to its parent. skip set to true keeps that parent out of the
        // result, while the walk goes on from it.
        PropertyCollector.TraversalSpec vm2Parent = new PropertyCollector.TraversalSpec(
                "vm2Parent",  // name
                VmodlUtils.getVmodlType(com.vmware.vim.binding.vim.VirtualMachine.class).getTypeName(),          // type
                "parent",     // path
                true,         // skip
                new PropertyCollector.SelectionSpec[]{folder2Parent});

        // The VM itself is skipped as well; it only serves as the starting point.
        PropertyCollector.ObjectSpec objectSpec = new PropertyCollector.ObjectSpec(
                vmRef,            // objectRef
                true,        // skip
                new PropertyCollector.SelectionSpec[]{vm2Parent});

        // Requests no properties (all is false, path set is null), so the result carries only
        // Datacenter object references.
        PropertyCollector.PropertySpec propertySpec = new PropertyCollector.PropertySpec(
                VmodlUtils.getVmodlType(Datacenter.class).getTypeName(),  // type
                false,          // all
                null);

        PropertyCollector.FilterSpec filterSpec = new PropertyCollector.FilterSpec(
                new PropertyCollector.PropertySpec[]{propertySpec},
                new PropertyCollector.ObjectSpec[]{objectSpec},
                false);

        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<ManagedObjectReference>>() {
            @Override
            public Future<ManagedObjectReference> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getPcDomain()
                        .retrievePropertiesEx(new PropertyCollector.FilterSpec[]{filterSpec},
                        new PropertyCollector.RetrieveOptions(), cancellationHandler)
                        .map(new Mapper<PropertyCollector.RetrieveResult, ManagedObjectReference>() {
                            @Override
                            public ManagedObjectReference apply(PropertyCollector.RetrieveResult result) {
                                // Anything other than exactly one object fails the future with the
                                // Assert's IllegalArgumentException.
                                Assert.isTrue(result.getObjects().length == 1);
                                ManagedObjectReference dcRef = result.getObjects()[0].getObj();
                                return dcRef;
                            }
                        }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }


    /**
     * With guestShutdown true, the guest is asked to shut down through shutdownGuest, which takes
     * no progress listener. With false, a power-off task runs and reports progress. Both wait for
     * the admin session.
     */
    public Future<Void> powerOffVm(Site site, VirtualMachine vm, boolean guestShutdown,
                                   int guestShutdownTimeoutSec,
            final ProgressListener progressListener, final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to be powered off is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;
        logger.info("Powering off VM [{}] at site [{}]. "
                        + "Guest shutdown is [{}] and guest shutdown timeout is [{}] seconds",
                vcVm, site, guestShutdown, guestShutdownTimeoutSec);

        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                if (guestShutdown) {
                    // guestShutdownTimeoutSec is not applied to guest shutdown
                    return adminVcSession
                            .getVmDomain().shutdownGuest(vcVm.getVm(), cancellationHandler);
                } else {
                    return adminVcSession
                            .getVmDomain().powerOffVm(vcVm.getVm(),
                                    (TaskResultExtractor<Void>) t -> (Void) t.getResult(), progressListener, cancellationHandler);
                }
            }
        }, execContext.getDispatcher());
    }

    /**
     * When the vmx path is absolute, it is first converted to datastore form. The VM is then
     * registered in the given folder, resource pool and host with retries, and the new VM's config
     * is read to build a VcVirtualMachine. If the config read fails, the VM is unregistered and
     * the original error is returned, so a success always carries UUIDs and a name.
     */
    public Future<VirtualMachine> registerVm(Site site, final Cluster cluster, DatastoreInfo datastoreInfo,
                                             boolean isAbsolutePath, final String vmxPath,
                                             final String vmName, VirtualMachineLocation location,
            final ProgressListener progressListener, final CancellationHandler cancellationHandler) {
        Assert.isTrue(cluster instanceof VcCluster,
                "The cluster is not of type VcCluster");
        final VcCluster vcCluster = (VcCluster) cluster;
        Assert.isTrue(datastoreInfo instanceof VcDatastoreInfo,
                "The datastore info is not of type VcDatastoreInfo");
        final VcDatastoreInfo vcDatastoreInfo = (VcDatastoreInfo) datastoreInfo;
        Assert.isTrue(location instanceof VcVirtualMachineLocation,
                "The VM location is not of type VcVirtualMachineLocation");
        final VcVirtualMachineLocation vcVmLocation = (VcVirtualMachineLocation) location;

        logger.info("Registering VM with name [{}] at site [{}] from path [{}] in location [{}]",
                vmName, site.name, vmxPath, vcVmLocation);
        // A relative path is passed to registerVm unchanged. An absolute one is converted against
        // the datastore URL, which can fail with InvalidVmNamespacePath or an Assert error.
        Future<String> fvmxPath = isAbsolutePath ? fixupVmxPath(site, vcCluster, vcDatastoreInfo, vmxPath,
                cancellationHandler) : Futures.successful(vmxPath);
        return fvmxPath.flatMap(new Mapper<String, Future<VirtualMachine>>() {
            @Override
            public Future<VirtualMachine> apply(final String relativeVmxPath) {
                return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<VirtualMachine>>() {
                    @Override
                    public Future<VirtualMachine> apply(final VcSession adminVcSession) {
                        // A Supplier, so that each retry starts a fresh register task instead of
                        // reusing a finished future.
                        Supplier<Future<ManagedObjectReference>> registerVmOp = new Supplier<Future<ManagedObjectReference>>() {
                            @Override
                            public Future<ManagedObjectReference> get() {
                                return adminVcSession
                                        .getVmDomain()
                                        .registerVm(relativeVmxPath, vmName, false,
                                                vcVmLocation.getFolder(),
                                                vcVmLocation.getResourcePool(),
                                                vcVmLocation.getHost(), (TaskResultExtractor<ManagedObjectReference>) t -> (ManagedObjectReference) t.getResult(),
                                                progressListener, cancellationHandler);
                            }
                        };

                        // Retries follow the configured count and delay in seconds, and the
                        // caller's cancellation handler is also given to the retry helper.
                        Future<ManagedObjectReference> fRegVmMoRef =
                                Utils.executeSupplierWithRetries(registerVmOp,
                                        config.getVmRegistrationRetriesDelaySec(),
                                        TimeUnit.SECONDS,
                                        config.getVmRegistrationRetries(),
                                        execContext, cancellationHandler);
                        return fRegVmMoRef.flatMap(new Mapper<ManagedObjectReference, Future<VirtualMachine>>() {
                            @Override
                            public Future<VirtualMachine> apply(final ManagedObjectReference vmMoRef) {
                                logger.info("Register operation of VM name [{}] with path [{}] in location [{}] was successful",
                                        vmName, vmxPath, location);

                                // get the config info (UUIDs and name) of the new VM
                                CancellationHandler noOpCancellationHandler = new NoOpCancellationHandlerImpl();
                                // With the no-op handler, the caller's cancellation does not reach
                                // this lookup or the unregister in the recovery path.
                                return adminVcSession.getVmDomain().getVmConfigInfo(vmMoRef, noOpCancellationHandler)
                                        .map(new Mapper<ConfigInfo, VirtualMachine>() {
                                    @Override
                                    public VirtualMachine apply(ConfigInfo configInfo) {
                                        logger.info("Retrieved config info of VM [{}]: [{}] ", vmMoRef, configInfo);
                                        // The VM name comes from the VM's config info, not from
                                        // the vmName argument.
                                        return new VcVirtualMachine(vmMoRef, configInfo.getInstanceUuid(),
                                                configInfo.getUuid(), configInfo.getName());
                                    }
                                }, execContext.getDispatcher()).recoverWith(createRecoverGetConfigFailed(
                                        adminVcSession, vmMoRef, noOpCancellationHandler), execContext.getDispatcher());

                            }
                        }, execContext.getDispatcher());
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Builds the recovery for a config read that failed after registration. It unregisters the VM
     * and always ends with the original error. If unregistering fails, the inner recover rethrows
     * the original error, and the following map is skipped because the future has already failed.
     * If unregistering succeeds, the map throws the original error. In both cases the unregister
     * outcome is only logged.
     */
    private Recover<Future<VirtualMachine>> createRecoverGetConfigFailed(final VcSession vcSession,
                                                                         final ManagedObjectReference vmRef,
                                                                         final CancellationHandler cancellationHandler) {
        return new Recover<Future<VirtualMachine>>() {
            @Override
            public Future<VirtualMachine> recover(final Throwable originalError) throws Throwable {
                /*
                 * VM was registered successfully but we could not fetch
                 * VM config info. Try to unregister the VM.
                 */
                logger.warn("Unable to fetch config info of VM [{}]. Will unregister VM.", vmRef, originalError);
                return vcSession
                        .getVmDomain()
                        .unregisterVm(vmRef, cancellationHandler)
                        .recover(new Recover<VirtualMachine>() {
                            @Override
                            public VirtualMachine recover(Throwable throwable) throws Throwable {
                                /*
                                 * If unregister failed, just log and throw the original error.
                                 */
                                logger.warn("Unregistering VM [{}] failed with an error which will be ignored " +
                                        "(Failing the operation with original error)", vmRef, throwable);
                                // Rethrowing the original error, not the unregister error, keeps
                                // the caller's failure about the config read.
                                throw originalError;
                            }
                        }, execContext.getDispatcher())
                        .map(new Mapper<VirtualMachine, VirtualMachine>() {
                            @Override
                            public VirtualMachine checkedApply(VirtualMachine unused) throws Throwable {
                                /*
                                 * Successfully unregistered the VM, so just fail with the original error.
                                 */
                                logger.warn("Unregistered VM [{}] successfully. " +
                                                "Failing the operation with original error.", vmRef);
                                // Reached only after a successful unregister. Throwing turns that
                                // success into the original failure.
                                throw originalError;
                            }
                        }, execContext.getDispatcher());
            }
        };
    }


    /**
     * Unregisters the VM from inventory through the admin session, without starting a
     * progress-reporting task. The site is only used in the log message.
     */
    @Override
    public Future<Void> unregisterVm(Site site, VirtualMachine vm,
            final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to be unregistered is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;
        logger.info("Unregistering VM MoRef [{}] with name [{}] at site [{}]",
                vcVm.getVm(), vm.getName(), site.name);
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getVmDomain().unregisterVm(vcVm.getVm(), cancellationHandler);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Destroys the VM with a VC task that reports progress to the listener. As in unregisterVm,
     * the site only appears in the log.
     */
    @Override
    public Future<Void> deleteVm(Site site, VirtualMachine vm, final ProgressListener progressListener,
                                 final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to be deleted is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;
        logger.info("Deleting VM MoRef [{}] with name [{}] at site [{}]",
                vcVm.getVm(), vm.getName(), site.name);
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getVmDomain().destroyVm(vcVm.getVm(), (TaskResultExtractor<Void>) t -> (Void) t.getResult(),
                                progressListener, cancellationHandler);
            }
        }, execContext.getDispatcher());
    }

    /**
     * Reads the VM's devices and promotes only disks whose native unmanaged linked clone flag is
     * true; a null flag counts as false. With no devices or no such disks, the future succeeds
     * without starting a task. Example: three disks with flags true, null and false give a promote
     * call for one disk.
     */
    public Future<Void> promoteDisks(Site site, final VirtualMachine vm,
                                final ProgressListener progressListener, final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to promote is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;
        logger.debug("Check if VM MoRef [{}] with name [{}] at site [{}] has promotable disks",
                vcVm.getVm(), vcVm.getName(), site.name);
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession
                        .getVmDomain().getVmConfigInfo(vcVm.getVm(), cancellationHandler)
                        .flatMap(new Mapper<ConfigInfo, Future<Void>>() {
                            @Override
                            public Future<Void> apply(ConfigInfo configInfo) {
                                List<VirtualDisk> disks = new ArrayList<>();
                                // The device array can be null, which the check below treats like
                                // an empty list.
                                VirtualDevice[] devices = configInfo.getHardware().device;
                                if (devices != null) {
                                    for (VirtualDevice device : devices) {
                                        if (device instanceof VirtualDisk) {
                                            VirtualDisk disk = (VirtualDisk) device;
                                            // Unmanaged linked clone disks are the promotable ones
                                            Boolean isLinkedClone = disk.getNativeUnmanagedLinkedClone();
                                            if (isLinkedClone != null && isLinkedClone) {
                                                logger.debug("VM [{}] has a promotable disk with key [{}]",
                                                        vcVm.getName(), disk.key);
                                                disks.add(disk);
                                            }
                                        }
                                    }
                                }
                                if (disks.isEmpty()) {
                                    logger.debug("VM [{}] has no promotable disks. Skipping promote..",
                                            vcVm.getName());
                                    return Futures.successful(null);
                                }
                                // All promotable disks go into a single promote task, not one task
                                // per disk.
                                return adminVcSession
                                        .getVmDomain().promoteDisks(vcVm.getVm(), disks.toArray(new VirtualDisk[disks.size()]),
                                                (TaskResultExtractor<Void>) t -> (Void) t.getResult(), progressListener, cancellationHandler);
                            }
                        }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Builds one ConfigSpec that applies the policy to the VM and to all its disks, optionally
     * renames the VM, and rewires its NICs. Before that, it checks that the VM's encryption state
     * and the policy agree. The network map is fetched only when a target network is given, and
     * the final reconfigure task runs with configured retries.
     */
    public Future<Void> reconfigureVm(Site site, VirtualMachine vm, final ReconfigureParams params,
            final ProgressListener progressListener, final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                       "The VM to be reconfigured is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;

        logger.info("Reconfiguring VM [{}] at site [{}]", vcVm, site);

        final ConfigSpec configSpec = new ConfigSpec();
        // The same one-element profile array is set on the VM and on each disk's device spec, so
        // the VM and all its disks get the same policy.
        ProfileSpec[] profileSpecs = new ProfileSpec[1];

        // These asserts run before any future is created, so a missing or wrong policy throws
        // IllegalArgumentException to the caller directly.
        Assert.isTrue(params.policy != null, "Policy cannot be null");
        Assert.isTrue(params.policy instanceof PbmStoragePolicy,
                    "The storage policy is not of type PbmStoragePolicy");
        final PbmStoragePolicy pbmPolicy = (PbmStoragePolicy) params.policy;
        logger.info("Associating VM [{}] with policy ID [{}]", vcVm, pbmPolicy);

        DefinedProfileSpec profileSpec = new DefinedProfileSpec();
        // Only the profile's unique id is placed in the spec; the policy's name is used just for
        // logs and faults.
        profileSpec.setProfileId(pbmPolicy.getProfile().getUniqueId());
        profileSpecs[0] = profileSpec;
        configSpec.setVmProfile(profileSpecs);

        // A null or empty name leaves the VM's current name untouched.
        if (params.name != null && !params.name.isEmpty()) {
            logger.info("Renaming VM with name [{}] as [{}]", vcVm.getName(), params.name);
            configSpec.setName(params.name);
        }

        final ManagedObjectReference networkRef;
        if (params.network != null) {
            // This network check also runs synchronously, before any future exists.
            Assert.isTrue(params.network instanceof VcVirtualMachineNetwork,
                        "The network is not of type VcVirtualMachineNetwork");
            networkRef = ((VcVirtualMachineNetwork) params.network).getNetwork();
        } else {
            networkRef = null;
        }

        // Without a target network the map stays null. The NIC loop below then disconnects every
        // NIC instead of attaching one.
        final Future<Map<ManagedObjectReference, NetworkInfo>> fNetworkInfo = ((networkRef != null) ?
                       retrieveNetworksInfo(site, cancellationHandler) : Futures.successful(null));
        return fNetworkInfo.flatMap(new Mapper<Map<ManagedObjectReference, NetworkInfo>, Future<Void>>() {
            @Override
            public Future<Void> apply(final Map<ManagedObjectReference, NetworkInfo> networkMap) {
                return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
                    @Override
                    public Future<Void> apply(final VcSession adminVcSession) {

                        // The config info is read fresh for this call. Its keyId and device list
                        // drive both the encryption checks and the device edits.
                        final Future<ConfigInfo> fConfigInfo = adminVcSession.getVmDomain().getVmConfigInfo(vcVm.getVm(), cancellationHandler);

                        return fConfigInfo.flatMap(new Mapper<ConfigInfo, Future<Void>>() {
                            @Override
                            public Future<Void> checkedApply(final ConfigInfo configInfo) throws Exception {
                                // Encryption rules: an encrypted VM (keyId set) with a
                                // non-encrypting policy fails with PolicyNotEncrypted. A VM that
                                // is unencrypted or only partly encrypted, given an encrypting
                                // policy, needs a snapshot query. Every other combination passes
                                // with a null snapshot result.
                                Future<SnapshotInfo> fSnapshotInfo = isPolicyEncrypted(pbmPolicy, cancellationHandler)
                                   .flatMap(new Mapper<Boolean, Future<SnapshotInfo>>() {
                                      @Override
                                      public Future<SnapshotInfo> apply(Boolean isPolicyEncrypted) {
                                               /*
                                                * Check if VM is encrypted and policy is not an encrypted one.
                                                */
                                          if ((configInfo.keyId != null) && !isPolicyEncrypted) {
                                              logger.error("Attempting to reconfigure encrypted VM [{}] with a " +
                                                       "non encrypted policy [{}]. Failing reconfigure..",
                                                        vcVm.getName(), pbmPolicy.getName());

                                              throw new PolicyNotEncrypted(pbmPolicy.getName(), vcVm.getName());
                                          }

                                          Future<SnapshotInfo> fSnapInfo = Futures.successful(null);
                                          boolean vmNotFullyEncrypted = isVmNotFullyEncrypted(configInfo);
                                          if (vmNotFullyEncrypted && isPolicyEncrypted) {
                                              logger.debug("Reconfiguring unencrypted or partially encrypted VM [{}] " +
                                                       "with an encrypted policy [{}]. Checking if there are any managed " +
                                                       "snapshots..", vcVm.getName(), pbmPolicy.getName());

                                              // A non-null SnapshotInfo from this query makes the
                                              // next step fail with ManagedSnapshotsFound.
                                              fSnapInfo = adminVcSession.getVmDomain()
                                                         .querySnapshotTree(vcVm.getVm(), cancellationHandler);
                                          }
                                          return fSnapInfo;
                                      }
                                }, execContext.getDispatcher());

                                return fSnapshotInfo.flatMap(new Mapper<SnapshotInfo, Future<Void>>() {
                                    @Override
                                    public Future<Void> apply(final SnapshotInfo info) {

                                        // Null means either that no snapshot query was needed or
                                        // that the query returned no snapshot info.
                                        if (info != null) {
                                            logger.error("VM [{}] has managed snapshots. Failing reconfigure with " +
                                                   "policy [{}] from non encrypted to encrypted state",
                                                   vcVm.getName(), pbmPolicy.getName());
                                            throw new ManagedSnapshotsFound(vcVm.getVm(), vcVm.getName());
                                        }

                                        logger.debug("VM [{}] does not have managed snapshots. Proceeding with reconfigure..",
                                                vcVm.getName());

                                        /*
                                         * - reconfigure disks
                                         * - reconfigure network
                                         */
                                        final List<VirtualDeviceSpec> deviceSpecs = new ArrayList<>();
                                        // Only the first Ethernet card in device order is attached
                                        // to the target network. Later cards are set not to start
                                        // connected.
                                        boolean isFirstNic = true;
                                        for (VirtualDevice device : configInfo.getHardware().getDevice()) {
                                            // Each disk gets an edit spec that carries the shared
                                            // profile array, which applies the policy per disk.
                                            if (device instanceof VirtualDisk
                                                    && (params.policy != null)) {
                                                logger.info("Associating disk key [{}] in VM [{}] with following policy [{}]",
                                                        device.getKey(), vcVm, params.policy);

                                                VirtualDeviceSpec deviceSpec = new VirtualDeviceSpec();
                                                deviceSpec.setDevice(device);
                                                deviceSpec.setProfile(profileSpecs);
                                                deviceSpec.setOperation(VirtualDeviceSpec.Operation.edit);
                                                deviceSpecs.add(deviceSpec);
                                            } else if (device instanceof VirtualEthernetCard) {
                                                VirtualEthernetCard networkDevice = (VirtualEthernetCard) device;
                                                logger.info("Reconfiguring NIC [{}] present in VM [{}]", networkDevice, vcVm);
                                                // isFirstNic is cleared before the network lookup.
                                                // So even if the first NIC is skipped for an
                                                // unsupported type, the remaining NICs are still
                                                // disconnected.
                                                if (isFirstNic && networkMap != null) {
                                                    isFirstNic = false;
                                                    // A network missing from the site map fails the
                                                    // whole reconfigure with NetworkNotFound before any
                                                    // task starts.
                                                    if (!networkMap.containsKey(networkRef)) {
                                                        logger.error("Network [{}] to reconfigure restored VM [{}] " +
                                                                        "not present in site [{}]",
                                                                networkRef, ((VcVirtualMachine) vm).getVm(), site);
                                                        throw new NetworkNotFound(networkRef);
                                                    }
                                                    NetworkInfo networkInfo = networkMap.get(networkRef);
                                                    logger.info("Attaching network [{}] to NIC [{}] in VM [{}] by replacing " +
                                                            "existing network [{}]", networkRef, networkDevice, vcVm,
                                                            device.getBacking());
                                                    // The backing is chosen by the MoRef's type. A
                                                    // distributed port group gets a port connection
                                                    // built from the switch UUID and port group key. A
                                                    // plain network gets a backing by name and
                                                    // reference. An opaque network gets one by its id
                                                    // and type. Each supported case also sets the card
                                                    // to start connected.
                                                    if (networkRef.getType().equals(VmodlUtils.getVmodlType(
                                                            DistributedVirtualPortgroup.class).getWsdlName())) {
                                                        // switchUuid can be null here if the port group's
                                                        // switch had no entry when the network map was
                                                        // built.
                                                        PortConnection port = new PortConnection(networkInfo.switchUuid,
                                                                networkInfo.portGroupKey, null, 0);

                                                        VirtualEthernetCard.DistributedVirtualPortBackingInfo dvsRecoveredBackingInfo =
                                                                new VirtualEthernetCard.DistributedVirtualPortBackingInfo(port);
                                                        device.setBacking(dvsRecoveredBackingInfo);
                                                        device.getConnectable().setStartConnected(true);
                                                    } else if (networkRef.getType().equals(VmodlUtils.getVmodlType(
                                                            Network.class).getWsdlName())) {
                                                        String networkName = networkInfo.name;

                                                        VirtualEthernetCard.NetworkBackingInfo networkBackingInfo =
                                                                new VirtualEthernetCard.NetworkBackingInfo(networkName,
                                                                        false, networkRef, false);
                                                        device.setBacking(networkBackingInfo);
                                                        device.getConnectable().setStartConnected(true);
                                                    } else if (networkRef.getType().equals(VmodlUtils.getVmodlType(
                                                            OpaqueNetwork.class).getWsdlName())) {
                                                        String opaqueNetworkId = networkInfo.opaqueNetworkId;
                                                        String opaqueNetworkType = networkInfo.opaqueNetworkType;

                                                        VirtualEthernetCard.OpaqueNetworkBackingInfo nsxNetworkBackingInfo =
                                                                new VirtualEthernetCard.OpaqueNetworkBackingInfo(
                                                                        opaqueNetworkId, opaqueNetworkType);
                                                        device.setBacking(nsxNetworkBackingInfo);
                                                        device.getConnectable().setStartConnected(true);
                                                    } else {
                                                        // continue skips adding an edit spec, so this NIC
                                                        // keeps its current backing and connection settings.
                                                        logger.error("VM [{}] cannot be connected to " +
                                                                  "a network [{}] with unsupported type", vcVm, networkRef);
                                                        /*
                                                         * Ignore this device in case of unsupported backing to continue
                                                         * with restore
                                                         */
                                                        continue;
                                                    }
                                                } else {
                                                    /*
                                                     * All other NICs are disconnected.
                                                     */
                                                    logger.info("Disconnecting NIC [{}] present in VM [{}]", networkDevice, vcVm);
                                                    // Only the start-connected flag changes; the NIC
                                                    // keeps its existing backing.
                                                    device.getConnectable().setStartConnected(false);
                                                }

                                                // Every NIC that reaches here, attached or
                                                // disconnected, is sent as an edit of the device
                                                // object read from the VM's config.
                                                VirtualDeviceSpec deviceSpec = new VirtualDeviceSpec();
                                                deviceSpec.setOperation(VirtualDeviceSpec.Operation.edit);
                                                deviceSpec.setDevice(device);
                                                deviceSpecs.add(deviceSpec);
                                            }
                                        }

                                        // With no disks and no NICs, deviceChange stays unset, and
                                        // only the profile and any rename are applied.
                                        if (!deviceSpecs.isEmpty()) {
                                            logger.info("Reconfiguring devices using the spec [{}]", deviceSpecs);
                                            configSpec.setDeviceChange(deviceSpecs.toArray(
                                                    new VirtualDeviceSpec[deviceSpecs.size()]));
                                        }
                                        // The same ConfigSpec is sent on every retry; the supplier
                                        // only starts a new reconfigure task.
                                        Supplier<Future<Void>> reconfigureVmOp = new Supplier<Future<Void>>() {
                                            @Override
                                            public Future<Void> get() {
                                                return adminVcSession
                                                        .getVmDomain().reconfigureVm(vcVm.getVm(), configSpec,
                                                                (TaskResultExtractor<Void>) t -> (Void) t.getResult(),
                                                                progressListener, cancellationHandler);
                                            }
                                        };
                                        // Retry reconfigure VM
                                        return Utils.executeSupplierWithRetries(reconfigureVmOp,
                                                config.getVmReconfigurationRetriesDelaySec(), TimeUnit.SECONDS,
                                                config.getVmReconfigurationRetries(),
                                                execContext, cancellationHandler);
                                    }
                                }, execContext.getDispatcher());
                            }
                        }, execContext.getDispatcher());
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Check if the storage policy is an encrypted one.
     * @param policy - Storage policy to check if encryption is enabled.
     * @param cancellationHandler - Cancellation handler.
     * @return True if enabled, false otherwise.
     */
    Future<Boolean> isPolicyEncrypted(final PbmStoragePolicy policy,
                                      final CancellationHandler cancellationHandler) {
        logger.debug("Check if the policy [{}] is an encryption storage policy", policy.getName());

        // Asks PBM for the IO filters of the policy's profile. The policy counts as encrypting if
        // any filter's type equals the ENCRYPTION name. A null filter list together with a fault
        // fails the future with that fault. A null list with no fault, or filters without
        // ENCRYPTION, yields false.
        return pbmSessionOp.flatMap(new Mapper<PbmSession, Future<Boolean>>() {
            @Override
            public Future<Boolean> apply(PbmSession pbmSession) {
                Future<ProfileToIofilterMap> ioFiltersQueryOp = pbmSession.getPbmProfileDomain()
                        .queryIOFiltersFromProfileId(policy.getProfile(), cancellationHandler);

                return ioFiltersQueryOp.map(new Mapper<ProfileToIofilterMap, Boolean>() {
                    @Override
                    public Boolean checkedApply(ProfileToIofilterMap map) throws Exception {
                        // When iofilters is non-null, any fault in the map is not looked at.
                        if (map.iofilters != null) {
                            for (IofilterInfo filterInfo : map.iofilters) {
                                if (filterInfo.filterType.equals(IofilterInfo.FilterType.ENCRYPTION.name())) {
                                    logger.debug("Policy [{}] is an encryption storage policy",  policy.getName());
                                    return true;
                                }
                            }
                        } else if (map.fault != null) {
                            logger.error("Retrieving policy's IO filters failed with:", map.fault);
                            throw map.fault;
                        }
                        logger.debug("Policy [{}] is not an encryption storage policy",  policy.getName());
                        return false;
                    }
                }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Returns the policy's content as text, as PBM renders it for the given VSAN datastore acting
     * as placement hub. Site and cluster are used only for the type check and logging. The PBM
     * call starts only after the admin session has completed.
     */
    @Override
    public Future<String> getPolicyContent(Site site, Cluster cluster, DatastoreInfo datastoreInfo,
                                           StoragePolicy policy, final CancellationHandler cancellationHandler) {
        Assert.isTrue(policy instanceof PbmStoragePolicy,
                "Storage policy not of type PbmStoragePolicy");
        final PbmStoragePolicy pbmPolicy = (PbmStoragePolicy) policy;
        logger.info("Retrieving policy content for the policy [{}] at site [{}]", pbmPolicy, site);

        Assert.isTrue(cluster instanceof VcCluster, "Cluster is not of type VcCluster");
        final VcCluster vcCluster = (VcCluster) cluster;

        Assert.isTrue(datastoreInfo instanceof VcDatastoreInfo,
                "The datastore info is not of type VcDatastoreInfo");
        final VcDatastoreInfo vcDatastoreInfo = (VcDatastoreInfo) datastoreInfo;
        final ManagedObjectReference vsanDsRef = vcDatastoreInfo.getDatastore();
        Assert.isTrue(vsanDsRef != null, "VSAN datastore cannot be null");


        return adminVcSessionOp.flatMap(
                new Mapper<VcSession, Future<String>>() {
                    @Override
                    public Future<String> checkedApply(final VcSession adminVcSession) throws Exception {
                        logger.info("Using given datastore [{}] present in cluster [{}]",
                                vcDatastoreInfo, vcCluster);
                        // The hub is built from the datastore MoRef's type and value strings,
                        // which identify the datastore to PBM.
                        PlacementHub hub = new PlacementHub(vsanDsRef.getType(), vsanDsRef.getValue());
                        return pbmSessionOp.flatMap(new Mapper<PbmSession, Future<String>>() {
                            @Override
                            public Future<String> apply(PbmSession pbmSession) {
                                return pbmSession.getPbmProfileDomain()
                                        .retrieveContentAsString(pbmPolicy.getProfile(), hub,
                                                cancellationHandler);
                            }
                        }, execContext.getDispatcher());
                    }
                }, execContext.getDispatcher());
    }

    /**
     * Matches only VcSiteProviderDetails instances; null and other detail types give false.
     */
    @Override
    public boolean canProcessDetails(SiteProviderDetails details) {
        return (details instanceof VcSiteProviderDetails);
    }

    /**
     * Feeds the handler the current cluster map before adding it to updateHandlers, so it starts
     * with the latest inventory. A null handler fails the Assert. Adding a handler again calls it
     * again, but the set keeps one entry.
     */
    public void addInventoryUpdateHandler(SiteProviderInventoryUpdateHandler handler) {
        Assert.notNull(handler, "Site provider inventory handler must not be null");
        logger.info("Initializing handler [{}] with latest cluster inventory", handler);
        // Initialize the handler with the latest copy before registering it
        handler.handleClustersInventoryUpdate(clusterHostsMap.get());
        updateHandlers.add(handler);
        logger.info("Added update handler [{}]", handler);
    }

    /**
     * Converts an absolute VM namespace path on the datastore into a VC datastore
     * path of the form "[datastoreName] relativePath".
     * @return the relative vmx path
     */
    private Future<String> fixupVmxPath(Site site, VcCluster vcCluster,
                                        VcDatastoreInfo vcDatastoreInfo,
                                        String absoluteVmxPath,
                                       CancellationHandler cancellationHandler) {
        // A null path fails here synchronously, before the returned future exists.
        Assert.isTrue(absoluteVmxPath != null,
                "The absolute vmx path cannot be null");
        logger.info("Fixing vmx path [{}] in cluster [{}] at site [{}]",
                absoluteVmxPath, vcCluster, site);

        final ManagedObjectReference vsanDsRef = vcDatastoreInfo.getDatastore();
        Assert.isTrue(vsanDsRef != null, "VSAN datastore cannot be null");

        // Runs once the admin session is ready; the conversion itself is only string and regex
        // work on the datastore URL and the path.
        return adminVcSessionOp.map(new Mapper<VcSession, String>() {
            @Override
            public String checkedApply(VcSession parameter) throws Exception {
                String dsName = vcDatastoreInfo.getDatastoreName();
                String dsUrl = vcDatastoreInfo.getDatastoreUrl();
                Assert.isTrue(dsUrl != null, "Datastore's URL cannot be NULL");
                logger.info("Using datastore [{}] with URL [{}]", dsName, dsUrl);
                // Only surrounding whitespace is removed; nothing else in the URL changes.
                String normDsUrl = dsUrl.trim();
                logger.info("Datastore URL [{}] has been normalized to [{}]", dsUrl, normDsUrl);
                Assert.isTrue(normDsUrl != null, "Normalized datastore's URL cannot be NULL");
                String urlPatternToMatch = "ds\\:\\/\\/(.*)";
                Pattern urlMatch = Pattern.compile(urlPatternToMatch);
                Matcher urlMatcher = urlMatch.matcher(normDsUrl);
                Assert.isTrue(urlMatcher.matches(), "Datastore URL is of incorrect format");
                String dsPath = urlMatcher.group(1);
                // The datastore path becomes the start of a regular expression, and the whole vmx
                // path must match it. So the vmx path has to begin with exactly that datastore
                // path.
                String vmxPatternToMatch = dsPath + "(.*)";
                Pattern vmxMatch = Pattern.compile(vmxPatternToMatch);
                String normAbsoluteVmxPath = absoluteVmxPath.trim();
                logger.info("Absolute vmx path [{}] has been normalized to [{}]",
                        absoluteVmxPath, normAbsoluteVmxPath);
                Assert.isTrue(normAbsoluteVmxPath != null, "The normalized absolute vmx path cannot be null");
                Matcher vmxMatcher = vmxMatch.matcher(normAbsoluteVmxPath);
                if (!vmxMatcher.matches()) {
                    logger.error("Invalid VM namespace path [{}] returned by call to DPD's createImage in " +
                                    "cluster [{}] at site [{}]", absoluteVmxPath, vcCluster, site);
                    // Thrown inside the mapper, so the returned future fails with
                    // InvalidVmNamespacePath carrying the unmodified input path.
                    throw new InvalidVmNamespacePath(absoluteVmxPath);
                }
                String pathToVm = vmxMatcher.group(1);
                // A single space separates the bracketed datastore name from the relative path.
                String vmxPath = "[" + dsName + "]" + " " + pathToVm;
                logger.info("The absolute vmx path [{}] has been converted to relative vmx path [{}]",
                        absoluteVmxPath, vmxPath);
                return vmxPath;
            }
        }, execContext.getDispatcher());
    }

    /**
     * Information about a network.
     */
    private class NetworkInfo {
        /**
         * Only the fields for the entity's type are filled: name for networks; name, port group
         * key and switch UUID for port groups; opaque id and type for opaque networks. All other
         * fields stay null, and switches get an entry whose fields are all null.
         */
        String name;            // Name of the network
        String switchUuid;      // UUID of the switch corresponding to the port group
        String portGroupKey;    // Key of the port group
        String opaqueNetworkId; // ID of the opaque network
        String opaqueNetworkType; // Type of opaque network
    }

    /**
     * Retrieve the information of DVS switches, Dvs Portgroups, Networks and
     * Opaque networks.
     * @param site - Site on which the info to be retrieved.
     * @param cancellationHandler - Cancellation handler.
     * @return Map of network references to their network info
     */
    private Future<Map<ManagedObjectReference, NetworkInfo>> retrieveNetworksInfo(Site site, final CancellationHandler cancellationHandler) {
        logger.info("Retrieve info of networks in site [{}]", site);

        // Gathers name, switch, port group and opaque network data for every network entity under
        // every datacenter, in one property collector query from the root folder. Returns a map
        // keyed by MoRef, which reconfigureVm uses to confirm that the target network exists and
        // to build the NIC backing.
        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Map<ManagedObjectReference, NetworkInfo>>>() {
            @Override
            public Future<Map<ManagedObjectReference, NetworkInfo>> apply(final VcSession adminVcSession) {
                return adminVcSession.getRootFolder()
                    .flatMap(new Mapper<ManagedObjectReference, Future<Map<ManagedObjectReference, NetworkInfo>>>() {
                        @Override
                        public Future<Map<ManagedObjectReference, NetworkInfo>> apply(final ManagedObjectReference rootFolder) {
                            // Refers by name to the recursive folder traversal defined below,
                            // which is what lets that traversal refer to itself.
                            PropertyCollector.SelectionSpec recursiveFolderSpec = new PropertyCollector.SelectionSpec(
                                    RECURSIVE_FOLDER_SPEC);

                            // Goes from a datacenter into its network folder, then back into the
                            // recursive folder walk for that folder's contents.
                            PropertyCollector.TraversalSpec datacenterSpec = new PropertyCollector.TraversalSpec(
                                    TRAVERSAL_SPEC,  // name
                                    VmodlUtils.getVmodlType(Datacenter.class).getTypeName(),          // type
                                    NETWORK_FOLDER,     // path
                                    false,        // skip
                                    new PropertyCollector.SelectionSpec[]{recursiveFolderSpec});

                            // Walks childEntity of every folder, selecting itself for nested
                            // folders and datacenterSpec for datacenters. Example path: root
                            // folder, a datacenter, its network folder, a subfolder, then the port
                            // group inside it.
                            PropertyCollector.TraversalSpec folderSpec = new PropertyCollector.TraversalSpec();
                            folderSpec.setName(recursiveFolderSpec.getName());
                            folderSpec.setPath(CHILD_ENTITY);
                            folderSpec.setType(VmodlUtils.getVmodlType(Folder.class).getTypeName());
                            folderSpec.setSkip(false);
                            folderSpec.setSelectSet(new PropertyCollector.SelectionSpec[]{recursiveFolderSpec, datacenterSpec});

                            // The walk starts at the root folder. The root is none of the
                            // requested types, so it adds nothing to the result.
                            PropertyCollector.ObjectSpec[] objSpec = {new PropertyCollector.ObjectSpec(rootFolder,
                                    false, new PropertyCollector.SelectionSpec[]{folderSpec})};

                            // One property spec per type: name for networks; uuid for switches;
                            // key, owning switch and name for port groups; summary for opaque
                            // networks.
                            PropertyCollector.PropertySpec[] propertySpecs = {
                                    VmodlUtils.createPropertySpec(new String[]{"name"}, Network.class),
                                    VmodlUtils.createPropertySpec(new String[]{"uuid"}, DistributedVirtualSwitch.class),
                                    VmodlUtils.createPropertySpec(new String[]{"key", "config.distributedVirtualSwitch", "name"}, DistributedVirtualPortgroup.class),
                                    VmodlUtils.createPropertySpec(new String[]{"summary"}, OpaqueNetwork.class)
                            };

                            PropertyCollector.FilterSpec filterSpec = new PropertyCollector.FilterSpec(
                                    propertySpecs, objSpec, false);

                            PropertyCollector.RetrieveOptions options = new PropertyCollector.RetrieveOptions();

                            return adminVcSession.getPcDomain()
                                    .retrievePropertiesEx(new PropertyCollector.FilterSpec[]{filterSpec},
                                            options, cancellationHandler)
                                    .map(new Mapper<PropertyCollector.RetrieveResult, Map<ManagedObjectReference, NetworkInfo>>() {
                                        @Override
                                        public Map<ManagedObjectReference, NetworkInfo> apply(
                                                PropertyCollector.RetrieveResult result) {
                                            logger.info("Retrieved required properties for networks [{}]");
                                            // Populate the DVS switch UUIDs
                                            Map<ManagedObjectReference, String> switchUuidMap = new HashMap<>();
                                            // First pass: map each switch MoRef to its UUID, so
                                            // the port group pass can resolve its switch wherever
                                            // switches appear in the result. Switches are
                                            // recognized by the VmwareDistributedVirtualSwitch
                                            // type name.
                                            for (PropertyCollector.ObjectContent content : result.getObjects()) {
                                                if (content.getObj().getType().equals(
                                                        VmodlUtils.getVmodlType(VmwareDistributedVirtualSwitch.class).getWsdlName())) {
                                                    for (DynamicProperty prop : content.getPropSet()) {
                                                        if (prop.getName().equals("uuid")) {
                                                            logger.info("Adding entry for DVS switch [{}] with UUID [{}]",
                                                                    content.getObj(), prop.getVal());
                                                            switchUuidMap.put(content.getObj(), (String) prop.getVal());
                                                        }
                                                    }
                                                }
                                            }

                                            // Gather all the required information for networks, port groups and opaque networks
                                            Map<ManagedObjectReference, NetworkInfo> networkMap = new HashMap<>();
                                            // Second pass: every returned object gets a
                                            // NetworkInfo, switches included, filled from the
                                            // properties that match its type.
                                            for (PropertyCollector.ObjectContent content : result.getObjects()) {
                                                NetworkInfo info = new NetworkInfo();
                                                if (content.getObj().getType().equals(
                                                        VmodlUtils.getVmodlType(Network.class).getWsdlName())) {
                                                    for (DynamicProperty prop : content.getPropSet()) {
                                                        // Doing strict validation to catch any new properties
                                                        Assert.isTrue(prop.getName().equals("name"));
                                                        logger.debug("Retrieved property 'name' of network [{}]. Value is [{}]",
                                                                content.getObj(), prop.getVal());
                                                        info.name = (String) prop.getVal();
                                                    }
                                                } else if (content.getObj().getType().equals(
                                                        VmodlUtils.getVmodlType(DistributedVirtualPortgroup.class).getWsdlName())) {
                                                    for (DynamicProperty prop : content.getPropSet()) {
                                                        switch (prop.getName()) {
                                                            case "key":
                                                                logger.debug("Retrieved property 'key' of DVS port group [{}]. Value is [{}]",
                                                                        content.getObj(), prop.getVal());
                                                                info.portGroupKey = (String)prop.getVal();
                                                                break;
                                                            case "name":
                                                                logger.debug("Retrieved property 'name' of DVS port group [{}]. Value is [{}]",
                                                                        content.getObj(), prop.getVal());
                                                                info.name = (String)prop.getVal();
                                                                break;
                                                            case "config.distributedVirtualSwitch": {
                                                                logger.debug("Retrieved property 'config.distributedVirtualSwitch' of " +
                                                                                "DVS port group [{}]. Value is [{}]", content.getObj(), prop.getVal());

                                                                // The property value is the switch MoRef. Without a
                                                                // first-pass entry, switchUuid stays null and only
                                                                // an error is logged.
                                                                if (switchUuidMap.containsKey(prop.getVal())) {
                                                                    info.switchUuid = switchUuidMap.get(prop.getVal());
                                                                    logger.debug("Retrieved switch UUID [{}] associated with port group [{}]",
                                                                            info.switchUuid, content.getObj());
                                                                } else {
                                                                    logger.error("Cannot find DVS switch corresponding to port group [{}]", content.getObj());
                                                                }
                                                                break;
                                                            }
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                } else if (content.getObj().getType().equals(
                                                        VmodlUtils.getVmodlType(OpaqueNetwork.class).getWsdlName())) {
                                                    for (DynamicProperty prop : content.getPropSet()) {
                                                        switch (prop.getName()) {
                                                            case "summary": {
                                                                logger.debug("Retrieved property 'summary' of NSX network [{}]. Value is [{}]",
                                                                        content.getObj(), prop.getVal());
                                                                // Only id and type are copied from the summary;
                                                                // reconfigureVm turns them into the opaque network
                                                                // backing.
                                                                OpaqueNetwork.Summary summary = (OpaqueNetwork.Summary)prop.getVal();
                                                                info.opaqueNetworkId = summary.getOpaqueNetworkId();
                                                                info.opaqueNetworkType = summary.getOpaqueNetworkType();
                                                                break;
                                                            }
                                                            default:
                                                                break;
                                                        }
                                                    }
                                                }
                                                // The map is keyed by the object's MoRef, so
                                                // reconfigureVm looks networks up by the same
                                                // reference it was given.
                                                networkMap.put(content.getObj(), info);
                                            }
                                            return networkMap;
                                        }
                                    }, execContext.getDispatcher());
                        }
                    }, execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Type checks and filter building run synchronously, so a wrong type throws InvalidArgument or
     * IllegalArgumentException to the caller before any future. One property collector call then
     * checks that the folder and resource pool exist, plus the host and network when given; a
     * missing object is mapped to a specific fault. Last, PBM checks the policy id and fills in
     * the policy name.
     */
    public Future<Void> validateParams(VirtualMachineLocation vmTargetLocation,
                                       VirtualMachineNetwork vmNetwork,
                                       StoragePolicy vmTargetPolicy,
                                       final CancellationHandler cancellationHandler) {
        logger.info("Validating restored VM's target location [{}], target network [{}] and target policy [{}]",
                vmTargetLocation, vmNetwork, vmTargetPolicy);

        Assert.isTrue(vmTargetLocation instanceof VcVirtualMachineLocation,
                "The VM location is not of type VcVirtualMachineLocation");
        Assert.isTrue(vmNetwork instanceof VcVirtualMachineNetwork,
                "The  VM network is not of type VcVirtualMachineNetwork");
        Assert.isTrue(vmTargetPolicy instanceof PbmStoragePolicy,
                "The storage policy is not of type PbmStoragePolicy");
        final VcVirtualMachineLocation vcVmLocation = (VcVirtualMachineLocation) vmTargetLocation;
        final VcVirtualMachineNetwork vcVmNetwork = (VcVirtualMachineNetwork) vmNetwork;
        final PbmStoragePolicy pbmPolicy = (PbmStoragePolicy) vmTargetPolicy;


        // Holds one filter per entity to check, all sent in a single property collector call
        // below.
        final List<PropertyCollector.FilterSpec> filterSpecs = new ArrayList<>();

        // Compares the MoRef's type string with the Folder WSDL name. For example, a resource pool
        // reference passed as the folder fails here.
        if (!vcVmLocation.getFolder().getType().equals(VmodlUtils.getVmodlType(Folder.class).getWsdlName())) {
            logger.error("Validation failed. VM location's folder is of wrong type [{}]",
                    vcVmLocation.getFolder().getType());
            throw new InvalidArgument("Folder");
        } else {
            logger.debug("Configuring validation for folder ref [{}]", vcVmLocation.getFolder());
            // skip is false and there is no traversal, so only this object is examined. The empty
            // property spec means the call only proves that the object exists.
            PropertyCollector.ObjectSpec folderObjectSpec = new PropertyCollector.ObjectSpec(
                    vcVmLocation.getFolder(), false, null);
            PropertyCollector.PropertySpec folderPropertySpec = new PropertyCollector.PropertySpec(
                    VmodlUtils.getVmodlType(Folder.class).getTypeName(), false, null);

            PropertyCollector.FilterSpec folderFilterSpec = new PropertyCollector.FilterSpec(
                    new PropertyCollector.PropertySpec[]{folderPropertySpec},
                    new PropertyCollector.ObjectSpec[]{folderObjectSpec}, false);

            filterSpecs.add(folderFilterSpec);
        }

        if (!vcVmLocation.getResourcePool().getType().equals(VmodlUtils.getVmodlType(ResourcePool.class).getWsdlName())) {
            logger.error("Validation failed. VM location's resource pool is of wrong type [{}]",
                    vcVmLocation.getResourcePool().getType());
            throw new InvalidArgument("Resource Pool");
        } else {
            logger.debug("Configuring validation for resource pool ref [{}]", vcVmLocation.getResourcePool());
            PropertyCollector.ObjectSpec rpObjectSpec = new PropertyCollector.ObjectSpec(
                    vcVmLocation.getResourcePool(), false, null);

            PropertyCollector.PropertySpec rpPropertySpec =  new PropertyCollector.PropertySpec(
                    VmodlUtils.getVmodlType(ResourcePool.class).getTypeName(), false, null);

            PropertyCollector.FilterSpec rpFilterSpec = new PropertyCollector.FilterSpec(
                    new PropertyCollector.PropertySpec[]{rpPropertySpec},
                    new PropertyCollector.ObjectSpec[]{rpObjectSpec}, false);

            filterSpecs.add(rpFilterSpec);

        }

        // The host is optional; a null host adds no filter.
        if (vcVmLocation.getHost() != null) {
            if (!vcVmLocation.getHost().getType().equals(VmodlUtils.getVmodlType(HostSystem.class).getWsdlName())) {
                logger.error("Validation failed. VM location's host is of wrong type [{}]",
                        vcVmLocation.getHost().getType());
                throw new InvalidArgument("Host");
            } else {
                logger.debug("Configuring validation for host ref [{}]", vcVmLocation.getHost());
                PropertyCollector.ObjectSpec hostObjectSpec = new PropertyCollector.ObjectSpec(
                        vcVmLocation.getHost(), false, null);

                PropertyCollector.PropertySpec hostPropertySpec =  new PropertyCollector.PropertySpec(
                        VmodlUtils.getVmodlType(HostSystem.class).getTypeName(), false, null);

                PropertyCollector.FilterSpec hostFilterSpec = new PropertyCollector.FilterSpec(
                        new PropertyCollector.PropertySpec[]{hostPropertySpec},
                        new PropertyCollector.ObjectSpec[]{hostObjectSpec}, false);

                filterSpecs.add(hostFilterSpec);
            }
        }

        if (vcVmNetwork.getNetwork() != null) {
            // The property spec type must match the referenced object's kind, so it is taken from
            // the same comparison that validates that kind.
            TypeName typeName = null;
            if (vcVmNetwork.getNetwork().getType().equals(VmodlUtils.getVmodlType(Network.class).getWsdlName())) {
                typeName = VmodlUtils.getVmodlType(Network.class).getTypeName();
            } else if (vcVmNetwork.getNetwork().getType().equals(
                    VmodlUtils.getVmodlType(DistributedVirtualPortgroup.class).getWsdlName())) {
                typeName = VmodlUtils.getVmodlType(DistributedVirtualPortgroup.class).getTypeName();
            } else if (vcVmNetwork.getNetwork().getType().equals(VmodlUtils.getVmodlType(OpaqueNetwork.class).getWsdlName())) {
                typeName = VmodlUtils.getVmodlType(OpaqueNetwork.class).getTypeName();
            } else {
                logger.error("Validation failed. VM's network is of wrong type [{}]",
                        vcVmNetwork.getNetwork().getType());
                // A reference of any other type is rejected here, before the property collector is
                // called.
                throw new InvalidArgument("Network");
            }
            logger.debug("Configuring validation for network ref [{}]", vcVmNetwork.getNetwork());
            PropertyCollector.ObjectSpec networkObjectSpec = new PropertyCollector.ObjectSpec(
                    vcVmNetwork.getNetwork(), false, null);

            PropertyCollector.PropertySpec networkPropertySpec =  new PropertyCollector.PropertySpec(
                    typeName, false, null);

            PropertyCollector.FilterSpec networkFilterSpec = new PropertyCollector.FilterSpec(
                    new PropertyCollector.PropertySpec[]{networkPropertySpec},
                    new PropertyCollector.ObjectSpec[]{networkObjectSpec}, false);

            filterSpecs.add(networkFilterSpec);
        }

        logger.debug("Created filter specs [{}]", Arrays.toString(filterSpecs.toArray()));

        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(final VcSession adminVcSession) {
                final PropertyCollector.FilterSpec[] filterSpecArray =
                        filterSpecs.toArray(new PropertyCollector.FilterSpec[0]);
                logger.debug("Performing validation using filter specs [{}]", Arrays.toString(filterSpecArray));

                Future<PropertyCollector.RetrieveResult> retrieveResultOp = adminVcSession.getPcDomain()
                        .retrievePropertiesEx(filterSpecArray, new PropertyCollector.RetrieveOptions(), cancellationHandler);

                // Property collector failures are translated first. On success, the result goes to
                // the profile validator, which does not read it and only checks the policy.
                return retrieveResultOp.recover(createRecoverRetrieveProperties(vcVmLocation, vcVmNetwork),
                                                execContext.getDispatcher())
                        .flatMap(createProfileIdValidator(pbmPolicy, cancellationHandler), execContext.getDispatcher());
            }
        }, execContext.getDispatcher());
    }

    /**
     * Returns a mapper that asks PBM for the content of the policy's profile. InvalidArgument on
     * profileId becomes PolicyNotFound with the policy id. Any other error becomes
     * ValidationFailed, with the error as cause when it is an Exception. On success, exactly one
     * profile is expected, and its name is written into the caller's policy object.
     */
    private Mapper<PropertyCollector.RetrieveResult, Future<Void>> createProfileIdValidator(final PbmStoragePolicy
                                                                                            pbmPolicy,
                                                                                           final CancellationHandler
                                                                                           cancellationHandler)
            throws PolicyNotFound, ValidationFailed {
        return new Mapper<PropertyCollector.RetrieveResult, Future<Void>>() {
            @Override
            public Future<Void> apply(PropertyCollector.RetrieveResult result) {
                Future<Profile[]> retrieveContentOp = pbmSessionOp.flatMap(new Mapper<PbmSession, Future<Profile[]>>() {
                    @Override
                    public Future<Profile[]> apply(PbmSession pbmSession) {
                        logger.debug("Validating policy [{}]", pbmPolicy.getProfile());
                        return pbmSession.getPbmProfileDomain()
                                .retrieveContent(new ProfileId[]{pbmPolicy.getProfile()}, cancellationHandler);
                    }
                }, execContext.getDispatcher());

                return retrieveContentOp.recover(new Recover<Profile[]>() {
                    @Override
                    public Profile[] recover(Throwable throwable) throws Throwable {
                        if (throwable instanceof InvalidArgument) {
                            InvalidArgument invArgError = (InvalidArgument) throwable;
                            if (invArgError.getInvalidProperty().equals("profileId")) {
                                logger.error("Policy [{}] not found", pbmPolicy.getProfile());
                                throw new PolicyNotFound(pbmPolicy.getId());
                            }
                        }
                        logger.error("Call to PBM to do pre-validation failed with unknown error, rethrowing",
                                throwable);
                        ValidationFailed fault = new ValidationFailed();
                        // A Throwable that is not an Exception, such as an Error, gives a
                        // ValidationFailed without a cause.
                        if (throwable instanceof Exception) {
                            fault.setFaultCause((Exception) throwable);
                        }
                        throw fault;
                    }
                }, execContext.getDispatcher())
                        .map(new Mapper<Profile[], Void>() {
                            @Override
                            public Void apply(Profile[] profiles) {
                                // One profile id was requested, so any other count fails the
                                // future with IllegalArgumentException.
                                Assert.isTrue(profiles.length == 1, "Result should contain only one entry");
                                // This changes the caller's PbmStoragePolicy. Later log messages
                                // and faults that read the policy name, such as
                                // PolicyNotEncrypted, use this value.
                                pbmPolicy.setName(profiles[0].name);
                                logger.info("Validation of restored VM's target location is successful");
                                return null;
                            }
                        }, execContext.getDispatcher());
            }
        };
    }

    /**
     * Maps a ManagedObjectNotFound to the fault for the missing entity by comparing the missing
     * object's type, not its reference. The order is folder, resource pool, host, network. For
     * example, a missing object of the resource pool's type yields ResourcePoolNotFound with the
     * location's pool. Unmatched types, and all other errors, become ValidationFailed.
     */
    private Recover<PropertyCollector.RetrieveResult> createRecoverRetrieveProperties(final VcVirtualMachineLocation vcVmLocation,
                                                                                      final VcVirtualMachineNetwork vcVmNetwork)
            throws FolderNotFound, ResourcePoolNotFound, HostNotFound, NetworkNotFound, ValidationFailed {
        return new Recover<PropertyCollector.RetrieveResult>() {
            @Override
            public PropertyCollector.RetrieveResult recover(Throwable throwable) throws Throwable {
                if (throwable instanceof ManagedObjectNotFound) {
                    ManagedObjectNotFound monfError = (ManagedObjectNotFound) throwable;
                    if (monfError.getObj().getType().equals(vcVmLocation.getFolder().getType())) {
                        logger.error("Folder [{}] not found", vcVmLocation.getFolder());
                        throw new FolderNotFound(vcVmLocation.getFolder());
                    } else if (monfError.getObj().getType().equals(vcVmLocation.getResourcePool().getType())) {
                        logger.error("Resource pool [{}] not found", vcVmLocation.getResourcePool());
                        throw new ResourcePoolNotFound(vcVmLocation.getResourcePool());
                    } else if (monfError.getObj().getType().equals(VmodlUtils.getVmodlType(HostSystem.class).getWsdlName())) {
                        logger.error("Host [{}] not found", vcVmLocation.getHost());
                        throw new HostNotFound(vcVmLocation.getHost());
                    } else if (monfError.getObj().getType().equals(vcVmNetwork.getNetwork().getType())) {
                        throw new NetworkNotFound(vcVmNetwork.getNetwork());
                    }
                    // Reached when the missing object's type matches none of the four kinds; the
                    // original fault becomes the cause.
                    logger.error("Call to property collector to do pre-validation failed with unknown error, rethrowing",
                            throwable);
                    ValidationFailed fault = new ValidationFailed();
                    fault.setFaultCause(monfError);
                    throw fault;
                }
                logger.error("Call to property collector to do pre-validation failed with unknown error, rethrowing",
                        throwable);
                ValidationFailed fault = new ValidationFailed();
                if (throwable instanceof Exception) {
                    fault.setFaultCause((Exception) throwable);
                }
                throw fault;
            }
        };

    }

    /**
     * Finds a snapshot by name in the VM's snapshot tree and reverts to it with configured
     * retries. It then either deletes the snapshot or renames it to the quiesced name. Progress is
     * split between the revert and delete steps through the joiner. A missing snapshot fails with
     * ManagedSnapshotNotFound before any revert starts.
     */
    @Override
    public Future<Void> revertToManagedSnapshot(final VirtualMachine vm, final String snapshotName,
                                                final Boolean deleteSnapshot,
                                                final ProgressListener progressListener,
                                                final CancellationHandler cancellationHandler) {
        Assert.isTrue(vm instanceof VcVirtualMachine,
                "The VM to be reverted is not a VC VM");
        final VcVirtualMachine vcVm = (VcVirtualMachine) vm;
        logger.info("Reverting VM [{}] to managed snapshot [{}]", vm, snapshotName);

        // One joiner covers the whole operation; each step reports through the listener it hands
        // out for that step.
        @SuppressWarnings("unchecked")
        final ProgressJoiner<RevertQuiescedSnapshotSteps> progressJoiner =
                ProgressJoinerImpl.create(RevertQuiescedSnapshotSteps.class, progressListener);

        return adminVcSessionOp.flatMap(new Mapper<VcSession, Future<Void>>() {
            @Override
            public Future<Void> apply(VcSession adminVcSession) {
                return adminVcSession.getVmDomain().querySnapshotTree(vcVm.getVm(), cancellationHandler)
                        .flatMap(new Mapper<SnapshotInfo, Future<Void>>() {
                            @Override
                            public Future<Void> apply(SnapshotInfo info) {
                                // The search returns the first match in depth-first order. With
                                // duplicate names, a match under an earlier root wins over one
                                // under a later root.
                                final SnapshotTree snapshot = retrieveSnapshot(info.getRootSnapshotList(), snapshotName);
                                if (snapshot == null) {
                                    logger.error("No snapshot with given name [{}] found for VM [{}]",
                                            snapshotName, vm);
                                    throw new ManagedSnapshotNotFound(vcVm.getVm(), vcVm.getName(), snapshotName);
                                }

                                // A Supplier, so that each retry starts a new revert task. The
                                // extractor only logs and returns null.
                                Supplier<Future<Void>> revertToSnapshotOp = new Supplier<Future<Void>>() {
                                    @Override
                                    public Future<Void> get() {
                                        return adminVcSession.getVmDomain().revertToSnapshot(snapshot.getSnapshot(), null,
                                                true, new TaskResultExtractor<Void>() {
                                                    @Override
                                                    public Void extractTaskResult(TaskInfo taskInfo) {
                                                        logger.info("Reverted VM [{}] to managed snapshot [{}]",
                                                                vm, snapshotName);
                                                        return null;
                                                    }
                                                }, progressJoiner.getOpProgressListener(RevertQuiescedSnapshotSteps.REVERT_SNAPSHOT),
                                                cancellationHandler);
                                    }
                                };


                                    // Retry count and delay come from config, and the caller's
                                    // cancellation handler is also given to the retry helper.
                                    Future<Void> revertToSnapshopWithRetriesOp = Utils.executeSupplierWithRetries(
                                            revertToSnapshotOp,
                                            config.getRevertToManagedSnapshotRetriesDelaySec(),
                                            TimeUnit.SECONDS,
                                            config.getRevertToManagedSnapshotRetries(),
                                            execContext, cancellationHandler);

                                return revertToSnapshopWithRetriesOp.flatMap(new Mapper<Void, Future<Void>>() {
                                                @Override
                                                public Future<Void> apply(Void parameter) {
                                                    // When deletion is requested, the remove task's
                                                    // future becomes the result, and the rename below
                                                    // does not run.
                                                    if (deleteSnapshot) {
                                                        logger.info("Deleting snapshot [{}] after revert VM [{}] was successful",
                                                                snapshot.getName(), vm);

                                                        return adminVcSession.getVmDomain()
                                                                .removeSnapshot(snapshot.getSnapshot(), false, true,
                                                                        new TaskResultExtractor<Void>() {
                                                                            @Override
                                                                            public Void extractTaskResult(TaskInfo taskInfo) {
                                                                                logger.info("Deleted snapshot [{}]", snapshot.getName());
                                                                                return null;
                                                                            }
                                                                        },
                                                                        progressJoiner.getOpProgressListener(RevertQuiescedSnapshotSteps.DELETE_SNAPSHOT),
                                                                        cancellationHandler);

                                                    }
                                                    // With no delete task, the delete step's listener is
                                                    // set to 100 directly, since no task will report it.
                                                    // The snapshot is then renamed to the quiesced name,
                                                    // keeping a non-empty description.
                                                    progressJoiner.getOpProgressListener(RevertQuiescedSnapshotSteps.DELETE_SNAPSHOT).onProgressUpdated(100);
                                                    return adminVcSession.getVmDomain()
                                                            .renameSnapshot(snapshot.getSnapshot(),
                                                                    QUIESCED_SNAPSHOT_NAME,
                                                                    snapshot.getDescription().isEmpty() ? QUIESCED_SNAPSHOT_DESCRIPTION :
                                                                            snapshot.getDescription(), cancellationHandler);
                                                }
                                            }, execContext.getDispatcher());
                            }
                        }, execContext.getDispatcher());
            }}, execContext.getDispatcher());
    }

    /**
     * Depth-first search by name through the snapshot forest; a null array returns null. Example:
     * roots [A], where A's children are [B, C]. A does not match, so the search recurses into [B,
     * C]. B has no children and returns null, and C is returned.
     */
    private SnapshotTree retrieveSnapshot(SnapshotTree[] trees, String snapshotName) {
        if (trees == null) {
            return null;
        }

        for (SnapshotTree tree : trees) {
            if (tree.getName().equals(snapshotName)) {
                return tree;
            }

            SnapshotTree result = retrieveSnapshot(tree.getChildSnapshotList(), snapshotName);
            if (result != null) {
                return result;
            }
        }

        return null;
    }

    /**
     * Checks whether the VM has no encryption key, or whether any of its disks
     * lacks an encryption key in its backing.
     * @param configInfo - Config info of the VM.
     * @return True if VM is not encrypted, or partially encrypted, False otherwise.
     */
    private boolean isVmNotFullyEncrypted(ConfigInfo configInfo) {
        // A VM without a keyId counts as unencrypted. Otherwise the VM counts as fully encrypted
        // unless some disk with a FlatVer2, SeSparse or SparseVer2 backing lacks a keyId. Disks
        // with other backings, and non-disk devices, do not change the answer. Example: keyId set,
        // with one flat disk that has a key and one SeSparse disk without, gives true.
        if (configInfo.keyId == null) {
            /* VM is not yet encrypted */
            logger.debug("VM [{}] is not encrypted", configInfo.name);
            return true;
        }
        // The first disk lacking a key ends the scan with true; later devices are not examined.
        for (VirtualDevice device : configInfo.getHardware().device) {
            if (!(device instanceof VirtualDisk)) {
                continue;
            }
            VirtualDisk disk = (VirtualDisk) device;
            if (disk.backing instanceof VirtualDisk.FlatVer2BackingInfo) {
                VirtualDisk.FlatVer2BackingInfo backingInfo = (VirtualDisk.FlatVer2BackingInfo) disk.backing;
                if (backingInfo.getKeyId() == null) {
                    logger.debug("VM [{}] is partially encrypted", configInfo.name);
                    return true;
                }
            } else if (disk.backing instanceof VirtualDisk.SeSparseBackingInfo) {
                VirtualDisk.SeSparseBackingInfo backingInfo = (VirtualDisk.SeSparseBackingInfo) disk.backing;
                if (backingInfo.getKeyId() == null) {
                    logger.debug("VM [{}] is partially encrypted", configInfo.name);
                    return true;
                }
            } else if (disk.backing instanceof VirtualDisk.SparseVer2BackingInfo) {
                VirtualDisk.SparseVer2BackingInfo backingInfo = (VirtualDisk.SparseVer2BackingInfo) disk.backing;
                if (backingInfo.getKeyId() == null) {
                    logger.debug("VM [{}] is partially encrypted", configInfo.name);
                    return true;
                }
            }

        }
        logger.debug("VM [{}] is fully encrypted", configInfo.name);
        return false;
    }
}
