/*
 * Reads per-host data from vSphere: the VSAN shared secret and the host name. Getting the secret
 * takes two remote calls in order: the host's ConfigManager is fetched first, and its VSAN system
 * reference then becomes the target of a second call that fetches the secret. Both calls go
 * through the session's makeCall with the same cancellation handler. getName instead reads the
 * name from the HostSystem stub and returns an already completed future.
 */
package com.vmware.vsandp.dps.rm.vc;

import akka.dispatch.Futures;
import akka.dispatch.Mapper;

import com.vmware.vim.binding.vim.HostSystem;
import com.vmware.vim.binding.vim.host.ConfigManager;
import com.vmware.vim.binding.vim.host.VsanSystem;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vsandp.dps.config.ExecContext;
import com.vmware.vsandp.dps.rm.AkkaClientFuture;
import com.vmware.vsandp.dps.rm.AkkaClientFutureImpl;
import com.vmware.vsandp.dps.rm.StubCaller;
import com.vmware.vsandp.dps.task.CancellationHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.concurrent.Future;

/**
 * vSphere host (i.e. HostSystem) implementation
 */
public class HostDomainImpl implements HostDomain {
   private static final Logger logger = LoggerFactory.getLogger(HostDomainImpl.class);

   private final VcSession vcSession;
   private final ExecContext execContext;

   HostDomainImpl(VcSession vcSession, ExecContext execContext) {
      this.vcSession = vcSession;
      this.execContext = execContext;
      logger.info("Created host domain [{}] for VC session [{}]", this, vcSession);
   }

   @Override
   public Future<String> fetchVsanSharedSecret(final ManagedObjectReference hostRef,
                                               CancellationHandler cancellationHandler) {
      Future<ConfigManager> configMgrOp = vcSession.makeCall(
         HostSystem.class,
         hostRef,
         new StubCaller<HostSystem, ConfigManager>() {
            @Override
            public Future<ConfigManager> callStub(HostSystem stub) {
               logger.info("Getting VSAN system for host [{}]", hostRef);
               AkkaClientFuture<ConfigManager> op =
                  new AkkaClientFutureImpl<ConfigManager>();
               stub.getConfigManager(op);
               return op.getAkkaFuture();
            }
         },
         cancellationHandler
      );

      // flatMap chains the second call after the first; if fetching the ConfigManager fails, the
      // VSAN system is never called and that failure is returned.
      return configMgrOp.flatMap(new Mapper<ConfigManager, Future<String>>() {
         @Override
         public Future<String> apply(ConfigManager configMgr) {
            logger.info("Got VSAN system [{}] for host [{}]",
                        configMgr.getVsanSystem(), hostRef);

            // The target here is the VSAN system reference taken from the config manager, not
            // hostRef; hostRef is kept only for logging.
            return vcSession.makeCall(
               VsanSystem.class,
               configMgr.getVsanSystem(),
               new StubCaller<VsanSystem, String>() {
                  @Override
                  public Future<String> callStub(VsanSystem stub) {
                     logger.info("Fetching shared secret for host [{}]", hostRef);
                     AkkaClientFuture<String> op = new AkkaClientFutureImpl<String>();
                     stub.fetchVsanSharedSecret(op);
                     return op.getAkkaFuture();
                  }
               },
               cancellationHandler
            );
         }
      }, execContext.getDispatcher());
   }

   @Override
   public Future<String> getName(final ManagedObjectReference hostRef,
                                 CancellationHandler cancellationHandler) {
      return vcSession.makeCall(
         HostSystem.class,
         hostRef,
         new StubCaller<HostSystem, String>() {
            @Override
            public Future<String> callStub(HostSystem host) {
               // getName on the stub is called without a callback future, so the value is read
               // synchronously, twice: once for the log and once for the result.
               // Futures.successful wraps it in an already completed future.
               logger.info("Got host name [{}], host [{}]", host.getName(), hostRef);
               return Futures.successful(host.getName());
            }
         },
         cancellationHandler
      );
   }
}
