package com.vmware.vsandp.dpsServer;

import static com.vmware.vsandp.dpsServer.TestDps.*;
import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** The start-up check: without the service's extension on VC, DPS reports RED health and exits with 101. */
public class StartupCheckTest {
   private static final Path HEALTH_FILE = Paths.get("/storage/vsan-dps/dps-health.xml");

   @Test
   public void missingExtensionGivesRedHealthAndExit101() throws Exception {
      // Deleted first so that a health file left from an earlier run cannot pass the checks below.
      Files.deleteIfExists(HEALTH_FILE);
      // Keeps the JVM alive: DPS's System.exit records its status instead of ending the test run.
      CompletableFuture<Integer> exitStatus = new CompletableFuture<>();
      // Every permission check is allowed, so only exits are intercepted: checkExit records the
      // status and throws, which unwinds DPS's exit call instead of ending the JVM.
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(Permission permission) {
         }

         @Override
         public void checkPermission(Permission permission, Object context) {
         }

         @Override
         public void checkExit(int status) {
            exitStatus.complete(status);
            throw new SecurityException("exit " + status);
         }
      });
      try {
         start(false);
         // If DPS starts without exiting, get times out after a minute and the test fails.
         assertEquals(101, (int) exitStatus.get(1, TimeUnit.MINUTES));
      } finally {
         // Done in finally so that the JVM can exit normally again whatever the outcome.
         System.setSecurityManager(null);
      }
      // DPS must have written the file by the time it exits, since it is read only afterwards.
      String health = new String(Files.readAllBytes(HEALTH_FILE), "UTF-8");
      assertTrue(health, health.contains("<status>RED</status>"));
      assertTrue(health, health.contains("messageKey=\"com.vmware.vsan.dp.vim.vsandp.service.healthmessage.startupChecksFailed\""));
   }
}
