/* Replacement for the outside token-service admin client library, which no registry serves: written from its callers. */
package com.vmware.vim.sso.admin.client.vmomi;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.vmware.vim.binding.vmodl.version.version2;
import com.vmware.vim.sso.admin.client.AdminClient;
import com.vmware.vim.sso.admin.client.impl.AdminServicePort;
import com.vmware.vim.vmomi.client.Client;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;

/** Makes admin clients whose queries are blocking calls to the {@link AdminServicePort} at the configured URL. */
public class VmomiClientFactory {
   private final VmomiClientConfiguration config;

   private VmomiClientFactory(VmomiClientConfiguration config) {
      this.config = config;
   }

   public static VmomiClientFactory createAdminClientFactory(VmomiClientConfiguration config) {
      return new VmomiClientFactory(config);
   }

   /** No I/O: each query is one remote call. */
   public AdminClient createAdminClient() {
      return () -> this::getIssuersCertificates;
   }

   private Collection<X509Certificate> getIssuersCertificates() {
      HttpConfiguration http = HttpConfiguration.Factory.newInstance();
      if (config.getSslConfiguration() != null) {
         http.setTrustStore(config.getSslConfiguration().getTrustStore());
      }
      HttpClientConfiguration settings = HttpClientConfiguration.Factory.newInstance();
      settings.setHttpConfiguration(http);
      Client client = Client.Factory.createClient(config.getUri(), version2.class, settings);
      try {
         List<X509Certificate> certs = new ArrayList<>();
         CertificateFactory factory = CertificateFactory.getInstance("X.509");
         for (byte[] der : client.createStub(AdminServicePort.class, AdminServicePort.MO_ID).getIssuersCertificates()) {
            certs.add((X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der)));
         }
         return certs;
      } catch (CertificateException e) {
         throw new IllegalStateException("The admin endpoint sent a bad certificate", e);
      } finally {
         client.shutdown();
      }
   }
}
