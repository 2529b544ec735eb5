/*
 * Nested mutable holders describe a snapshot: a timestamped set of clusters, each cluster an id
 * with its set of hosts, and each host an id, a request count and the ids of the objects it owns.
 * Getters return the stored sets themselves, so changes made through them alter the holder.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import java.util.Date;
import java.util.Set;

/**
 * Cache model POJOs
 *
 */
class CacheJsonModel {
    static class JsonClustersEntry {
        /**
         * Stays null until set.
         */
        private Date timestamp;
        private Set<JsonCluster> clusters;

        public Date getTimestamp() {
            return this.timestamp;
        }

        public void setTimestamp(Date timestamp) {
            this.timestamp = timestamp;
        }

        public Set<JsonCluster> getClusters() {
            return this.clusters;
        }

        public void setClusters(Set<JsonCluster> clusters) {
            this.clusters = clusters;
        }
    }

    /**
     * Does not override equals or hashCode, so a Set of these treats two instances as equal only
     * when they are the same object.
     */
    static class JsonCluster {
        private String moId;
        private Set<JsonHost> hosts;

        public String getMoId() {
            return this.moId;
        }

        public void setMoId(String moId) {
            this.moId = moId;
        }

        public Set<JsonHost> getHosts() {
            return this.hosts;
        }

        public void setHosts(Set<JsonHost> hosts) {
            this.hosts = hosts;
        }
    }

    static class JsonHost {
        private String moId;
        /**
         * Boxed, so it reads as null rather than zero until set.
         */
        private Integer reqCount;
        private Set<String> ownedObjectIds;

        public String getMoId() {
            return this.moId;
        }

        public void setMoId(String moId) {
            this.moId = moId;
        }

        public Integer getReqCount() {
            return this.reqCount;
        }

        public void setReqCount(Integer reqCount) {
            this.reqCount = reqCount;
        }

        public Set<String> getOwnedObjectIds() {
            return ownedObjectIds;
        }

        public void setOwnedObjectIds(Set<String> ownedObjectIds) {
            this.ownedObjectIds = ownedObjectIds;
        }
    }
}
