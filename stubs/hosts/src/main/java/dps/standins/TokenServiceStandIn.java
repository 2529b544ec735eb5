/* Stand-in for the token service (STS) and its admin endpoint: a plain sign-in service, not a rebuild of it. */
package dps.standins;

import com.fasterxml.jackson.databind.JsonNode;
import com.vmware.vim.binding.vmodl.fault.InvalidArgument;
import com.vmware.vim.sso.admin.client.impl.AdminServicePort;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.impl.HolderProof;
import com.vmware.vim.sso.client.impl.SamlTokenImpl;
import com.vmware.vim.sso.client.impl.TokenServicePort;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

/**
 * The token service at /sts/STSService/vsphere.local and its admin endpoint at /sso-adminserver/sdk/vsphere.local.
 * Tokens are signed with a key made at start: bearer tokens for a user and password of the inventory, holder-of-key
 * tokens (subject: the certificate's CN) for a certificate whose key signs the request; renewal and validation.
 * A refused request fails with InvalidArgument (the client reports it as TokenRequestRejectedException).
 */
public final class TokenServiceStandIn {
   public static final String PATH = "/sts/STSService/vsphere.local";
   public static final String ADMIN_PATH = "/sso-adminserver/sdk/vsphere.local";
   private static final long PROOF_MAX_AGE_MS = 300_000L;

   private final JsonNode users;
   private final KeyPair keys;
   private final X509Certificate certificate;
   private final AtomicInteger renewals = new AtomicInteger();

   public TokenServiceStandIn(StandIns standIns) throws Exception {
      users = standIns.inventory().path("users");
      keys = Certificates.newKeyPair();
      certificate = Certificates.selfSigned("Token service stand-in", keys, List.of());
      ObjectModel model = new ObjectModel();
      new ServedObject(model, ServedObject.ref(TokenServicePort.class, TokenServicePort.MO_ID), f -> { })
            .on("issueByPassword",
                  (a, f) -> f.set(byPassword((String) a[0], (String) a[1], (Long) a[2], (Boolean) a[3])))
            .on("issueByCertificate", (a, f) -> f.set(byCertificate((HolderProof) a[0], (Long) a[1], (Boolean) a[2])))
            .on("renew", (a, f) -> f.set(renew((SamlToken) a[0], (HolderProof) a[1], (Long) a[2])))
            .on("validate", (a, f) -> f.set(isValid((SamlToken) a[0])))
            .serve(standIns.server(), PATH, TokenServicePort.class);
      new ServedObject(model, ServedObject.ref(AdminServicePort.class, AdminServicePort.MO_ID), f -> { })
            .on("getIssuersCertificates", (a, f) -> f.set(new byte[][] {certificate.getEncoded()}))
            .serve(standIns.server(), ADMIN_PATH, AdminServicePort.class);
   }

   /** The certificate whose key signs the tokens. */
   public X509Certificate signingCertificate() {
      return certificate;
   }

   /** How many tokens it has renewed so far. */
   public int renewals() {
      return renewals.get();
   }

   private SamlToken byPassword(String user, String password, long lifetimeSec, boolean renewable) throws Exception {
      for (JsonNode u : users) {
         if (u.path("name").asText().equals(user) && u.path("password").asText().equals(password)) {
            return issue(user, null, lifetimeSec, renewable);
         }
      }
      throw refused("password", "Wrong user name or password");
   }

   private SamlToken byCertificate(HolderProof proof, long lifetimeSec, boolean renewable) throws Exception {
      X509Certificate holder = holder(proof);
      String subject = null;
      // Any certificate whose subject has a CN gets a holder-of-key token here, while the real
      // token service issues them only for certificates of registered solution users.
      for (Rdn rdn : new LdapName(holder.getSubjectX500Principal().getName()).getRdns()) {
         subject = rdn.getType().equalsIgnoreCase("CN") ? rdn.getValue().toString() : subject;
      }
      if (subject == null) {
         throw refused("proof", "The certificate names no CN");
      }
      return issue(subject, holder, lifetimeSec, renewable);
   }

   private SamlToken renew(SamlToken token, HolderProof proof, long lifetimeSec) throws Exception {
      if (!isValid(token) || !((SamlTokenImpl) token).isRenewable()) {
         throw refused("token", "The token is not valid or not renewable");
      }
      X509Certificate holder = ((SamlTokenImpl) token).getConfirmationCertificate();
      if (holder != null && !holder.equals(holder(proof))) {
         throw refused("proof", "The request is not signed by the token's holder");
      }
      renewals.incrementAndGet();
      return issue(token.getSubjectNameId().getValue(), holder, lifetimeSec, true);
   }

   private boolean isValid(SamlToken token) {
      Date now = new Date();
      return token instanceof SamlTokenImpl && ((SamlTokenImpl) token).verifySignature(List.of(certificate))
            && !((SamlTokenImpl) token).getStartTime().after(now) && token.getExpirationTime().after(now);
   }

   private X509Certificate holder(HolderProof proof) {
      try {
         if (proof == null) {
            throw new GeneralSecurityException("no proof of possession");
         }
         return proof.verify(PROOF_MAX_AGE_MS);
      } catch (GeneralSecurityException | RuntimeException e) {
         throw refused("proof", "The proof of possession is not accepted: " + e.getMessage());
      }
   }

   private SamlToken issue(String subject, X509Certificate holder, long lifetimeSec, boolean renewable)
         throws GeneralSecurityException {
      long now = System.currentTimeMillis();
      return SamlTokenImpl.issue(subject, subject, holder, new Date(now), new Date(now + lifetimeSec * 1000L),
            renewable, keys.getPrivate());
   }

   private static InvalidArgument refused(String property, String message) {
      return VcStandIn.fault(new InvalidArgument(property), message);
   }
}
