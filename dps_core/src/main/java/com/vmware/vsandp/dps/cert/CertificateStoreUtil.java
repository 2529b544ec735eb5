/*
 * Loads keystores from VECS through the "VKS" KeyStore provider and reads the extension solution
 * user's certificate and private key, or the trusted root certificates. Each public call opens a
 * fresh keystore through getVecsKeyStore. Keystore load and lookup errors are logged and rethrown
 * as CertificateStoreFault with the original exception set as the fault cause.
 */
package com.vmware.vsandp.dps.cert;

import com.vmware.provider.VecsLoadStoreParameter;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.CertificateStoreFault;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

public class CertificateStoreUtil {
   private static final String VPXD_EXTENSION_KEYSTORE_NAME = "vpxd-extension";
   /**
    * Same value as the keystore name, but this one names the entry inside that store rather than
    * the store itself.
    */
   private static final String VPXD_EXTENSION_SOLUTION_USER_ALIAS = "vpxd-extension";
   /**
    * Passed as the password to getKey; it is null here, so the key is requested with no password.
    */
   private static char[] VPXD_EXTENSION_SOLUTION_USER_KEYPASS = null;
   /**
    * KeyStore.getInstance needs a provider registered under this type; otherwise it throws
    * KeyStoreException, which becomes a CertificateStoreFault.
    */
   private static final String VECS_KEYSTORE_PROVIDER_TYPE = "VKS";
   private static final String TRUSTED_ROOT_CERTS_KEYSTORE_NAME = "TRUSTED_ROOTS";

   private static final Logger logger =
      LoggerFactory.getLogger(CertificateStoreUtil.class);

   // Immutable class holding a public key certificate and its private key
   public static class CertKeyPair {
      private final X509Certificate publicCert;
      private final PrivateKey privateKey;

      /**
       * Spring's Assert.notNull throws IllegalArgumentException, so a missing certificate or key
       * fails here rather than producing a half-filled pair.
       */
      public CertKeyPair(X509Certificate publicCert, PrivateKey privateKey) {
         Assert.notNull(publicCert, "Public key certificate cannot be null");
         Assert.notNull(privateKey, "Private key cannot be null");
         this.publicCert = publicCert;
         this.privateKey = privateKey;
      }

      public X509Certificate getPublicCert() {
         return publicCert;
      }

      public PrivateKey getPrivateKey() {
         return privateKey;
      }
   }

   // Gets the VC extension solution user certificate public key and private key
   // by retrieving them from VECS.
   public static CertKeyPair getVpxdExtensionSuCertKeyPair()
                                throws CertificateStoreFault {
      logger.info("Retrieving VC extension solution user cert/key pair from VECS");
      KeyStore keyStore = null;
      try {
         keyStore = getVecsSuKeyStore();
         // KeyStore.getCertificate returns null for an absent alias, and getKey returns null for
         // an absent alias or a non-key entry; the constructor's null checks then throw
         // IllegalArgumentException, which the catch below does not convert to a fault.
         X509Certificate vpxdExtSuPublicCert = (X509Certificate)
            keyStore.getCertificate(VPXD_EXTENSION_SOLUTION_USER_ALIAS);
         PrivateKey vpxdExtSuPrivateKey = (PrivateKey)
            keyStore.getKey(VPXD_EXTENSION_SOLUTION_USER_ALIAS,
                           VPXD_EXTENSION_SOLUTION_USER_KEYPASS);
         logger.info("Successfully retrieved VC extension solution user cert/key pair from VECS");
         return new CertKeyPair(vpxdExtSuPublicCert, vpxdExtSuPrivateKey);
      } catch (KeyStoreException | UnrecoverableEntryException
               | NoSuchAlgorithmException e) {
         String errMsg = "Unable to get VC extension solution user cert/key pair from VECS";
         logger.error(errMsg, e);
         throw createCertificateStoreFault(errMsg, e);
      }
   }


   private static CertificateStoreFault createCertificateStoreFault(String errMsg, Exception e){
      CertificateStoreFault fault = new CertificateStoreFault();
      fault.setMessage(errMsg);
      fault.setFaultCause(e);
      return fault;
   }

   private static KeyStore getVecsKeyStore(String keyStoreName) throws CertificateStoreFault{
      KeyStore keyStore;
      try {
         keyStore = KeyStore.getInstance(VECS_KEYSTORE_PROVIDER_TYPE);
         VecsLoadStoreParameter lsParams =
            new VecsLoadStoreParameter(keyStoreName);
         // The store is chosen by name through VecsLoadStoreParameter rather than read from an
         // input stream.
         keyStore.load(lsParams);
      } catch (KeyStoreException | CertificateException
            | NoSuchAlgorithmException | IOException e) {
         String errMsg = "Unable to load VECS keystore " + keyStoreName;
         // The exception is not logged here; it is attached to the fault as its cause instead.
         logger.error(errMsg);
         throw createCertificateStoreFault(errMsg, e);
      }
      return keyStore;
   }

   // Gets a VECS keystore instance for trusted root certs keystore.
   public static KeyStore getVecsTrustedRootsKeystore() throws CertificateStoreFault{
      return getVecsKeyStore(TRUSTED_ROOT_CERTS_KEYSTORE_NAME);
   }

   // Gets a VECS keystore instance for the VC extension solution user
   // keystore.
   public static KeyStore getVecsSuKeyStore() throws CertificateStoreFault {
      return getVecsKeyStore(VPXD_EXTENSION_KEYSTORE_NAME);
   }

   // Return an array of trusted CA certificates from VECS
   public static X509Certificate[]
                getTrustedRootCerts() throws CertificateStoreFault {
      return getTrustedRootCerts(getVecsTrustedRootsKeystore());
   }

   // Return an array of trusted CA certificates from the given keystore
   public static X509Certificate[]
                getTrustedRootCerts(KeyStore keyStore) throws CertificateStoreFault{
      List<X509Certificate> rootCerts = new ArrayList<>();
      try {
         Enumeration<String> aliases = keyStore.aliases();
         while (aliases.hasMoreElements()) {
            String alias = aliases.nextElement();
            // A null protection parameter is passed because trusted certificate entries need no
            // password.
            KeyStore.Entry entry = keyStore.getEntry(alias, null);
            // Only trusted certificate entries are kept; key entries are skipped, so a store with
            // none yields an empty array.
            if (entry instanceof KeyStore.TrustedCertificateEntry) {
               X509Certificate cert =
                  (X509Certificate) ((KeyStore.TrustedCertificateEntry)entry).getTrustedCertificate();
               logger.info("Successfully retrieved certificate with alias : {}", alias);
               rootCerts.add(cert);
            }
         }
         logger.info("Successfully retrieved trusted root certs from VECS");
         // The array order follows the keystore's alias enumeration.
         return rootCerts.toArray(new X509Certificate[rootCerts.size()]);
      } catch (KeyStoreException | UnrecoverableEntryException
            | NoSuchAlgorithmException e) {
         String errMsg = "Unable to get trusted root certificates from a key store";
         logger.error(errMsg, e);
         throw createCertificateStoreFault(errMsg, e);
      }
   }
}
