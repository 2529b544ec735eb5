/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.impl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Proof of possession of a private key: the certificate (DER) and the signature, with the key, of the
 * UTF-8 text {@code "<signedAt>:<nonce>"} (signedAt in ms since the epoch, nonce random).
 */
@versionClass(version2.class)
@wsdlName("StsHolderProof")
@data
@propertyOrder({"certificate", "signedAt", "nonce", "algorithm", "signature"})
public class HolderProof extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   public byte[] certificate;
   public long signedAt;
   public String nonce;
   public String algorithm;
   public byte[] signature;

   public HolderProof() {
   }

   public static HolderProof sign(PrivateKey key, X509Certificate cert, String algorithm)
         throws GeneralSecurityException {
      HolderProof proof = new HolderProof();
      byte[] random = new byte[16];
      new SecureRandom().nextBytes(random);
      proof.certificate = cert.getEncoded();
      proof.signedAt = System.currentTimeMillis();
      proof.nonce = Base64.getEncoder().encodeToString(random);
      proof.algorithm = algorithm;
      Signature signer = Signature.getInstance(algorithm);
      signer.initSign(key);
      signer.update(proof.signedText());
      proof.signature = signer.sign();
      return proof;
   }

   /** Returns the certificate if the signature verifies with it and signedAt is less than maxAgeMs away from now. */
   public X509Certificate verify(long maxAgeMs) throws GeneralSecurityException {
      X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
            .generateCertificate(new ByteArrayInputStream(certificate));
      Signature verifier = Signature.getInstance(algorithm);
      verifier.initVerify(cert.getPublicKey());
      verifier.update(signedText());
      if (!verifier.verify(signature) || Math.abs(System.currentTimeMillis() - signedAt) >= maxAgeMs) {
         throw new SignatureException("proof of possession does not verify or is not fresh");
      }
      return cert;
   }

   private byte[] signedText() {
      return (signedAt + ":" + nonce).getBytes(StandardCharsets.UTF_8);
   }
}
