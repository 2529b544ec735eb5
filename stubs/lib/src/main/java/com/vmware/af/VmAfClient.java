/* Replacement for the outside local domain-service client library, which no registry serves: written from its callers. */
package com.vmware.af;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Client of the local domain service: reads the answers this machine's setup wrote to
 * {@code <dps.local.dir>/afd.properties} (keys {@code lsLocation}, {@code ldu}). The constructor neither connects nor throws.
 */
public class VmAfClient {
   /**
    * This stub ignores the host and reads a local file; the real client queries the domain service
    * on that host.
    */
   public VmAfClient(String host) {
   }

   /** The lookup service URL this node is joined to. */
   public String getLSLocation() {
      return read("lsLocation");
   }

   /** This node's id, as used by lookup registrations. */
   public String getLDU() {
      return read("ldu");
   }

   private static String read(String key) {
      String dir = System.getProperty("dps.local.dir");
      if (dir == null) {
         throw new IllegalStateException("system property dps.local.dir is not set");
      }
      Properties props = new Properties();
      try (InputStream in = Files.newInputStream(Path.of(dir, "afd.properties"))) {
         props.load(in);
      } catch (IOException e) {
         throw new IllegalStateException("cannot read the local domain answer under " + dir, e);
      }
      String value = props.getProperty(key);
      if (value == null) {
         throw new IllegalStateException("no " + key + " in " + dir + "/afd.properties");
      }
      return value;
   }
}
