package com.vmware.vsandp.dpsServer;

import static com.vmware.vsandp.dpsServer.TestDps.*;
import static org.junit.Assert.*;

import com.vmware.vim.binding.vim.fault.InvalidLocale;
import com.vmware.vim.binding.vim.fault.NoPermission;
import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.sso.client.DefaultSecurityTokenServiceFactory;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.SecurityTokenServiceConfig;
import com.vmware.vim.sso.client.SsoAsyncHandler;
import com.vmware.vim.sso.client.TokenSpec;
import com.vmware.vim.sso.client.impl.SamlTokenImpl;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.core.Stub;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;
import com.vmware.vim.vmomi.core.security.impl.SignInfoImpl;
import com.vmware.vim.vsandp.binding.vim.vsandp.DatastoreInfo;
import com.vmware.vim.vsandp.binding.vim.vsandp.cluster.ProtectionService;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.ServiceInstance;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.ServiceInstanceContent;
import com.vmware.vim.vsandp.binding.vim.vsandp.dps.SessionManager;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.InvalidLogin;
import com.vmware.vim.vsandp.binding.vim.vsandp.fault.NotLoggedIn;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

import dps.standins.TokenServiceStandIn;

/** The start of DPS and its service-instance and session jobs. */
public class ServerMainTest {
   /**
    * Managed object id of DPS's session manager, used by the session-manager stubs in this class.
    */
   private static final String SESSION_MANAGER = "vsan-dp-session-manager";

   @BeforeClass
   public static void startDps() throws Exception {
      start(true);
   }

   @Test
   public void serviceInstanceAnswersTimePingAndContent() {
      ServiceInstance serviceInstance = stub(dps(), ServiceInstance.class, "service-instance");
      long now = System.currentTimeMillis();
      Calendar time = serviceInstance.myCurrentTime();
      // DPS runs in this JVM and reads the same clock, so the gap is only call latency; a minute
      // either way leaves room for a slow first call.
      assertTrue(Math.abs(time.getTimeInMillis() - now) < 60_000);
      serviceInstance.ping();
      ServiceInstanceContent content = serviceInstance.getContent();
      assertEquals("DPS", content.about.getName());
      assertEquals(standIns.inventory().path("about").path("name").asText(), content.siteName);
      assertEquals(standIns.inventory().path("about").path("instanceUuid").asText(), content.siteUuid);
   }

   @Test
   public void loginChecksPasswordAndLocale() {
      SessionManager sessionManager = stub(dps(), SessionManager.class, SESSION_MANAGER);
      // The first call gives a null locale and a wrong password and must fail with InvalidLogin.
      // With the right password, the unknown locale xx gives InvalidLocale and en is accepted.
      assertThrows(InvalidLogin.class, () -> sessionManager.login(ADMIN, "wrong", null));
      assertThrows(InvalidLocale.class, () -> sessionManager.login(ADMIN, ADMIN_PASSWORD, "xx"));
      sessionManager.login(ADMIN, ADMIN_PASSWORD, "en");
   }

   @Test
   public void loginByTokenTakesTheTokenServicesTokensOnly() throws Exception {
      // Both certificates do two jobs: they are the TLS trust for the token service's connection
      // and the roots that token signatures must chain to.
      X509Certificate[] roots = { standIns.tlsCertificate(), standIns.sts().signingCertificate() };
      CompletableFuture<SamlToken> issued = new CompletableFuture<>();
      // The asynchronous acquire is turned into a CompletableFuture: the handler completes it with
      // the token or the exception, and get waits at most a minute, so a silent token service
      // fails the test with a timeout.
      DefaultSecurityTokenServiceFactory.getSecurityTokenService(new SecurityTokenServiceConfig(
            new SecurityTokenServiceConfig.ConnectionConfig(new URL(standIns.url(TokenServiceStandIn.PATH)), roots, null),
            roots, null, null))
            .acquireTokenAsync(READER, READER_PASSWORD, new TokenSpec.Builder(600).createTokenSpec(),
                  new SsoAsyncHandler<SamlToken>() {
                     public void handleResponse(SamlToken token) {
                        issued.complete(token);
                     }

                     public void handleException(Exception e) {
                        issued.completeExceptionally(e);
                     }
                  });
      loginByToken(issued.get(1, TimeUnit.MINUTES));

      // A new RSA key that the token service never saw, so the forged token's signature cannot
      // chain to its signing certificate.
      KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
      generator.initialize(2048);
      // Valid from now for 600,000 ms (ten minutes), so its signer, not its lifetime, is what sets
      // it apart from the real token.
      SamlToken forged = SamlTokenImpl.issue(READER, READER, null, new Date(),
            new Date(System.currentTimeMillis() + 600_000), false, generator.generateKeyPair().getPrivate());
      assertThrows(InvalidLogin.class, () -> loginByToken(forged));
   }

   @Test
   public void logoutEndsTheSession() {
      // dps(READER, ...) has already logged in, so the first logout ends a live session and the
      // second finds none.
      SessionManager sessionManager = stub(dps(READER, READER_PASSWORD), SessionManager.class, SESSION_MANAGER);
      sessionManager.logout();
      assertThrows(NotLoggedIn.class, sessionManager::logout);
   }

   @Test
   public void mobLogsInThroughTheSessionManager() throws Exception {
      // Basic auth against /mob: the admin's right password must answer 200 and a wrong one 401.
      assertEquals(200, mob(ADMIN + ":" + ADMIN_PASSWORD));
      assertEquals(401, mob(ADMIN + ":wrong"));
   }

   @Test
   public void callWithoutTheMethodsPrivilegeIsRefused() {
      Client reader = dps(READER, READER_PASSWORD);
      DatastoreInfo datastoreInfo = new DatastoreInfo();
      datastoreInfo.datastore = vcRef("datastore-10");
      ManagedObjectReference cluster = vcRef("domain-c7");
      // Id of the first consistency group in the inventory, so the call names a group that exists.
      String cgId = standIns.inventory().path("consistencyGroups").get(0).path("id").asText();
      // The reader is logged in, but pausing protection must still be refused with NoPermission.
      assertThrows(NoPermission.class, () -> stub(reader, ProtectionService.class, "vsan-dp-protection-service")
            .pauseProtection(cluster, datastoreInfo, cgId, null));
   }

   /**
    * Logs in by SAML token on a new client that has no session yet. The token travels in the
    * request context's sign info, set on the stub through the Stub cast before loginByToken runs,
    * not as an argument; the call's own argument is null.
    */
   private static void loginByToken(SamlToken token) {
      SessionManager sessionManager = stub(dps(), SessionManager.class, SESSION_MANAGER);
      RequestContextImpl context = new RequestContextImpl();
      context.setSignInfo(new SignInfoImpl(null, token));
      ((Stub) sessionManager)._setRequestContext(context);
      sessionManager.loginByToken(null);
   }

   private static int mob(String credentials) throws Exception {
      HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/mob").openConnection();
      // Builds the Basic header from user:password as UTF-8 bytes in Base64; for example, a:b
      // gives Basic YTpi.
      connection.setRequestProperty("Authorization",
            "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes("UTF-8")));
      // getResponseCode sends the request and returns the status, so a 401 comes back as a number
      // rather than as an exception.
      return connection.getResponseCode();
   }
}
