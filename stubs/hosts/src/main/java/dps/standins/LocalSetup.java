/* Stand-in for this machine's local services (AFD answer, VECS certificate stores): files written at start. */
package dps.standins;

import java.io.OutputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Properties;

/**
 * Writes, under the folder of the system property {@code dps.local.dir}, what stubs/lib's AFD client and "VKS" key
 * store read: {@code afd.properties} (lsLocation, ldu) and {@code vecs/<store>.p12} (PKCS12, empty password).
 */
public final class LocalSetup {
   private static final char[] PASSWORD = new char[0];

   private LocalSetup() {
   }

   public static void write(StandIns standIns) throws Exception {
      String dir = System.getProperty("dps.local.dir");
      if (dir == null) {
         throw new IllegalStateException("system property dps.local.dir is not set");
      }
      Path vecs = Files.createDirectories(Path.of(dir, "vecs"));

      Properties afd = new Properties();
      afd.setProperty("lsLocation", standIns.url(LookupStandIn.PATH));
      afd.setProperty("ldu", standIns.lookup().nodeId());
      try (Writer out = Files.newBufferedWriter(Path.of(dir, "afd.properties"))) {
         afd.store(out, "AFD answer of the stand-ins");
      }

      String user = standIns.inventory().path("serviceUser").asText();
      KeyPair keys = Certificates.newKeyPair();
      X509Certificate cert = Certificates.selfSigned(user, keys, List.of());
      KeyStore solutionUser = emptyStore();
      solutionUser.setKeyEntry("vpxd-extension", keys.getPrivate(), PASSWORD, new X509Certificate[] {cert});
      save(solutionUser, vecs.resolve("vpxd-extension.p12"));

      KeyStore roots = emptyStore();
      roots.setCertificateEntry("tls", standIns.tlsCertificate());
      roots.setCertificateEntry("sts-signing", standIns.sts().signingCertificate());
      save(roots, vecs.resolve("TRUSTED_ROOTS.p12"));
   }

   private static KeyStore emptyStore() throws Exception {
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      return store;
   }

   private static void save(KeyStore store, Path file) throws Exception {
      try (OutputStream out = Files.newOutputStream(file)) {
         store.store(out, PASSWORD);
      }
   }
}
