/*
 * Keeps an in-memory inventory of vSAN clusters, each holding per-host DPD clients, in step with
 * the site provider, and serves DPD domains from it. The constructor registers an update handler.
 * Each inventory update first fetches the local site asynchronously. It then adds new vSAN
 * clusters, reconciles the hosts of known ones, and drops clusters that turned non-vSAN or no
 * longer appear. Monitoring failures are kept in a shared error reference that getDomains checks
 * first, and validateCluster goes through getDomains. When a cluster cache file is configured, a
 * cache writer saves snapshots of the inventory built by filterClusterModel.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vsandp.dps.CacheWriter;
import com.vmware.vsandp.dps.async.OnCompleteWithCheck;
import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.providers.siteProvider.Site;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProvider;
import com.vmware.vsandp.dps.providers.siteProvider.SiteProviderInventoryUpdateHandler;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;
import com.vmware.vsandp.dps.rm.dpdcluster.CacheJsonModel.JsonCluster;
import com.vmware.vsandp.dps.rm.dpdcluster.CacheJsonModel.JsonClustersEntry;
import com.vmware.vsandp.dps.rm.dpdcluster.CacheJsonModel.JsonHost;
import com.vmware.vsandp.dps.task.CancellationHandler;

import java.io.FileNotFoundException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * The main entry point to VSAN DPD REST clients representing DPD cluster
 */
public class DpdClusterRemoteManagerImpl implements DpdClusterRemoteManager {
    private static final Logger logger = LoggerFactory.getLogger(DpdClusterRemoteManagerImpl.class);

    private final Config config;
    /**
     * Not final because it is only created when a cluster cache file is configured; otherwise it
     * stays null.
     */
    private CacheWriter cacheWriter;
    private final ExecContext execContext;
    private final SiteProvider siteProvider;
    /**
     * Last monitoring failure, or null. The update handler writes it on the dispatcher and
     * getDomains reads it on caller threads, hence the atomic reference. A successful local site
     * fetch clears it.
     */
    private AtomicReference<Throwable> clusterMonitoringError = new AtomicReference<>();
    /**
     * Maps cluster id to cluster info, holding only vSAN-enabled clusters. It is a concurrent map
     * because the update handler, getDomains and the cache writer snapshot can use it at the same
     * time.
     */
    private final Map<String, DpdClusterInfo> clusterInventory = new ConcurrentHashMap<>();

    /**
     * Constructs this manager
     *
     * @param config VSAN DPS configuration
     * @param siteProvider site provider
     * @param execContext execution context
     */
    public DpdClusterRemoteManagerImpl(
            final Config config,
            final SiteProvider siteProvider,
            final ExecContext execContext) {
        // Spring Assert throws IllegalArgumentException on null, so no manager is built without
        // its collaborators.
        Assert.notNull(config, "Config must be specified");
        Assert.notNull(siteProvider, "Site provider must be specified");
        Assert.notNull(execContext, "Execution context must be specified");

        this.config = config;
        this.siteProvider = siteProvider;
        this.execContext = execContext;

        // Cache writing is optional. The writer gets filterClusterModel as the source of each
        // snapshot, together with the configured frequency in seconds and the shared scheduler.
        if (config.getClusterCacheFile() != null) {
            cacheWriter = new CacheWriter();
            try {
                cacheWriter.startCacheWriter(
                    () -> filterClusterModel(),
                    config.getClusterCacheFile(),
                    config.getClusterCacheFreqSec(),
                    execContext.getScheduler());
            } catch (FileNotFoundException e) {
                logger.error("Cluster cache writer error", e);
                // Always fails, so a cache file that cannot be opened ends construction with an
                // IllegalArgumentException after being logged.
                Assert.isTrue(false);
            }
        }

        // Only registration happens during construction; the handler bodies run later, whenever
        // the site provider reports an inventory update or error.
        siteProvider.addInventoryUpdateHandler(
                new SiteProviderInventoryUpdateHandler() {

            @Override
            public void handleClustersInventoryUpdate(
                    Map<Cluster, Set<Host>> clusterHostsMap) {
                // New DPD hosts need the local site for their credentials, so reconciliation waits
                // for it and then runs on the dispatcher.
                siteProvider.getLocalSite().onComplete(new OnCompleteWithCheck<Site>() {

                    @Override
                    public void onCompleteWithCheck(
                            Throwable siteError,
                            Site site)
                    throws Throwable {
                        // Without a site nothing is reconciled: the inventory stays as it was, and
                        // the recorded error makes getDomains fail until a later fetch succeeds.
                        if (siteError != null) {
                            logger.error("Unable to get local site while updating"
                                    + " DPD clusters, cached information may be stale",
                                    siteError);
                            clusterMonitoringError.set(siteError);
                            return;
                        }
                        // Clears any earlier error, including one recorded by handleError, once a
                        // site fetch succeeds.
                        clusterMonitoringError.set(null);

                        for (Entry<Cluster, Set<Host>> updateEntry :
                                clusterHostsMap.entrySet()) {
                            Cluster updateCluster = updateEntry.getKey();
                            Set<Host> updateHosts = updateEntry.getValue();

                            logger.info("Processing update cluster {}, hosts {}, site {}",
                                    updateCluster, updateHosts, site);

                            DpdClusterInfo existingCluster =
                                    clusterInventory.get(updateCluster.getId());
                            // A cluster new to the inventory is added only when vSAN is enabled,
                            // and it is created together with all of its reported hosts.
                            if (existingCluster == null) {
                                if (updateCluster.getVsanEnabled()) {
                                    // Add new vSAN cluster
                                    addDpdCluster(site, updateCluster, updateHosts);
                                } else {
                                    // Not interested in non-vSAN clusters
                                    logger.debug("Ignoring non-vSAN cluster {}, site {}",
                                            updateCluster, site);
                                }
                            } else {
                                // A known cluster that no longer has vSAN enabled is removed from
                                // the inventory and shut down.
                                if (!updateCluster.getVsanEnabled()) {
                                    // Remove changed-to-non-vSAN cluster
                                    logger.info("Removing changed-to-non-vSAN cluster {}, "
                                            + "site {}", updateCluster, site);
                                    removeDpdCluster(site, updateCluster.getId());
                                } else {
                                    // Add cluster hosts
                                    Set<String> updateHostIds = updateHosts.stream()
                                            .map(updateHost -> updateHost.getId())
                                            .collect(Collectors.toSet());
                                    // After removeAll the set holds only host ids new to the
                                    // cluster. Example: known {h1, h2} and update {h2, h3} leaves
                                    // {h3} to add.
                                    updateHostIds.removeAll(
                                            existingCluster.getClusterHosts());
                                    updateHostIds.forEach(updateHostId -> {
                                        // Add host
                                        Host host = updateHosts
                                                .stream()
                                                .filter(updateHost ->
                                                        updateHost.getId()
                                                            == updateHostId)
                                                .findFirst()
                                                .orElse(null);
                                        // Every id came from updateHosts, so a missing match is
                                        // treated as a broken invariant and throws.
                                        Assert.notNull(host, "Update host must be found");
                                        logger.info("Adding update DPD host id {}, cluster {},"
                                                + " site {}", updateHostId, updateCluster, site);
                                        addDpdHost(site, existingCluster, host);
                                    });

                                    // Remove invalid (invisible or nonexistent) cluster hosts
                                    Set<String> invHostIds =
                                            new HashSet<>(existingCluster.getClusterHosts());
                                    // The set is rebuilt because the removeAll above mutated it,
                                    // and the full update ids are needed to find departed hosts.
                                    // In the example, removing {h2, h3} from the known hosts
                                    // leaves {h1} to remove.
                                    updateHostIds = updateHosts
                                            .stream()
                                            .map(updateHost ->
                                                updateHost.getId())
                                            .collect(Collectors.toSet());
                                    invHostIds.removeAll(updateHostIds);
                                    invHostIds.forEach(invHostId -> {
                                        // Remove host
                                        logger.info("Removing update DPD host id {}, cluster {},"
                                        + " site {}", invHostId, updateCluster, site);
                                        removeDpdHost(site, existingCluster, invHostId);
                                    });

                                    // Update hosts
                                    updateHosts.stream().forEach(host -> {
                                        // Every reported host, including ones just added, is
                                        // passed on so that changed host data reaches the cluster.
                                        // A false result is only logged and the loop continues.
                                        if (!existingCluster.updateHost(host.getId(), host)) {
                                            logger.warn("Failed to update DPD host id {}, cluster {},"
                                            + " site {}", host.getId(), updateCluster, site);
                                        }
                                    });
                                }
                            }
                        }

                        // Remove invalid cached clusters
                        Set<String> invClusterIds = new HashSet<>(clusterInventory.keySet());
                        // Each update map is treated as the complete cluster set: a known cluster
                        // missing from it is removed and shut down. Non-vSAN clusters in the map
                        // were never stored, so they are unaffected.
                        Set<String> updateClusterIds = clusterHostsMap
                                .keySet()
                                .stream()
                                .map(updateCluster -> updateCluster.getId())
                                .collect(Collectors.toSet());
                        invClusterIds.removeAll(updateClusterIds);
                        invClusterIds.forEach(invClusterId -> {
                            // Remove cluster
                            removeDpdCluster(site, invClusterId);
                        });
                    }
                }, execContext.getDispatcher());
            }

            @Override
            public void handleError(Throwable error) {
                // Only records the error. The inventory is kept, but getDomains fails until a
                // later successful site fetch clears the error.
                logger.error("Unable to monitor vSAN clusters for site provider {}",
                        siteProvider, error);
                clusterMonitoringError.set(error);
            }
        });
    }

    /**
     * Filters out the model to be saved into the cache file
     *
     * @return the JSON clusters entry
     */
    private JsonClustersEntry filterClusterModel() {
        // Filter out the model to be saved
        Set<JsonCluster> jsonClusters = new HashSet<>();
        // Iterates the live concurrent map, whose iteration is weakly consistent, so a cluster
        // added or removed during the snapshot may or may not appear.
        clusterInventory.values().forEach(dpdCluster -> {
            Set<JsonHost> jsonHosts = new HashSet<>();
            dpdCluster.getClusterHosts().forEach(hostId -> {
                DpdSession dpdSession = dpdCluster.getHostSession(hostId);
                // Hosts without a session are left out, but their cluster is still written,
                // possibly with an empty host set.
                if (dpdSession != null) {
                    JsonHost jsonHost = new JsonHost();
                    jsonHost.setMoId(hostId);
                    jsonHost.setReqCount(dpdSession.getAggregateRequestCount());
                    jsonHost.setOwnedObjectIds(dpdCluster.getHostOwnedObjectIds(hostId));
                    jsonHosts.add(jsonHost);
                }
            });

            JsonCluster jsonCluster = new JsonCluster();
            jsonCluster.setMoId(dpdCluster.getCluster().getId());
            jsonCluster.setHosts(jsonHosts);
            jsonClusters.add(jsonCluster);
        });

        JsonClustersEntry jsonEntry = new JsonClustersEntry();
        // Stamps the snapshot with the time it was built.
        jsonEntry.setTimestamp(new Date(System.currentTimeMillis()));
        jsonEntry.setClusters(jsonClusters);
        return jsonEntry;
    }

    /**
     * Adds a new cluster.
     *
     * @param site site containing the cluster
     * @param cluster cluster to add
     * @param hosts current cluster hosts
     */
    private void addDpdCluster(Site site, Cluster cluster, Set<Host> hosts) {
        // Hosts are attached before the cluster is put into the map, so getDomains and the cache
        // snapshot never see it without its initial hosts.
        DpdClusterInfo dpdCluster = createDpdCluster(site, cluster, hosts);
        clusterInventory.put(cluster.getId(), dpdCluster);
        logger.info("Added vSAN cluster {}, hosts {}, site {}",
                dpdCluster.getCluster(), dpdCluster.getClusterHosts(), site);
    }

    /**
     * Removes an existing cluster.
     *
     * @param site site containing the cluster
     * @param clusterId cluster id
     */
    private void removeDpdCluster(Site site, String clusterId) {
        // Removing from the map first means a repeated removal of the same id only logs a warning
        // and does not shut the cluster down again.
        DpdClusterInfo existingCluster = clusterInventory.remove(clusterId);
        if (existingCluster == null) {
            logger.warn("Ignoring not finding cluster to shut down, id {}, site {}",
                    clusterId, site);
            return;
        }
        existingCluster.shutDown();
        logger.info("Removed vSAN cluster {}, site {}", existingCluster, site);
    }

    /**
     * Adds a DPD host.
     *
     * @param site site containing the host
     * @param dpdCluster DPD cluster containing the host
     * @param host host to add
     */
    private void addDpdHost(Site site, DpdClusterInfo dpdCluster, Host host) {
        // Constructing DpdHostInfo builds its DPD client and session from the host name right
        // away; a name that cannot form a URI throws IllegalArgumentException here.
        DpdHostInfo dpdHostInfo = new DpdHostInfo(config, execContext,
                siteProvider, site, host);
        dpdCluster.addHost(host.getId(), dpdHostInfo);
        logger.info("Added DPD host {}, cluster {}, site {}",
                dpdHostInfo, dpdCluster.getCluster(), site);
    }

    /**
     * Removes a DPD host.
     *
     * @param site site containing the host
     * @param dpdCluster DPD cluster containing the host
     * @param invHostId host id to remove
     */
    private void removeDpdHost(Site site, DpdClusterInfo dpdCluster, String invHostId) {
        // As with clusters, the map removal decides whether anything is shut down, so an unknown
        // or already removed id is only logged.
        DpdHostInfo dpdHostInfo = dpdCluster.removeHost(invHostId);
        if (dpdHostInfo == null) {
            logger.warn("Ignoring not finding host to shut down {}, cluster {}, site {}",
                    invHostId, dpdCluster.getCluster(), site);
            return;
        }
        // Shuts down the DPD client created for this host.
        dpdHostInfo.shutDown();
        logger.info("Removed DPD host {}, cluster {}, site {}",
                dpdHostInfo, dpdCluster.getCluster(), site);
    }

    /**
     * Creates a new DPD cluster.
     *
     * @param site containing the VSAN cluster
     * @param cluster VSAN cluster to create a DPD cluster for
     * @param hosts cluster hosts for this DPD cluster
     * @return the new DPD cluster
     */
    private DpdClusterInfo createDpdCluster(Site site, Cluster cluster, Set<Host> hosts) {
        // Every reported host is added before the cluster is returned, and through addDpdCluster,
        // before it is published.
        DpdClusterInfo dpdClusterInfo = new DpdClusterInfo(execContext, config, cluster);
        for (Host host : hosts) {
            addDpdHost(site, dpdClusterInfo, host);
        }
        return dpdClusterInfo;
    }

    @Override
    public Future<Boolean> validateCluster(
            Cluster cluster, final CancellationHandler cancellationHandler) {
        // A cluster counts as valid when its domains can be fetched. A failure from getDomains,
        // such as a recorded monitoring error or an unknown cluster, gives a failed future rather
        // than false.
        return getDomains(cluster, cancellationHandler)
            .map(new Mapper<DpdDomains, Boolean>() {
                @Override
                public Boolean apply(DpdDomains dpdDomains) {
                    // Cancellation is checked again after the asynchronous fetch, so a cancel that
                    // arrives during it fails the future.
                    cancellationHandler.throwIfCancelled();
                    return dpdDomains != null;
                }
            }, execContext.getDispatcher());
    }

    @Override
    public Future<DpdDomains> getDomains(
            final Cluster cluster, final CancellationHandler cancellationHandler) {
        Assert.notNull(cluster, "VSAN Cluster must be specified");
        // While a monitoring error is recorded the inventory may be stale, so the call fails at
        // once without looking up the cluster.
        Throwable monitoringError = clusterMonitoringError.get();
        if (monitoringError != null) {
            logger.error("Cluster monitoring failed, unable to get DPD domains",
                    monitoringError);
            return Futures.failed(monitoringError);
        }
        // The lookup runs on the dispatcher, so the cancellation check and a not-found failure
        // reach the caller as a failed future rather than being thrown directly.
        return Futures.future(
                new Callable<DpdDomains>() {
                    @Override
                    public DpdDomains call() throws Exception {
                        cancellationHandler.throwIfCancelled();
                        DpdClusterInfo clusterInfo = clusterInventory.get(cluster.getId());
                        // A missing id means the cluster is unknown here or not vSAN enabled; the
                        // whole inventory is logged to help tell which.
                        if (clusterInfo == null) {
                            logger.error("Cluster {} not found in the cluster inventory:\n{}",
                                        cluster, clusterInventory);
                            cluster.throwNotFound();
                        }
                        return clusterInfo.getDomains();
                    }
                },
                execContext.getDispatcher());
    }
}
