/* Replacement for the outside token-service client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.client.impl;

import com.vmware.vim.sso.client.SamlToken;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Principal;
import java.security.Signature;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * A token: subject, NameID, holder-of-key certificate (none for a bearer token), validity and renewability,
 * signed SHA256withRSA by the issuing token service's key over all of these.
 */
public final class SamlTokenImpl implements SamlToken, Serializable {
   private static final long serialVersionUID = 1L;
   private static final String ALGORITHM = "SHA256withRSA";

   private final String subject;
   private final String nameId;
   private final byte[] holderCertificate;
   private final long notBefore;
   private final long expires;
   private final boolean renewable;
   private final byte[] signature;

   private SamlTokenImpl(String subject, String nameId, byte[] holderCertificate, long notBefore, long expires,
         boolean renewable, byte[] signature) {
      this.subject = subject;
      this.nameId = nameId;
      this.holderCertificate = holderCertificate;
      this.notBefore = notBefore;
      this.expires = expires;
      this.renewable = renewable;
      this.signature = signature;
   }

   /** Issues a token signed with the token service's key; holder null gives a bearer token. */
   public static SamlTokenImpl issue(String subject, String nameId, X509Certificate holder, Date notBefore,
         Date expires, boolean renewable, PrivateKey issuerKey) throws GeneralSecurityException {
      byte[] cert = holder == null ? null : holder.getEncoded();
      SamlTokenImpl unsigned = new SamlTokenImpl(subject, nameId, cert, notBefore.getTime(), expires.getTime(),
            renewable, null);
      // The signature covers the bytes built by signedContent, unlike the library, whose tokens
      // are SAML 2.0 assertions carrying an XML Signature inside the assertion itself.
      Signature signer = Signature.getInstance(ALGORITHM);
      signer.initSign(issuerKey);
      signer.update(unsigned.signedContent());
      return new SamlTokenImpl(subject, nameId, cert, notBefore.getTime(), expires.getTime(), renewable,
            signer.sign());
   }

   /** True if the token's signature verifies with the public key of one of these certificates. */
   public boolean verifySignature(Collection<X509Certificate> issuerCertificates) {
      for (X509Certificate cert : issuerCertificates) {
         try {
            Signature verifier = Signature.getInstance(ALGORITHM);
            verifier.initVerify(cert.getPublicKey());
            verifier.update(signedContent());
            if (verifier.verify(signature)) {
               return true;
            }
         } catch (GeneralSecurityException e) {
            // not signed by this certificate's key
         }
      }
      return false;
   }

   private byte[] signedContent() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (DataOutputStream out = new DataOutputStream(bytes)) {
         out.writeUTF(subject);
         out.writeUTF(nameId);
         out.writeUTF(holderCertificate == null ? "" : Base64.getEncoder().encodeToString(holderCertificate));
         out.writeLong(notBefore);
         out.writeLong(expires);
         out.writeBoolean(renewable);
      } catch (IOException e) {
         throw new IllegalStateException(e);
      }
      return bytes.toByteArray();
   }

   @Override
   public Date getExpirationTime() {
      return new Date(expires);
   }

   public Date getStartTime() {
      return new Date(notBefore);
   }

   public boolean isRenewable() {
      return renewable;
   }

   /** The holder-of-key certificate, or null for a bearer token. */
   public X509Certificate getConfirmationCertificate() {
      if (holderCertificate == null) {
         return null;
      }
      try {
         return (X509Certificate) CertificateFactory.getInstance("X.509")
               .generateCertificate(new ByteArrayInputStream(holderCertificate));
      } catch (CertificateException e) {
         throw new IllegalStateException(e);
      }
   }

   @Override
   public Principal getSubject() {
      return () -> subject;
   }

   @Override
   public NameId getSubjectNameId() {
      return () -> nameId;
   }

   @Override
   public String toXml() {
      try {
         Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
         // The root is a Token element with one child per field, unlike the library, where toXml
         // gives the token's SAML 2.0 Assertion element.
         Element root = doc.createElement("Token");
         doc.appendChild(root);
         add(doc, root, "Subject", subject);
         add(doc, root, "NameID", nameId);
         add(doc, root, "NotBefore", Instant.ofEpochMilli(notBefore).toString());
         add(doc, root, "NotOnOrAfter", Instant.ofEpochMilli(expires).toString());
         add(doc, root, "Renewable", Boolean.toString(renewable));
         if (holderCertificate != null) {
            add(doc, root, "HolderCertificate", Base64.getEncoder().encodeToString(holderCertificate));
         }
         add(doc, root, "Signature", Base64.getEncoder().encodeToString(signature));
         StringWriter xml = new StringWriter();
         javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
         transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
         transformer.transform(new DOMSource(doc), new StreamResult(xml));
         return xml.toString();
      } catch (Exception e) {
         throw new IllegalStateException("Cannot write the token as XML", e);
      }
   }

   private static void add(Document doc, Element root, String name, String value) {
      Element element = doc.createElement(name);
      element.setTextContent(value);
      root.appendChild(element);
   }

   /** Reads back the form written by toXml(). */
   public static SamlTokenImpl fromXml(String xml) {
      try {
         Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
               .parse(new InputSource(new StringReader(xml))).getDocumentElement();
         String cert = text(root, "HolderCertificate");
         return new SamlTokenImpl(text(root, "Subject"), text(root, "NameID"),
               cert == null ? null : Base64.getDecoder().decode(cert),
               Instant.parse(text(root, "NotBefore")).toEpochMilli(),
               Instant.parse(text(root, "NotOnOrAfter")).toEpochMilli(), Boolean.parseBoolean(text(root, "Renewable")),
               Base64.getDecoder().decode(text(root, "Signature")));
      } catch (Exception e) {
         throw new IllegalArgumentException("Not a token: " + xml, e);
      }
   }

   private static String text(Element root, String name) {
      return root.getElementsByTagName(name).getLength() == 0 ? null
            : root.getElementsByTagName(name).item(0).getTextContent();
   }

   @Override
   public String toString() {
      return "SamlToken {subject = " + subject + ", nameId = " + nameId + ", holderOfKey = "
            + (holderCertificate != null) + ", notBefore = " + Instant.ofEpochMilli(notBefore) + ", expires = "
            + Instant.ofEpochMilli(expires) + ", renewable = " + renewable + "}";
   }
}
