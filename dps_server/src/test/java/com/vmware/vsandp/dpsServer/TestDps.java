package com.vmware.vsandp.dpsServer;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vim.binding.vim.Extension;
import com.vmware.vim.binding.vim.ServiceInstance;
import com.vmware.vim.binding.vim.ServiceInstanceContent;
import com.vmware.vim.binding.vim.SessionManager;
import com.vmware.vim.binding.vim.ExtensionManager;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.client.http.ThumbprintVerifier;
import com.vmware.vim.vsandp.binding.vim.vsandp.version.version11;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.Executors;

import dps.standins.StandIns;

/**
 * Starts the stand-ins and DPS in this JVM, as the README's commands do (surefire gives each test
 * class a JVM of its own), and makes clients of both.
 */
public final class TestDps {
   /**
    * Accounts the tests log in with: ADMIN registers the extension and is accepted by /mob, and
    * READER is the user that ServerMainTest expects to be refused pauseProtection.
    */
   public static final String ADMIN = "administrator@local";
   public static final String ADMIN_PASSWORD = "Admin!23";
   public static final String READER = "reader@local";
   public static final String READER_PASSWORD = "Reader!23";
   /**
    * Key of the extension that start registers when asked; StartupCheckTest leaves it
    * unregistered.
    */
   public static final String EXTENSION_KEY = "com.vmware.vsan.dp";

   public static StandIns standIns;
   /**
    * DPS's HTTP port, chosen in writeSettings; dps() and ServerMainTest's /mob request connect to
    * it.
    */
   public static int port;

   /** Starts the stand-ins, registers the extension unless told not to, and starts DPS with the given settings. */
   public static void start(boolean registerExtension, String... settings) throws Exception {
      startStandIns();
      if (registerExtension) {
         Extension extension = new Extension();
         extension.setKey(EXTENSION_KEY);
         extensionManager().registerExtension(extension);
      }
      // writeSettings returns the path of the properties file, which is what ServerMain.start is
      // given.
      ServerMain.start(writeSettings(settings));
   }

   public static void startStandIns() throws Exception {
      // A new temp folder for each run; its path is exported as dps.local.dir, where writeSettings
      // later puts dps.properties.
      Path dir = Files.createTempDirectory("dps");
      System.setProperty("dps.local.dir", dir.toString());
      // Read relative to the working folder, so tests must run from a folder that is a sibling of
      // stubs. The shared file stays unchanged: port 0 is set only in the copy written to the temp
      // folder.
      ObjectNode inventory = (ObjectNode) new ObjectMapper().readTree(new File("../stubs/hosts/inventory.json"));
      inventory.put("port", 0);
      File inventoryFile = dir.resolve("inventory.json").toFile();
      new ObjectMapper().writeValue(inventoryFile, inventory);
      standIns = StandIns.start(inventoryFile);
   }

   /** Writes DPS's properties file: the stand-ins' URLs, the shipped locale folders, then the given "key=value" settings. */
   public static String writeSettings(String... settings) throws Exception {
      // Binding port 0 lets the system pick a free port; the socket is closed at once so that DPS
      // can bind the same number.
      try (ServerSocket socket = new ServerSocket(0)) {
         port = socket.getLocalPort();
      }
      Properties properties = new Properties();
      properties.setProperty("server.port", String.valueOf(port));
      properties.setProperty("vc.uri", standIns.url("/sdk"));
      properties.setProperty("pbm.uri", standIns.url("/pbm/sdk"));
      properties.setProperty("ls.uri", standIns.url("/lookupservice/sdk"));
      properties.setProperty("sso.sts.uri", standIns.url("/sts/STSService/vsphere.local"));
      properties.setProperty("sso.admin.uri", standIns.url("/sso-adminserver/sdk/vsphere.local"));
      // The locale folders are resolved against the working folder into absolute paths.
      properties.setProperty("dps.locale.folder", new File("locale/dps").getAbsolutePath());
      properties.setProperty("vim.locale.folder", new File("locale/vim").getAbsolutePath());
      properties.setProperty("vim.corelocale.folder", new File("locale/core").getAbsolutePath());
      // Applied last, so a setting replaces any value above with the same key. Splitting with
      // limit 2 keeps any further '=' in the value, so a=b=c sets a to b=c. A setting with no '='
      // leaves keyValue with one element, and keyValue[1] throws.
      for (String setting : settings) {
         String[] keyValue = setting.split("=", 2);
         properties.setProperty(keyValue[0], keyValue[1]);
      }
      // The fixed folder where StartupCheckTest reads DPS's health file.
      Files.createDirectories(Paths.get("/storage/vsan-dps"));
      File file = new File(System.getProperty("dps.local.dir"), "dps.properties");
      try (Writer writer = new FileWriter(file)) {
         properties.store(writer, null);
      }
      return file.getPath();
   }

   /** A new client of DPS, with a session of its own. */
   public static Client dps() {
      // A new client on every call, with no session yet, bound to the version11 DPS API and given
      // its own configuration().
      return Client.Factory.createClient(URI.create("http://127.0.0.1:" + port + "/sdk"), version11.class, configuration());
   }

   /** A new client of DPS, logged in as the given user. */
   public static Client dps(String user, String password) {
      Client client = dps();
      // Logs in with a null locale; a wrong password throws here, which fails the calling test
      // during setup.
      client.createStub(com.vmware.vim.vsandp.binding.vim.vsandp.dps.SessionManager.class, "vsan-dp-session-manager")
            .login(user, password, null);
      return client;
   }

   /** A new client of the management-server stand-in, logged in as the administrator. */
   public static Client vc() {
      // The session manager's id comes from the management server's own ServiceInstance content
      // rather than a fixed name, unlike DPS's.
      Client client = Client.Factory.createClient(URI.create(standIns.url("/sdk")), version12.class, configuration());
      client.createStub(SessionManager.class, vcContent(client).getSessionManager()).login(ADMIN, ADMIN_PASSWORD, null);
      return client;
   }

   public static ServiceInstanceContent vcContent(Client vc) {
      return vc.createStub(ServiceInstance.class, "ServiceInstance").getContent();
   }

   public static ExtensionManager extensionManager() {
      // Every call opens and logs in a new management-server client.
      Client vc = vc();
      return vc.createStub(ExtensionManager.class, vcContent(vc).getExtensionManager());
   }

   public static <T extends ManagedObject> T stub(Client client, Class<T> type, String moId) {
      return client.createStub(type, moId);
   }

   public static ManagedObjectReference vcRef(String moId) {
      return standIns.vc().ref(moId);
   }

   private static HttpClientConfiguration configuration() {
      HttpConfiguration http = HttpConfiguration.Factory.newInstance();
      http.setThumbprintVerifier(ThumbprintVerifier.Factory.createAllowAllThumbprintVerifier());
      HttpClientConfiguration configuration = HttpClientConfiguration.Factory.newInstance();
      configuration.setHttpConfiguration(http);
      // Each configuration, and so each client, gets a new cached thread pool for its calls.
      configuration.setExecutor(Executors.newCachedThreadPool());
      return configuration;
   }
}
