/* Stand-in helper: the TLS key and certificate every stand-in serves with, made at start (no certificate authority). */
package dps.standins;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.BasicConstraints;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/** A self-signed RSA certificate that is its own trust root, with the given host names and addresses as SAN entries. */
public final class Certificates {
   private static final char[] PASSWORD = "changeit".toCharArray();

   private final KeyPair keys;
   private final X509Certificate certificate;
   private final SSLContext sslContext;

   private Certificates(KeyPair keys, X509Certificate certificate, SSLContext sslContext) {
      this.keys = keys;
      this.certificate = certificate;
      this.sslContext = sslContext;
   }

   /** The TLS material of the stand-ins: SAN entries 127.0.0.1 and every name given. */
   public static Certificates create(Collection<String> hostNames) throws Exception {
      List<String> names = new ArrayList<>();
      names.add("127.0.0.1");
      names.addAll(hostNames);
      KeyPair keys = newKeyPair();
      X509Certificate cert = selfSigned("DPS stand-ins", keys, names);
      KeyStore store = KeyStore.getInstance("PKCS12");
      store.load(null, null);
      store.setKeyEntry("tls", keys.getPrivate(), PASSWORD, new X509Certificate[] {cert});
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      kmf.init(store, PASSWORD);
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(kmf.getKeyManagers(), null, null);
      return new Certificates(keys, cert, ssl);
   }

   public static KeyPair newKeyPair() throws Exception {
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      return generator.generateKeyPair();
   }

   /** A certificate for the key pair, signed by itself, valid for ten years, usable as a trust root. */
   public static X509Certificate selfSigned(String commonName, KeyPair keys, Collection<String> sanNames)
         throws Exception {
      X500Name subject = new X500Name("CN=" + commonName);
      long now = System.currentTimeMillis();
      JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(subject, BigInteger.valueOf(now),
            new Date(now - 3_600_000L), new Date(now + 3650L * 86_400_000L), subject, keys.getPublic());
      builder.addExtension(Extension.basicConstraints, true, new BasicConstraints(true));
      builder.addExtension(Extension.keyUsage, true, new KeyUsage(
            KeyUsage.digitalSignature | KeyUsage.keyEncipherment | KeyUsage.keyCertSign));
      if (!sanNames.isEmpty()) {
         List<GeneralName> san = new ArrayList<>();
         for (String name : sanNames) {
            san.add(isAddress(name) ? new GeneralName(GeneralName.iPAddress, name)
                  : new GeneralName(GeneralName.dNSName, name));
         }
         builder.addExtension(Extension.subjectAlternativeName, false,
               new GeneralNames(san.toArray(new GeneralName[0])));
      }
      return new JcaX509CertificateConverter().getCertificate(
            builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
   }

   private static boolean isAddress(String name) {
      if (!name.matches("[0-9.]+|.*:.*")) {
         return false;
      }
      try {
         InetAddress.getByName(name);
         return true;
      } catch (Exception e) {
         return false;
      }
   }

   public KeyPair keys() {
      return keys;
   }

   public X509Certificate certificate() {
      return certificate;
   }

   public SSLContext sslContext() {
      return sslContext;
   }
}
