package com.vmware.vsandp.apps.vc;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Permission;
import java.util.concurrent.Executors;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import dps.standins.StandIns;

/** The registration tool run as a user runs it (from the module folder) against the stand-ins in this JVM. */
public class ExtensionRegistrationTest {
   /**
    * This is the base key. With -extSuffix t the tool works on KEY + "-t", as the assertions read
    * it.
    */
   private static final String KEY = "com.vmware.vsan.dp";
   private static StandIns standIns;

   /** Thrown instead of ending the JVM when the tool calls System.exit. */
   private static final class Exit extends SecurityException {
      final int status;

      Exit(int status) {
         this.status = status;
      }
   }

   @BeforeClass
   public static void startStandIns() throws Exception {
      // A fresh temporary folder for each run, passed to the code under test through
      // dps.local.dir, so every run starts from an empty folder.
      Path dir = Files.createTempDirectory("dps");
      System.setProperty("dps.local.dir", dir.toString());
      System.setProperty("log.dir", "target/logs");
      // The path is relative to the working folder. The copy with port 0 is written to the
      // temporary folder, which leaves the shared inventory unchanged; URLs are then taken from
      // standIns.url rather than from a fixed port.
      ObjectNode inventory = (ObjectNode) new ObjectMapper().readTree(new File("../stubs/hosts/inventory.json"));
      inventory.put("port", 0);
      File inventoryFile = dir.resolve("inventory.json").toFile();
      new ObjectMapper().writeValue(inventoryFile, inventory);
      standIns = StandIns.start(inventoryFile);
      // The empty checkPermission overrides allow every other operation, including
      // setSecurityManager(null) in stop. Only checkExit refuses, by throwing Exit, which is an
      // unchecked SecurityException and so leaves main uncaught.
      System.setSecurityManager(new SecurityManager() {
         @Override
         public void checkPermission(Permission permission) {
         }

         @Override
         public void checkPermission(Permission permission, Object context) {
         }

         @Override
         public void checkExit(int status) {
            throw new Exit(status);
         }
      });
   }

   @AfterClass
   public static void stop() {
      System.setSecurityManager(null);
      standIns.stop();
   }

   /** Runs the tool with the shipped extension XML and returns its exit status. */
   private static int run(String... args) {
      // The four fixed arguments come first. For run("-command", "unregister") the array is -uri,
      // the lookup service URL, -xml, conf/extension.xml, -command, unregister, six entries in
      // all.
      String[] all = new String[args.length + 4];
      all[0] = "-uri";
      all[1] = standIns.url("/lookupservice/sdk");
      all[2] = "-xml";
      all[3] = "conf/extension.xml";
      System.arraycopy(args, 0, all, 4, args.length);
      try {
         ExtensionRegistration.main(all);
      } catch (Exit exit) {
         return exit.status;
      }
      throw new AssertionError("the tool did not exit");
   }

   @Test
   public void registerAddsTheExtensionThenUpdatesIt() {
      // Exit status 0 means success. The type, privilege and locale checked below are not among
      // the arguments, so they come from conf/extension.xml or from the tool itself.
      assertEquals(0, run("-command", "register", "-server", "http://127.0.0.1:1/sdk", "-extSuffix", "t"));
      Extension extension = extensionManager().findExtension(KEY + "-t");
      assertEquals("SOAP", extension.server[0].type);
      assertEquals("http://127.0.0.1:1/sdk", extension.server[0].url);
      assertEquals("VsanDataProtection.Manage", extension.privilegeList[0].privID);
      assertEquals("en", extension.resourceList[0].locale);

      // Registering the same key again with a different -server replaces the stored URL rather
      // than failing.
      assertEquals(0, run("-command", "register", "-server", "http://127.0.0.1:2/sdk", "-extSuffix", "t"));
      assertEquals("http://127.0.0.1:2/sdk", extensionManager().findExtension(KEY + "-t").server[0].url);
   }

   @Test
   public void unregisterRemovesTheExtensionAndSucceedsWhenItIsAbsent() {
      Extension extension = new Extension();
      extension.setKey(KEY);
      // The extension is registered straight through the client, so unregister has something to
      // remove without relying on the register test.
      extensionManager().registerExtension(extension);
      assertEquals(0, run("-command", "unregister"));
      assertNull(extensionManager().findExtension(KEY));
      assertEquals(0, run("-command", "unregister"));
      // The same Extension object is reused under the suffixed key, to show that -extSuffix t
      // targets KEY + "-t".
      extension.setKey(KEY + "-t");
      extensionManager().registerExtension(extension);
      assertEquals(0, run("-command", "unregister", "-extSuffix", "t"));
      assertNull(extensionManager().findExtension(KEY + "-t"));
   }

   @Test
   public void missingOptionPrintsHelpAndBadCommandFails() {
      PrintStream out = System.out;
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      // The help text goes to System.out, so it is captured here. The finally block restores the
      // real stream even if the assertion fails.
      System.setOut(new PrintStream(printed, true));
      try {
         assertEquals(-1, run("-extSuffix", "t"));
      } finally {
         System.setOut(out);
      }
      assertTrue(printed.toString(), printed.toString().contains("-command <cmd>"));
      assertEquals(-1, run("-command", "reregister"));
   }

   private static ExtensionManager extensionManager() {
      // Builds a new client on every call that accepts any thumbprint, logs in, and returns the
      // extension manager stub.
      HttpConfiguration http = HttpConfiguration.Factory.newInstance();
      http.setThumbprintVerifier(ThumbprintVerifier.Factory.createAllowAllThumbprintVerifier());
      HttpClientConfiguration configuration = HttpClientConfiguration.Factory.newInstance();
      configuration.setHttpConfiguration(http);
      configuration.setExecutor(Executors.newCachedThreadPool());
      Client vc = Client.Factory.createClient(URI.create(standIns.url("/sdk")), version12.class, configuration);
      ServiceInstanceContent content = vc.createStub(ServiceInstance.class, "ServiceInstance").getContent();
      vc.createStub(SessionManager.class, content.getSessionManager()).login("administrator@local", "Admin!23", null);
      return vc.createStub(ExtensionManager.class, content.getExtensionManager());
   }
}
