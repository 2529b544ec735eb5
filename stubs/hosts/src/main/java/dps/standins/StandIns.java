/* Launcher of the stand-in servers (management server, policy server, lookup and token services, host daemons). */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.vmware.vim.vmomi.server.AdapterServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import javax.net.ssl.SSLContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Starts every stand-in from one inventory file: {@code java -jar stubs-hosts.jar inventory.json}, or
 * {@link #start(File)} in a test. One HTTPS server on 127.0.0.1:(inventory "port") holds the paths of the
 * management server, policy server, lookup and token services (port 0: a free port); each host's daemon has its own.
 */
public final class StandIns {
   private static final Logger LOG = LoggerFactory.getLogger(StandIns.class);

   private final JsonNode inventory;
   private final Certificates tls;
   private final AdapterServer server;
   private TokenServiceStandIn sts;
   private VcStandIn vc;
   private PbmStandIn pbm;
   private LookupStandIn lookup;
   private final List<DpdStandIn> dpds = new ArrayList<>();

   private StandIns(JsonNode inventory, Certificates tls) {
      this.inventory = inventory;
      this.tls = tls;
      this.server = new AdapterServer("127.0.0.1", port(inventory.path("port").asInt()), tls.sslContext());
   }

   /** The port of the inventory, or a free one when it says 0 (tests). */
   private static int port(int port) {
      if (port != 0) {
         return port;
      }
      try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         return socket.getLocalPort();
      } catch (IOException e) {
         throw new UncheckedIOException(e);
      }
   }

   public static void main(String[] args) throws Exception {
      if (args.length != 1) {
         System.err.println("usage: java -jar stubs-hosts.jar <inventory.json>");
         System.exit(2);
      }
      StandIns standIns = start(new File(args[0]));
      LOG.info("Stand-ins serving at {}", standIns.url("/sdk"));
      Thread.currentThread().join();
   }

   /** Starts every stand-in; stop() ends them. */
   public static StandIns start(File inventory) throws Exception {
      JsonNode json = new ObjectMapper().readTree(inventory);
      List<JsonNode> hosts = new ArrayList<>();
      json.path("datacenters").forEach(dc -> dc.path("clusters").forEach(c -> c.path("hosts").forEach(hosts::add)));
      List<String> hostNames = new ArrayList<>();
      hosts.forEach(host -> hostNames.add(host.path("name").asText()));
      StandIns standIns = new StandIns(json, Certificates.create(hostNames));
      standIns.sts = new TokenServiceStandIn(standIns);
      standIns.vc = new VcStandIn(standIns);
      standIns.pbm = new PbmStandIn(standIns);
      standIns.lookup = new LookupStandIn(standIns);
      LocalSetup.write(standIns);
      for (JsonNode host : hosts) {
         standIns.dpds.add(new DpdStandIn(standIns, host));
      }
      standIns.server.start();
      return standIns;
   }

   public void stop() {
      server.stop();
      dpds.forEach(DpdStandIn::stop);
   }

   public JsonNode inventory() {
      return inventory;
   }

   public String url(String path) {
      return "https://127.0.0.1:" + server.getPort() + path;
   }

   public SSLContext sslContext() {
      return tls.sslContext();
   }

   public X509Certificate tlsCertificate() {
      return tls.certificate();
   }

   public AdapterServer server() {
      return server;
   }

   public VcStandIn vc() {
      return vc;
   }

   public TokenServiceStandIn sts() {
      return sts;
   }

   public PbmStandIn pbm() {
      return pbm;
   }

   public LookupStandIn lookup() {
      return lookup;
   }

   /** Makes that host the owner of the inventory's consistency group, as when the daemons move a group. */
   public void setGroupOwner(String cgId, String hostId) {
      for (JsonNode group : inventory.path("consistencyGroups")) {
         if (group.path("id").asText().equals(cgId)) {
            ((ObjectNode) group).put("owner", hostId);
         }
      }
   }

   /** The daemons of the inventory's hosts, one per host (its own server at https://(host name):443/vsandp). */
   public List<DpdStandIn> dpds() {
      return new ArrayList<>(dpds);
   }
}
