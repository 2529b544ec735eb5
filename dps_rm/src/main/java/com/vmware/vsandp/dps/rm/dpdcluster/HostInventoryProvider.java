package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vsandp.dps.rm.dpd.DpdSession;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.springframework.util.Assert;

import scala.Tuple2;

/**
 * This interface defines the inventory of a cluster and all the hosts in it.
 *
 * Implementations of this interface define these key pieces of information for
 * any inventory:
 *
 * <ol>
 * <li>The set of all hosts in the inventory,</li>
 * <li>The fault domain where each host resides, and</li>
 * <li>The set of all managed object ids hosted on each host.</li>
 * </ol>
 */
public interface HostInventoryProvider {

   /**
    * Obtains all hosts in the given cluster.
    *
    * @return All hosts in the given cluster.
    */
   Set<String> getClusterHosts();

   /**
    * Obtains the host session for the given host id.
    *
    * @param hostId Extension id of the host, for example {@code host-1001}.
    *
    * @return Host session of the given host id.
    */
   DpdSession getHostSession(String hostId);

   /**
    * Checks if the given host id is available for servicing.
    *
    * @param hostId Extension id of the host, for example {@code host-1001}.
    *
    * @return True if the host is available, else false.
    */
   boolean isHostAvailable(String hostId);

   /**
    * Obtains the fault domain of a given host.
    *
    * Fault domains have arbitrary implementation-dependent names but they must
    * match for hosts in the same fault domain and must not match for hosts in
    * different fault domains.
    *
    * @param hostId Extension id of the host.
    *
    * @return Name of the host's fault domain.
    */
   String getHostFaultDomain(String hostId);

   /**
    * Obtains all managed objects hosted on the given host.
    *
    * @param hostId Extension id of the host.
    *
    * @return All managed objects hosted on the given host.
    */
   Set<String> getHostOwnedObjectIds(String hostId);

   /**
    * Obtains the host id of the host hosting the given group of objects.
    *
    * @param objectIds Extension ids of the objects.
    *
    * @return Extension id of a host in the given cluster which hosts the given
    * group of objects.
    */
   String getHostId(Set<String> objectIds);

   /**
    * Find up to {@code targetHostCount} hosts in the cluster, distributed
    * across fault domains.
    *
    * <p>This method goes through every available host in a cluster, groups
    * them into fault domains and sorts them by host load to pick qualified
    * hosts. A host is qualified when neither are true:</p>
    * <ul>
    * <li> DPD session of the host is null. Such host(s) are reported as
    * skipped hosts.</li>
    *
    * <li> The id of the host is in the ignore set.</li>
    * </ul>
    *
    * If the host is not qualified, it might result in fault domain(s) which
    * may have no host at all. These fault domain(s) are simply ignored when
    * determining the host ids.
    *
    * @param logger Logger to log messages. May not be null.
    * @param targetHostCount Target number of host ids, taken equally from each
    * fault domain with the remainder taken as one host from each of any fault
    * domain. Must be greater than 0.
    * @param ignoreHosts Host ids to ignore in the result set. May be null or
    * empty.
    * @param loadSorter Sorter to sort the hosts in each fault domain.
    * Allows hosts with the least load within each fault domain to be chosen.
    * May not be null.
    * @param loadChecker Checker to determine if the host is overloaded. May be
    * null in which case, no overload checking is done to disqualify a host.
    * @param skippedHost Callback for reporting that a host with no session was
    * skipped.
    *
    * @return Map of host id to {@link DpdSession}.
    */
   default Map<String, DpdSession> findHostsInFaultDomains(
         final Logger logger, final int targetHostCount,
         final Set<String> ignoreHosts,
         final Comparator<Tuple2<String, DpdSession>> loadSorter,
         final BiPredicate<Integer, Integer> loadChecker,
         final Consumer<String> skippedHost
         ) {
      // Zero would make every domain quota zero and let the loop take nothing, so a positive
      // target is required.
      Assert.isTrue(targetHostCount > 0, "Target hosts count must be positive");
      logger.debug("Finding up to [{}] hosts", targetHostCount);
      if (ignoreHosts != null) {
         logger.debug("Ignoring host ids {}", Arrays.toString(ignoreHosts.toArray()));
      }
      final Map<String, DpdSession> result = new HashMap<>();
      final Map<String, List<Tuple2<String, DpdSession>>> faultDomains =
            getClusterHosts().stream()
            .filter(hostId -> !(ignoreHosts != null && ignoreHosts.contains(hostId)) && isHostAvailable(hostId))
            .map(hostId -> new Tuple2<>(hostId, getHostSession(hostId)))
            .filter(hostSessiontuple ->
            {
               // Hosts without a session cannot be queried for load, so they are reported through
               // the callback and dropped before grouping.
               if (hostSessiontuple._2() == null)
               {
                  skippedHost.accept(hostSessiontuple._1());
                  return false;
               }
               return true;
            }).collect(Collectors.groupingBy(hostIdAndSession ->
            {
               final String faultDomain = getHostFaultDomain(hostIdAndSession._1());
               // Hosts with no fault domain share the empty-string group, which counts as one
               // domain in the per-domain split; the not-enough-hosts warning is suppressed for
               // that group.
               return faultDomain == null ? "" : faultDomain;
            }));
      if (logger.isTraceEnabled()) {
         faultDomains.forEach((faultDomain, hostIdAndSessions) -> {
            hostIdAndSessions.forEach(hostIdAndSession -> {
               logger.trace("Available: fault domain [{}], host id [{}], session [{}]",
                     faultDomain, hostIdAndSession._1(), hostIdAndSession._2());
            });
         });
      }
      // With no qualified hosts at all the result is empty, and the division below would otherwise
      // fail on a zero domain count.
      if (faultDomains.size() > 0) {
         // Integer division spreads the target evenly, for example 7 hosts over 3 fault domains
         // gives 2 per domain and a remainder of 1.
         int hostsPerFaultDomain = targetHostCount / faultDomains.size();
         if (hostsPerFaultDomain > 0) {
            logger.info("Looking for [{}] hosts per fault domain", hostsPerFaultDomain);
         }
         // The remainder is taken as one extra host from each of the first domains visited that
         // still has a spare qualified host, so 7 over 3 yields 2, 2 and 3 hosts.
         int oneHostPerFaultDomain = targetHostCount % faultDomains.size();
         if (oneHostPerFaultDomain > 0) {
            logger.info("Looking for [{}] hosts, 1 host from each of any fault domain", oneHostPerFaultDomain);
         }
         PrivateHelper.findHostsInFaultDomains(logger, targetHostCount, ignoreHosts,
               loadSorter, loadChecker, skippedHost, faultDomains,
               hostsPerFaultDomain, oneHostPerFaultDomain, result);
      }
      logger.debug("Result host ids {}", Arrays.toString(result.entrySet().toArray()));
      return result;
   }

   /**
    * Holds the selection pass outside the interface so it can call itself for the retry without
    * being part of the public contract.
    */
   static class PrivateHelper {
      private static void findHostsInFaultDomains(final Logger logger,
            final int targetHostCount,
            final Set<String> ignoreHosts,
            final Comparator<Tuple2<String, DpdSession>> loadSorter,
            final BiPredicate<Integer, Integer> loadChecker,
            final Consumer<String> skippedHost,
            final Map<String, List<Tuple2<String, DpdSession>>> faultDomains,
            int hostsPerFaultDomain, int oneHostPerFaultDomain,
            final Map<String, DpdSession> result) {
         final Map<String, List<Tuple2<String, DpdSession>>> skippedFaultDomains = new HashMap<>();
         for (final Map.Entry<String, List<Tuple2<String, DpdSession>>> faultDomainMapEntry
               : faultDomains.entrySet()) {
            int currFaultDomainHostCount = hostsPerFaultDomain;
            if (hostsPerFaultDomain > faultDomainMapEntry.getValue().size() &&
                  StringUtils.isNotEmpty(faultDomainMapEntry.getKey())) {
               logger.warn("Not enough hosts in fault domain [{}], need [{}], found [{}]",
                     faultDomainMapEntry.getKey(), hostsPerFaultDomain, faultDomainMapEntry.getValue().size());
            }
            // Sorting happens only when a load checker is given, so the retry pass (which passes a
            // null checker) keeps the order left by the first pass, and a null checker on the
            // first call means no sort at all.
            if (loadChecker != null) {
               Collections.sort(faultDomainMapEntry.getValue(), loadSorter);
            }
            boolean hasContributed = false;
            for (final Iterator<Tuple2<String, DpdSession>> hostIdAndSessions = faultDomainMapEntry.getValue().iterator();
                  hostIdAndSessions.hasNext();
                  /* empty */) {
               // The loop stops once this domain's quota and the shared remainder are both used
               // up; the remainder is shared across domains, so it shrinks as earlier domains
               // consume it.
               if (currFaultDomainHostCount > 0 || oneHostPerFaultDomain > 0) {
                  final Tuple2<String, DpdSession> hostIdAndSession = hostIdAndSessions.next();
                  // Ignored hosts were already filtered out while grouping, so this check only
                  // matters when the caller mutates the ignore set concurrently.
                  if (ignoreHosts != null && ignoreHosts.contains(hostIdAndSession._1())) {
                     continue;
                  }
                  final int syncCount = hostIdAndSession._2().getSyncRequestCount();
                  final int asyncCount = hostIdAndSession._2().getAsyncRequestCount();
                  if (loadChecker != null && loadChecker.test(syncCount, asyncCount)) {
                     logger.warn("Skipping overloaded host, host id [{}], sync load [{}], async load [{}], session [{}]",
                           hostIdAndSession._1(), Integer.valueOf(syncCount), Integer.valueOf(asyncCount), hostIdAndSession._2());
                     continue;
                  }
                  // A host id should appear in only one fault domain, so a previous value here
                  // signals inconsistent inventory; the new session still replaces it.
                  final DpdSession duplicateContribution = result.put(hostIdAndSession._1(), hostIdAndSession._2());
                  if (duplicateContribution != null) {
                     logger.warn("Unexpected duplicate host id [{}], session [{}}",
                           hostIdAndSession._1(), duplicateContribution);
                  }
                  logger.debug("Found host id [{}], sync load [{}], async load [{}], ignored load? [{}], fault domain [{}], session [{}]",
                        hostIdAndSession._1(), Integer.valueOf(syncCount), Integer.valueOf(asyncCount),
                        loadChecker == null, faultDomainMapEntry.getKey(), hostIdAndSession._2());
                  hasContributed = true;
                  if (currFaultDomainHostCount > 0) {
                     currFaultDomainHostCount--;
                  } else if (oneHostPerFaultDomain > 0) {
                     oneHostPerFaultDomain--;
                     break;
                  }
               } else {
                  break;
               }
            }
            // A domain that gave nothing, because every host was ignored or overloaded, is kept
            // aside for the retry pass; a domain that did contribute may end the search once the
            // target is met.
            if (!hasContributed) {
               logger.warn("No hosts from fault domain [{}], skipping", faultDomainMapEntry.getKey());
               skippedFaultDomains.put(faultDomainMapEntry.getKey(), faultDomainMapEntry.getValue());
            } else if (result.size() >= targetHostCount) {
               break;
            }
         }
         if (result.size() < targetHostCount) {
            // The retry reuses the original per-domain quota and remainder, passes a null load
            // checker so overloaded hosts now qualify, and visits only the skipped domains; hosts
            // already in the result are kept and further hosts are added.
            if (loadChecker != null && !skippedFaultDomains.isEmpty()) {
               logger.info("Could not find enough hosts [{} of {}] in fault domains, retrying {} skipped fault domains but ignoring host load",
                     result.size(), targetHostCount, skippedFaultDomains.size());
               // Because the checker is null here, this call can never recurse again, which bounds
               // the retry to one level.
               findHostsInFaultDomains(logger, targetHostCount, ignoreHosts,
                     loadSorter, null, skippedHost, skippedFaultDomains,
                     hostsPerFaultDomain, oneHostPerFaultDomain, result);
            } else {
               logger.info("Unable to find enough hosts [{} of {}] in fault domains for result",
                     result.size(), targetHostCount);
            }
         }
      }
   }
}
