/*
 * Watches cluster and host inventory through a property collector subscription and keeps, for each
 * subscription, a model of clusters, their hosts and a few host and cluster properties. start
 * waits for the root folder, builds a filter that walks folders recursively into datacenter host
 * folders and then into each cluster's host list, and subscribes with a handler; stop unsubscribes
 * by the id that start produced. The handler owns a map from cluster reference to ClusterDetails.
 * For each non-empty batch it applies cluster updates before host updates, then reports every
 * cluster's details to the ClusterUpdateHandler. Errors go straight to that same handler.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.ClusterComputeResource;
import com.vmware.vim.binding.vim.Datacenter;
import com.vmware.vim.binding.vim.Folder;
import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.HostSystem.ConnectionState;
import com.vmware.vim.binding.vim.cluster.ConfigInfoEx;
import com.vmware.vim.binding.vim.vsan.host.ConfigInfo;
import com.vmware.vim.binding.vim.vsan.host.FaultDomainInfo;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.Change;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.FilterSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.MissingObject;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.ObjectUpdate;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.PropertySpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.SelectionSpec;
import com.vmware.vim.binding.vmodl.query.PropertyCollector.TraversalSpec;
import com.vmware.vsandp.dps.VmodlUtils;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.pcm.UpdateHandler;
import com.vmware.vsandp.dps.rm.vc.ClusterUpdateHandler.ClusterDetails;
import com.vmware.vsandp.dps.rm.vc.ClusterUpdateHandler.HostDetails;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

import scala.concurrent.Future;

/**
 * Cluster monitor implemented using PC.
 */
public class PcClusterMonitor implements ClusterMonitor {

   private static final Logger logger = LoggerFactory.getLogger(PcClusterMonitor.class);

   /**
    * Property names the traversal follows: datacenter to its host folder, folder to its children,
    * and cluster to its hosts. HOST is also the cluster property whose changes carry the host
    * list.
    */
   private static final String HOST_FOLDER = "hostFolder";
   private static final String CHILD_ENTITY = "childEntity";
   private static final String HOST = "host";

   /**
    * Property paths requested from the collector. Each one must match a branch in
    * processClusterPcChanges or processHostPcChanges, because any other name trips an assertion
    * there.
    */
   private static final String HOST_NAME = "name";
   private static final String HOST_VSAN_CONFIG = "config.vsanHostConfig";
   private static final String HOST_CONN_STATE = "runtime.connectionState";
   private static final String HOST_MAINT_MODE = "runtime.inMaintenanceMode";
   private static final String CLUSTER_CONFIG = "configurationEx";
   /**
    * Only ties the named SelectionSpec to folderSpec, which carries the same name and so is
    * reapplied to nested folders.
    */
   private static final String RECURSIVE_FOLDER_SPEC = "recursiveFolderSpec";

   private final ExecContext execContext;

   private final VcSession vcSession;

   public PcClusterMonitor(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created cluster monitor [{}]", this);
   }

   /**
    * Completes with the subscription id only after both the root folder lookup and the subscribe
    * call finish. A failed root folder lookup fails the returned future without subscribing. The
    * mapper runs on the dispatcher from the execution context.
    */
   @Override
   public Future<String> start(ClusterUpdateHandler clusterUpdateHandler) {
      logger.info("Starting cluster monitor");
      Future<ManagedObjectReference> rootFolderOp = vcSession.getRootFolder();
      return rootFolderOp.flatMap(new Mapper<ManagedObjectReference, Future<String>>() {
         @Override
         public Future<String> apply(ManagedObjectReference rootFolder) {
            // A reference by name only. Because folderSpec takes the same name, listing this spec
            // in a select set makes the collector apply folderSpec again, so folders nested to any
            // depth are walked.
            SelectionSpec recursiveFolderSpec = new SelectionSpec();
            recursiveFolderSpec.setName(RECURSIVE_FOLDER_SPEC);

            // From a Datacenter, step into its host folder and then go back into the recursive
            // folder walk to reach clusters stored there.
            TraversalSpec datacenterSpec = new TraversalSpec();
            datacenterSpec.setPath(HOST_FOLDER);
            datacenterSpec.setType(VmodlUtils.getVmodlType(Datacenter.class).getTypeName());
            datacenterSpec.setSkip(false);
            datacenterSpec.setSelectSet(new SelectionSpec[]{recursiveFolderSpec});

            // From a cluster, follow its host property to reach HostSystem objects. Without this
            // step no host properties would be reported. Setting skip to false also reports the
            // objects reached.
            TraversalSpec clusterSpec = new TraversalSpec();
            clusterSpec.setPath(HOST);
            clusterSpec.setType(VmodlUtils.getVmodlType(ClusterComputeResource.class).getTypeName());
            clusterSpec.setSkip(false);

            // From any folder, visit its child entities. Each listed spec then applies only to
            // children of its own type: folders recurse, datacenters enter their host folder, and
            // clusters enter their hosts.
            TraversalSpec folderSpec = new TraversalSpec();
            folderSpec.setName(recursiveFolderSpec.getName());
            folderSpec.setPath(CHILD_ENTITY);
            folderSpec.setType(VmodlUtils.getVmodlType(Folder.class).getTypeName());
            folderSpec.setSkip(false);
            folderSpec.setSelectSet(new SelectionSpec[]{recursiveFolderSpec, datacenterSpec, clusterSpec});

            // The walk starts at the root folder and enters folderSpec. Objects that match neither
            // property spec type produce no property updates.
            ObjectSpec[] objSpec = new ObjectSpec[1];
            objSpec[0] = new ObjectSpec();
            objSpec[0].setObj(rootFolder);
            objSpec[0].setSkip(false);
            objSpec[0].setSelectSet(new SelectionSpec[]{folderSpec});

            // For clusters only the host list and configurationEx are requested. These are the two
            // names processClusterPcChanges handles.
            String[] clusterProps = new String[]{
                    VmodlUtils.verifyObjectProperty(ClusterComputeResource.class, HOST),
                    VmodlUtils.verifyObjectProperty(ClusterComputeResource.class, CLUSTER_CONFIG)};
            PropertySpec clusterPropSpec = new PropertySpec();
            clusterPropSpec.setType(
                    VmodlUtils.getVmodlType(ClusterComputeResource.class).getTypeName());
            clusterPropSpec.setPathSet(clusterProps);
            // With all set to false, only the listed paths are reported, not every property.
            clusterPropSpec.setAll(false);

            // Only the name is passed through verifyObjectProperty. The three nested paths are
            // sent as written and must match the strings compared in processHostPcChanges.
            String[] hostSystemProps =
                    new String[]{VmodlUtils.verifyObjectProperty(HostSystem.class, HOST_NAME),
                            HOST_VSAN_CONFIG, HOST_CONN_STATE, HOST_MAINT_MODE};
            PropertySpec hostSystemPropSpec = new PropertySpec();
            hostSystemPropSpec.setType(
                    VmodlUtils.getVmodlType(HostSystem.class).getTypeName());
            hostSystemPropSpec.setPathSet(hostSystemProps);
            hostSystemPropSpec.setAll(false);

            FilterSpec filterSpec = new FilterSpec();
            filterSpec.setPropSet(new PropertySpec[]{clusterPropSpec, hostSystemPropSpec});
            filterSpec.setObjectSet(objSpec);
            // A fresh handler is built for each subscription, so each one keeps its own cluster
            // map.
            return vcSession.getPcManager().subscribe(filterSpec, false,
                    createClusterPcHandler(clusterUpdateHandler));
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<String> stop(String subscriptionId) {
      return vcSession.getPcManager().unsubscribe(subscriptionId);
   }

   /**
    * Builds the subscription callback. Its state lives only in the anonymous class, so two started
    * monitors never share cluster data.
    */
   private UpdateHandler createClusterPcHandler(ClusterUpdateHandler clusterUpdateHandler) {
      return new UpdateHandler() {

         // Cluster reference to its details. An entry is created on a cluster enter, looked up on
         // modify and dropped on leave. Each ClusterDetails holds the host map that host updates
         // are resolved against.
         Map<ManagedObjectReference, ClusterDetails> clusterDetailsMap = new HashMap<>();

         // Missing objects are only logged and leave the map unchanged. A report goes out only
         // when the batch holds at least one object update.
         @Override
         public void onUpdate(String id, ObjectUpdate[] objectUpdates,
                              MissingObject[] missingObjects) {

            // Print missing objects if any
            if (missingObjects != null && missingObjects.length >= 0) {
               for (MissingObject missingObject : missingObjects) {
                  logger.warn("Got missing object while monitoring clusters inventory, id [{}], missing [{}]",
                          id, missingObject);
               }
            }

            // Process object updates
            if (objectUpdates != null && objectUpdates.length > 0) {
               // Clusters must be processed before hosts. Host updates find their details through
               // the clusters' host maps. Example: in a batch holding [enter host h1, enter
               // cluster c1 with host=[h1]], the first pass adds h1 under c1, and the second pass
               // then finds h1. If hosts ran first, the host lookup would assert.
               processPcUpdate(id, objectUpdates, ClusterComputeResource.class, update -> {
                  logger.debug("Got cluster update, id [{}], update obj [{}]",
                          id, update.getObj());
                  processClusterPcUpdate(update, id);
               });

               processPcUpdate(id, objectUpdates, HostSystem.class, update -> {
                  logger.debug("Got host update, id [{}], update obj [{}]",
                          id, update.getObj());
                  processHostPcUpdate(update, id);
               });

               // The report covers every known cluster, not only the ones changed in this batch.
               logger.info("Reporting clusters details [{}], id [{}]",
                   clusterDetailsMap.values(), id);
               // The set is new, but its elements are the same ClusterDetails objects that later
               // batches keep changing in place.
               clusterUpdateHandler.handleInventoryUpdate(id, new HashSet<>(clusterDetailsMap.values()));

            } else {
               // No report is sent for a null or empty batch.
               logger.warn("Empty object updates while monitoring clusters inventory, id [{}]", id);
            }
         }

         @Override
         public void onError(String id, Throwable error) {
            logger.error("Error while monitoring VSAN clusters, id [{}]", id, error);
            clusterUpdateHandler.handleError(id, error);
         }

         // Scans the whole array once for each class and keeps updates whose object type name
         // equals the VMODL type name of that class. Null entries are logged and skipped.
         private void processPcUpdate(String id, ObjectUpdate[] objectUpdates,
                                      Class<?> objectClass, Consumer<ObjectUpdate> consumer) {
            Stream.of(objectUpdates)
                    .filter(update -> {
                       if (update == null) {
                          logger.warn("Got null PC update, id [{}]", id);
                          return false;
                       }
                       return update.getObj().getType().equals(
                               VmodlUtils.getVmodlType(objectClass).getTypeName().toString());
                    })
                    .forEach(update -> consumer.accept(update));
         }

         // enter creates details with vSAN disabled and no hosts, then applies the initial
         // property values, which arrive as changes. leave drops the cluster together with every
         // host detail under it. An unknown kind makes Spring's Assert throw
         // IllegalArgumentException out of onUpdate.
         private void processClusterPcUpdate(ObjectUpdate update, String id) {
            switch (update.getKind()) {
               case enter:
                  ClusterDetails details =
                          new ClusterDetails(update.getObj(), false, new HashMap<>());
                  clusterDetailsMap.put(update.getObj(), details);
                  logger.info("Added cluster [{}], id [{}]", update.getObj(), id);
                  processClusterPcChanges(update, details, id);
                  break;

               case modify:
                  details = clusterDetailsMap.get(update.getObj());
                  logger.info("Updated cluster [{}], id [{}]", update.getObj(), id);
                  processClusterPcChanges(update, details, id);
                  break;

               case leave:
                  clusterDetailsMap.remove(update.getObj());
                  logger.info("Removed cluster [{}], id [{}]", update.getObj(), id);
                  break;

               default:
                  logger.error("Failed to handle property collector kind [{}]",
                          update.getKind());
                  Assert.isTrue(false, "Failed to handle property collector kind: " +
                          update.getKind());
            }

            logger.trace("Cluster-hosts mappings size [{}]", clusterDetailsMap.size());

         }

         // A null change set means there is nothing to apply. Null entries inside the set are
         // skipped one by one.
         private void processClusterPcChanges(ObjectUpdate update,
                                              ClusterDetails clusterDetails, String id) {

            if (update.getChangeSet() == null) {
               logger.debug("No changes in update for cluster [{}], id [{}]",
                       update.getObj(), id);
               return;
            }

            for (Change change : update.getChangeSet()) {

               if (change == null) {
                  logger.warn("Got null change for cluster [{}], id [{}]",
                          update.getObj(), id);
                  continue;
               }

               logger.debug("Processing change for cluster [{}], change [{}], op [{}], id [{}]",
                       update.getObj(), change.getName(), change.getOp(), id);

               // The host list value must be an array of host references, or the assertion throws.
               if (change.getName().equals(HOST)) {
                  Assert.isInstanceOf(ManagedObjectReference[].class, change.getVal(),
                          "Must be array of host moRefs as described by filter spec");
                  ManagedObjectReference[] hostRefs =
                          (ManagedObjectReference[]) change.getVal();

                  Map<ManagedObjectReference, HostDetails> existingHostsDetails =
                          clusterDetails.getClusterHostsDetails();

                  switch (change.getOp()) {
                     // Replaces the whole host list. Hosts still present keep their existing
                     // details, so their name, fault domain and state survive. Example: old {h1,
                     // h2}, assign [h2, h3]. h2 is taken out of the old map and kept, and h3 gets
                     // fresh details. The old map is left with {h1}, which is logged as removed
                     // and then discarded.
                     case assign:
                        Map<ManagedObjectReference, HostDetails> newHostsDetails = new HashMap<>();
                        for (ManagedObjectReference hostRef : hostRefs) {
                           HostDetails hostDetails = existingHostsDetails.remove(hostRef);
                           if (hostDetails == null) {
                              newHostsDetails.put(hostRef, new HostDetails(hostRef));
                              logger.info("Added host [{}], cluster [{}], id [{}]", hostRef,
                                      update.getObj(), id);
                           } else {
                              newHostsDetails.put(hostRef, hostDetails);
                           }
                        }

                        for (ManagedObjectReference hostRef : existingHostsDetails.keySet()) {
                           logger.info("Removed host [{}], cluster [{}], id [{}]", hostRef,
                                   update.getObj(), id);
                        }

                        clusterDetails.setClusterHostsDetails(newHostsDetails);
                        break;

                     // Each listed host gets fresh details and replaces any entry already held for
                     // that reference.
                     case add:
                        for (ManagedObjectReference hostRef : hostRefs) {
                           existingHostsDetails.put(hostRef, new HostDetails(hostRef));
                           logger.info("Added host [{}], cluster [{}], id [{}]", hostRef,
                                   update.getObj(), id);
                        }
                        break;

                     // Drops each listed host's details. A reference that is not held leaves the
                     // map unchanged.
                     case remove:
                     case indirectRemove:
                        for (ManagedObjectReference hostRef : hostRefs) {
                           existingHostsDetails.remove(hostRef);
                           logger.info("Removed host [{}], cluster [{}], id [{}]", hostRef,
                                   update.getObj(), id);
                        }
                        break;

                     default:
                        logger.error("Failed to handle property collector op [{}]",
                                change.getOp());
                        Assert.isTrue(false, "Failed to handle property collector op: " +
                                change.getOp());
                  }

               } else if (change.getName().equals(CLUSTER_CONFIG)) {
                  // Only the vSAN enabled flag is taken from the cluster configuration.
                  Assert.isInstanceOf(ConfigInfoEx.class, change.getVal(),
                          "Must be cluster extra configuration as described by filter spec");
                  ConfigInfoEx configInfoEx =
                          (ConfigInfoEx) change.getVal();
 
                  // The value is taken from the vSAN config info. A change without that object
                  // leaves vSAN disabled.
                  clusterDetails.setVsanEnabled(configInfoEx.getVsanConfigInfo() == null
                          ? Boolean.FALSE : configInfoEx.getVsanConfigInfo().getEnabled());


               } else {
                  // Any property outside the filter spec makes the assertion throw.
                  Assert.isTrue(false, "Got changes for unexpected property: " +
                          change.getName());
               }
            }

         }

         // enter and modify are handled alike. A linear search over all clusters finds the first
         // one whose host map holds this host, so the work grows with the number of clusters. The
         // host must already be listed under a cluster, which the cluster-first ordering in
         // onUpdate provides within a batch. Otherwise the assertion throws.
         private void processHostPcUpdate(ObjectUpdate update, String id) {
            switch (update.getKind()) {
               case enter:
               case modify:
                  // TODO Maintain host to cluster mapping
                  ManagedObjectReference hostRef = update.getObj();
                  ClusterDetails clusterDetails = null;
                  for (ClusterDetails details : clusterDetailsMap.values()) {
                     if (details.getClusterHostsDetails().get(hostRef) != null) {
                        clusterDetails = details;
                        break;
                     }
                  }

                  Assert.notNull(clusterDetails,
                          "No cluster details for host " + hostRef);

                  HostDetails hostDetails =
                          clusterDetails.getClusterHostsDetails().get(hostRef);

                  Assert.notNull(hostDetails, "No details for host " + hostRef);

                  processHostPcChanges(update, hostDetails, id);
                  // TODO report score changes
                  break;

               case leave:
                  // Unlikely since hosts are part of cluster, and we can handled
                  // leave cluster ref modify operation
                  break;

               default:
                  logger.error("Failed to handle property collector kind [{}]", update.getKind());
                  Assert.isTrue(false, "Failed to handle property collector kind: " +
                          update.getKind());
            }
         }

         // Only assign changes update fields, one property name per branch. Values are written
         // into the HostDetails object that the cluster's host map holds, so the next report
         // carries them.
         private void processHostPcChanges(ObjectUpdate update,
                                           HostDetails hostDetails, String id) {

            if (update.getChangeSet() == null) {
               logger.debug("No changes in update for host [{}], id [{}]",
                       update.getObj(), id);
               return;
            }

            for (Change change : update.getChangeSet()) {

               if (change == null) {
                  logger.warn("Got null change for host [{}], id [{}]", update.getObj(), id);
                  continue;
               }

               logger.debug("Processing update change for host [{}], change [{}], id [{}]",
                       update.getObj(), change.getName(), id);
               switch (change.getOp()) {
                  case assign:
                     if (change.getName().equals(HOST_NAME)) {
                        Assert.isInstanceOf(String.class, change.getVal(),
                                "Must be host name string as described by filter spec");
                        hostDetails.setName((String) change.getVal());
                        logger.info("Updated name for host [{}], name [{}], id [{}]",
                                update.getObj(), hostDetails.getName(), id);
                     } else if (change.getName().equals(HOST_VSAN_CONFIG)) {
                        // XXX name can be null?
                        if (change.getVal() == null) {
                           logger.info("No vSAN configuration for host [{}], id [{}]",
                                   update.getObj(), id);
                           // Moves on to the next change and leaves the previously stored fault
                           // domain as it was.
                           continue;
                        }
                        Assert.isInstanceOf(ConfigInfo.class, change.getVal(),
                                "Must be host vSAN configuration as described by filter spec");
                        // A host in no fault domain may carry no fault domain info; it then gets
                        // the empty name that such hosts share.
                        FaultDomainInfo faultDomainInfo =
                                ((ConfigInfo) change.getVal()).getFaultDomainInfo();
                        hostDetails.setFaultDomain(
                                faultDomainInfo == null ? "" : faultDomainInfo.getName());
                        logger.info("Updated fault domain for host [{}], fd [{}], id [{}]",
                                update.getObj(), hostDetails.getFaultDomain(), id);
                     } else if (change.getName().equals(HOST_CONN_STATE)) {
                        Assert.isInstanceOf(ConnectionState.class, change.getVal(),
                                "Must be host connection state as described by filter spec");
                        hostDetails.setConnectionState((ConnectionState) change.getVal());
                        logger.info("Updated connection state for host [{}], " +
                                        "state [{}], id [{}]", update.getObj(),
                                hostDetails.getConnectionState(), id);
                     } else if (change.getName().equals(HOST_MAINT_MODE)) {
                        Assert.isInstanceOf(Boolean.class, change.getVal(),
                                "Must be host maintenance mode as described by filter spec");
                        hostDetails.setMaintenanceMode((Boolean) change.getVal());
                        logger.info("Updated maintenance mode for host [{}], " +
                                        "mode [{}], id [{}]", update.getObj(),
                                hostDetails.getMaintenanceMode(), id);
                     } else {
                        // A property outside the filter spec makes the assertion throw.
                        Assert.isTrue(false, "Got changes for unexpected property: " +
                                change.getName());
                     }
                     break;

                  case add:
                  case remove:
                  case indirectRemove:
                     // Not needed since there is no collection in host details
                     break;

                  // Any other op makes the assertion throw IllegalArgumentException out of the
                  // update callback.
                  default:
                     logger.error("Failed to handle property collector op [{}]",
                             change.getOp());
                     Assert.isTrue(false, "Failed to handle property collector op: " +
                             change.getOp());
               }

            }
         }

      };
   }

}
