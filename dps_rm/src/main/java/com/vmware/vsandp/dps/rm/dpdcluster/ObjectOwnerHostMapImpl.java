/*
 * Records which host owns each object id, in a size-bounded Guava cache viewed as a ConcurrentMap,
 * and answers lookups in both directions. The cache evicts entries once it is full, so an owner
 * stored earlier can later read as null, and callers must handle a missing owner. Reverse lookups
 * by host scan every entry.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.google.common.cache.CacheBuilder;
import com.vmware.vsandp.dps.config.Config;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Object owner host map implementation, backed by a size-bounded Guava cache
 *
 */
public class ObjectOwnerHostMapImpl implements ObjectOwnerHostMap {

   private static final Logger logger = LoggerFactory.getLogger(ObjectOwnerHostMapImpl.class);

   /**
    * Maps object id to owner host id. Guava caches accept no null keys or values, so each stored
    * pair is non-null.
    */
   private final ConcurrentMap<String, String> objectIdToHostIdMap;

   /**
    * The size bound comes from config, and entries beyond it are evicted automatically.
    */
   ObjectOwnerHostMapImpl(Config config) {
      objectIdToHostIdMap = CacheBuilder.newBuilder()
                                        .maximumSize(config.getOocrObjectCacheSize())
                                        .<String, String>build()
                                        .asMap();

      logger.debug("Created obj owner host map [{}]", this);
   }

   @Override
   public void storeOwnerHost(String dpdObjectId, String hostId) {
      // Replaces any earlier owner of the same object; a null id or host throws
      // NullPointerException.
      objectIdToHostIdMap.put(dpdObjectId, hostId);
      logger.trace("Stored owner host [{}] for obj [{}], map [{}]", hostId, dpdObjectId, this);
   }

   @Override
   public void removeOwnerHost(String dpdObjectId) {
      // Returns and logs null when the object had no recorded owner.
      String hostId = objectIdToHostIdMap.remove(dpdObjectId);
      logger.trace("Removed owner host [{}] for obj [{}], map [{}]", hostId, dpdObjectId, this);
   }

   @Override
   public String getHostOwner(String dpdObjectId) {
      // Null when the object was never stored, was removed or was evicted.
      return objectIdToHostIdMap.get(dpdObjectId);
   }

   @Override
   public Set<String> getHostOwners() {

      // Builds a new set of the owner hosts still present; it is empty when the map is empty.
      return objectIdToHostIdMap.values()
                                .stream()
                                .distinct()
                                .collect(Collectors.toSet());
   }

   @Override
   public Set<String> getObjectsForHost(String hostId) {

      // Since stored values are never null, a null hostId matches nothing and yields an empty set.
      return objectIdToHostIdMap.entrySet()
                                .stream()
                                .filter(entry -> entry.getValue().equals(hostId))
                                .map(entry -> entry.getKey())
                                .collect(Collectors.toSet());
   }

   @Override
   public void removeObjectsForHost(String hostId) {
      // Removing through the values view deletes every entry owned by this host from the backing
      // cache.
      objectIdToHostIdMap.values().removeAll(Collections.singleton(hostId));
      logger.trace("Removed all objects for owner host [{}], map [{}]", hostId, this);
   }

} // ObjectOwnerHostMapImpl
