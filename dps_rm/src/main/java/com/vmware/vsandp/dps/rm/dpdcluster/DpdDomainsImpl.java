/*
 * Groups the four DPD service domains for one vSAN cluster. Each domain is built once in the
 * constructor from two shared call routers, and the getters return those same instances. The
 * object owner router goes to the protection, image and replica series domains, and the load
 * balancer router goes to the inventory, image and replica series domains. Only code in the same
 * package can construct it.
 */
package com.vmware.vsandp.dps.rm.dpdcluster;

import com.vmware.vsandp.dps.config.ExecContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * VC DPD domains running on a VSAN cluster
 */
public class DpdDomainsImpl implements DpdDomains {
   private static final Logger logger = LoggerFactory.getLogger(DpdDomainsImpl.class);

   /**
    * All four are final and assigned only in the constructor, so the domain set never changes
    * after construction.
    */
   private final ProtectionServiceDomain protectionServiceDomain;
   private final InventoryServiceDomain inventoryServiceDomain;
   private final ImageServiceDomain imageServiceDomain;
   private final ReplicaSeriesManagerDomain replicaSeriesManagerDomain;

   /**
    * Constructs this domains
    *
    * @param execContext execution context
    * @param objectOwnerCallRouter object owner call router
    * @param loadBalancerCallRouter load balancer call router
    */
   DpdDomainsImpl(
         final ExecContext execContext,
         final ObjectOwnerCallRouter objectOwnerCallRouter,
         final LoadBalancerCallRouter loadBalancerCallRouter) {
      // Null arguments throw IllegalArgumentException before any domain is created.
      Assert.notNull(execContext, "Execution context must be specified");
      Assert.notNull(objectOwnerCallRouter, "Object owner call router must be specified");
      Assert.notNull(loadBalancerCallRouter, "Load balancer call router must be specified");
      logger.info("Creating DPD domains [{}], object owner router [{}], load balancer router [{}]",
         this, objectOwnerCallRouter, loadBalancerCallRouter);

      // Protection service calls are given only the object owner router.
      protectionServiceDomain = new ProtectionServiceDomainImpl(
            execContext, objectOwnerCallRouter);
      logger.info("Created prot svc domain [{}], DPD domains [{}]",
            protectionServiceDomain, this);

      // Inventory service calls are given only the load balancer router.
      inventoryServiceDomain = new InventoryServiceDomainImpl(
         execContext, loadBalancerCallRouter);
      logger.info("Created inventory service domain [{}], DPD domains [{}]",
            inventoryServiceDomain, this);

      // Image service calls get both routers.
      imageServiceDomain = new ImageServiceDomainImpl(execContext, objectOwnerCallRouter,
         loadBalancerCallRouter);
      logger.info("Created image service domain [{}], DPD domains [{}]",
            imageServiceDomain, this);

      // The replica series manager also gets both routers and the shared execution context.
      replicaSeriesManagerDomain = new ReplicaSeriesManagerDomainImpl(
         execContext, objectOwnerCallRouter, loadBalancerCallRouter);
      logger.info("Created replica series manager domain [{}], DPD domains [{}]",
         replicaSeriesManagerDomain, this);
   }

   @Override
   public ProtectionServiceDomain getProtectionServiceDomain() {
      // Returns the same instance built in the constructor on every call.
      return protectionServiceDomain;
   }

   @Override
   public InventoryServiceDomain getInventoryServiceDomain() {
      return inventoryServiceDomain;
   }

   @Override
   public ImageServiceDomain getImageServiceDomain() {
      return imageServiceDomain;
   }

   @Override
   public ReplicaSeriesManagerDomain getReplicaSeriesManagerDomain() {
      return replicaSeriesManagerDomain;
   }
}
