/*
 * Per-cluster host inventory built around a concurrent map from host id to DpdHostInfo. Session,
 * availability and fault-domain queries read that map, while owned-object queries go to the
 * object-owner router. The constructor hands this instance to both call routers as their inventory
 * and builds the domains on top of those routers. The map is filled with addHost, refreshed with
 * updateHost and emptied with removeHost; shutDown shuts down each stored host.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vsandp.dps.config.Config;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.providers.siteProvider.Cluster;
import com.vmware.vsandp.dps.providers.siteProvider.Host;
import com.vmware.vsandp.dps.rm.dpd.DpdSession;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class DpdClusterInfo implements HostInventoryProvider {
    private static final Logger logger = LoggerFactory.getLogger(DpdClusterInfo.class);

    private final Cluster cluster;
    /**
     * ConcurrentHashMap rejects null keys and values, so addHost with a null id or info throws,
     * and a lookup of a missing id returns null.
     */
    private final Map<String, DpdHostInfo> hosts = new ConcurrentHashMap<>();
    private final DpdDomains dpdDomains;
    private final ObjectOwnerCallRouter objectOwnerCallRouter;
    private final LoadBalancerCallRouter loadBalancerCallRouter;

    public DpdClusterInfo(ExecContext execContext,
                          Config config,
                          Cluster cluster) {
        Assert.notNull(execContext, "Execution context must be specified");
        Assert.notNull(cluster, "Cluster must be specified");

        this.cluster = cluster;

        // The routers get this instance as their inventory, so they see hosts added after
        // construction.
        this.objectOwnerCallRouter = new ObjectOwnerCallRouter(this, config, execContext);
        this.loadBalancerCallRouter = new LoadBalancerCallRouter(this, config, execContext);
        logger.info("Setting up DPD domains for cluster {}", cluster);
        // Created after both routers because it takes them as arguments.
        this.dpdDomains = new DpdDomainsImpl(execContext, objectOwnerCallRouter,
                loadBalancerCallRouter);
        logger.info("Created DPD cluster information (host inventory provider) [{}]", this);
    }

    public DpdDomains getDomains() {
        return this.dpdDomains;
    }

    public Cluster getCluster() {
        return this.cluster;
    }

    public DpdHostInfo addHost(String hostId,
                               DpdHostInfo dpdHostInfo) {
        // An existing entry is replaced; the return value is the info previously stored under that
        // id, or null.
        return hosts.put(hostId, dpdHostInfo);
    }

    public boolean updateHost(String hostId,
                              Host host) {
        // Only hosts already in the map are updated; an unknown id is not added, and the method
        // returns false.
        DpdHostInfo dpdHostInfo = hosts.get(hostId);
        if (dpdHostInfo != null) {
            dpdHostInfo.setHost(host);
            return true;
        }
        return false;
    }

    public DpdHostInfo removeHost(String hostId) {
        return hosts.remove(hostId);
    }

    @Override
    public Set<String> getClusterHosts() {
        // Returns the map's live key view, which reflects later adds and removes.
        return hosts.keySet();
    }

    @Override
    public DpdSession getHostSession(String hostId) {
        // Spring's hasLength rejects a null or empty id with IllegalArgumentException; the lookups
        // below rely on the same check.
        Assert.hasLength(hostId, "host id must be specified");
        DpdHostInfo host = hosts.get(hostId);
        return host != null ? host.getSession() : null;
    }

    @Override
    public boolean isHostAvailable(String hostId) {
        Assert.hasLength(hostId, "host id must be specified");
        DpdHostInfo host = hosts.get(hostId);
        // Unknown hosts count as unavailable.
        return host != null ? host.isAvailable() : false;
    }

    @Override
    public String getHostFaultDomain(String hostId) {
        Assert.hasLength(hostId, "host id must be specified");
        DpdHostInfo host = hosts.get(hostId);
        return host != null ? host.getFaultDomain() : null;
    }

    @Override
    public Set<String> getHostOwnedObjectIds(String hostId) {
        Assert.hasLength(hostId, "host id must be specified");
        return objectOwnerCallRouter.getOwnedObjectIds(hostId);
    }

    /**
     * Convert host addresses to host ID
     *
     * @param hostAddresses Set of host addresses
     * @return Host ID if found
     */
    @Override
    public String getHostId(Set<String> hostAddresses) {
        Assert.notEmpty(hostAddresses, "host addresses must be specified");
        return hosts.entrySet()
                .stream()
                .filter(entry -> {
                    final DpdHostInfo dpdInfo = entry.getValue();
                    final InetAddress cachedIpAddress;
                    try {
                        cachedIpAddress = InetAddress.getByName(dpdInfo.getHostname());
                        logger.info("Looking for host ID, trying DPD hostname {}, " +
                                "IP address {}", dpdInfo.getHostname(), cachedIpAddress);

                    } catch (UnknownHostException e) {
                        logger.warn("Invalid DPD hostname address {}, cluster {}",
                                dpdInfo.getHostname(), cluster, e);
                        return false;
                    }
                    // The given addresses are resolved again for each cached host, so each pass
                    // can mean fresh name lookups.
                    return hostAddresses.stream()
                            .filter(hostAddress -> {
                                final InetAddress ipAddress;
                                try {
                                    ipAddress = InetAddress.getByName(hostAddress);
                                    logger.info("Looking for host ID, fault host {}, " +
                                            "IP address {}", hostAddress, ipAddress);
                                } catch (UnknownHostException e) {
                                    logger.warn("Invalid fault host address {}, cluster {}",
                                            hostAddress, cluster, e);
                                    return false;
                                }
                                return cachedIpAddress.equals(ipAddress);
                            })
                            .findFirst()
                            .orElse(null) != null;
                })
                .map(entry -> entry.getKey())
                .findFirst()
                .orElse(null);
    }

    /**
     * Performs any cleanup of state
     */
    public void shutDown() {
        // Hosts are shut down but stay in the map.
        hosts.values().forEach(host -> host.shutDown());
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();
        info.append(getClass().getSimpleName());
        info = info.append(" [Cluster ID=");
        info = info.append(cluster.getId());
        info = info.append(", ");
        info = info.append(" [Hosts =");
        // Appends the map itself, so each host is printed through its own toString.
        info = info.append(hosts);
        info = info.append("] ");
        info.append("]\n");
        return info.toString();
    }
}
