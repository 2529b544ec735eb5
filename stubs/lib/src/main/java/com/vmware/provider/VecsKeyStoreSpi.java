/* Replacement for the outside local certificate-store client library, which no registry serves: written from its callers. */
package com.vmware.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.Enumeration;

/**
 * Key store "VKS": the store named by a {@link VecsLoadStoreParameter} is the PKCS12 file
 * {@code <dps.local.dir>/vecs/<store name>.p12}, whose store and key password is the empty one.
 */
public class VecsKeyStoreSpi extends KeyStoreSpi {
   private static final char[] PASSWORD = new char[0];

   private KeyStore store;

   public VecsKeyStoreSpi() throws KeyStoreException {
      store = KeyStore.getInstance("PKCS12");
   }

   @Override
   public void engineLoad(KeyStore.LoadStoreParameter param)
         throws IOException, NoSuchAlgorithmException, CertificateException {
      if (!(param instanceof VecsLoadStoreParameter)) {
         throw new IllegalArgumentException("a VecsLoadStoreParameter is needed");
      }
      String dir = System.getProperty("dps.local.dir");
      if (dir == null) {
         throw new IOException("system property dps.local.dir is not set");
      }
      Path file = Path.of(dir, "vecs", ((VecsLoadStoreParameter) param).getStoreName() + ".p12");
      try (InputStream in = Files.newInputStream(file)) {
         store.load(in, PASSWORD);
      }
   }

   @Override
   public void engineLoad(InputStream in, char[] password)
         throws IOException, NoSuchAlgorithmException, CertificateException {
      store.load(in, password == null ? PASSWORD : password);
   }

   @Override
   public void engineStore(OutputStream out, char[] password)
         throws IOException, NoSuchAlgorithmException, CertificateException {
      try {
         store.store(out, password == null ? PASSWORD : password);
      } catch (KeyStoreException e) {
         throw new IOException(e);
      }
   }

   @Override
   public Key engineGetKey(String alias, char[] password) throws NoSuchAlgorithmException, UnrecoverableKeyException {
      try {
         return store.getKey(alias, password == null ? PASSWORD : password);
      } catch (KeyStoreException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public Certificate[] engineGetCertificateChain(String alias) {
      return call(() -> store.getCertificateChain(alias));
   }

   @Override
   public Certificate engineGetCertificate(String alias) {
      return call(() -> store.getCertificate(alias));
   }

   @Override
   public Date engineGetCreationDate(String alias) {
      return call(() -> store.getCreationDate(alias));
   }

   @Override
   public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain) throws KeyStoreException {
      store.setKeyEntry(alias, key, password == null ? PASSWORD : password, chain);
   }

   @Override
   public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
      store.setKeyEntry(alias, key, chain);
   }

   @Override
   public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
      store.setCertificateEntry(alias, cert);
   }

   @Override
   public void engineDeleteEntry(String alias) throws KeyStoreException {
      store.deleteEntry(alias);
   }

   @Override
   public Enumeration<String> engineAliases() {
      return call(store::aliases);
   }

   @Override
   public boolean engineContainsAlias(String alias) {
      return call(() -> store.containsAlias(alias));
   }

   @Override
   public int engineSize() {
      return call(store::size);
   }

   @Override
   public boolean engineIsKeyEntry(String alias) {
      return call(() -> store.isKeyEntry(alias));
   }

   @Override
   public boolean engineIsCertificateEntry(String alias) {
      return call(() -> store.isCertificateEntry(alias));
   }

   @Override
   public String engineGetCertificateAlias(Certificate cert) {
      return call(() -> store.getCertificateAlias(cert));
   }

   private interface StoreCall<T> {
      T run() throws KeyStoreException;
   }

   /** The delegate throws KeyStoreException only when it is not loaded, which KeyStore itself rules out. */
   private static <T> T call(StoreCall<T> c) {
      try {
         return c.run();
      } catch (KeyStoreException e) {
         throw new IllegalStateException(e);
      }
   }
}
