/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.client.http.impl;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.vmomi.client.common.Session;
import com.vmware.vim.vmomi.client.common.UnexpectedStatusCodeException;
import com.vmware.vim.vmomi.client.exception.ConnectionException;
import com.vmware.vim.vmomi.client.http.HttpClientConfiguration;
import com.vmware.vim.vmomi.client.http.HttpConfiguration;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.impl.Wire;
import java.io.IOException;
import java.net.Socket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.time.Duration;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.RejectedExecutionException;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

/** Sends the calls of one client over HTTP(S) and keeps its session cookie. */
public class HttpProtocolBindingBase {
   private final URI uri;
   private final HttpClient http;
   private final Executor executor;
   private final Duration timeout;
   private volatile String sessionId;
   private volatile boolean shutdown;

   public HttpProtocolBindingBase(URI uri, HttpClientConfiguration configuration) {
      HttpConfiguration settings = configuration.getHttpConfiguration();
      this.uri = uri;
      Executor callbacks = configuration.getExecutor() != null ? configuration.getExecutor() : ForkJoinPool.commonPool();
      this.executor = task -> {
         try {
            callbacks.execute(task);
         } catch (RejectedExecutionException e) {
            task.run();
         }
      };
      this.timeout = settings.getTimeoutMs() > 0 ? Duration.ofMillis(settings.getTimeoutMs()) : null;
      HttpClient.Builder builder = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1);
      if (settings.getConnectTimeoutMs() > 0) {
         builder.connectTimeout(Duration.ofMillis(settings.getConnectTimeoutMs()));
      }
      if ("https".equalsIgnoreCase(uri.getScheme())) {
         builder.sslContext(sslContext(settings));
      }
      this.http = builder.build();
   }

   /** The session of the last answer, or null before the first answer and after clearSession(). */
   public Session getSession() {
      String id = sessionId;
      return id == null ? null : () -> id;
   }

   /** Drops the session cookie: the next call starts a new server session. */
   public void clearSession() {
      sessionId = null;
   }

   public void shutdown() {
      shutdown = true;
   }

   /** Sends a call and waits: returns its result or throws its fault. */
   public Object invoke(ManagedObjectReference ref, String method, Class<?>[] types, Object[] args,
         RequestContext context) {
      HttpRequest request = buildRequest(ref, method, types, args, context);
      HttpResponse<byte[]> response;
      try {
         response = http.send(request, HttpResponse.BodyHandlers.ofByteArray());
      } catch (IOException | InterruptedException e) {
         throw new ConnectionException("Cannot reach " + uri + ": " + e, e);
      }
      Wire.Answer answer = read(response);
      if (answer.fault != null) {
         throw answer.fault;
      }
      return answer.result;
   }

   /** Sends a call and returns at once; the future is completed once, on the configured executor. */
   @SuppressWarnings({"unchecked", "rawtypes"})
   public void invokeAsync(ManagedObjectReference ref, String method, Class<?>[] types, Object[] args,
         RequestContext context, Future future) {
      CompletableFuture<HttpResponse<byte[]>> sent;
      try {
         sent = http.sendAsync(buildRequest(ref, method, types, args, context), HttpResponse.BodyHandlers.ofByteArray());
      } catch (RuntimeException e) {
         sent = CompletableFuture.failedFuture(e);
      }
      sent.whenCompleteAsync((response, error) -> {
         try {
            if (error != null) {
               Throwable cause = error.getCause() != null && error instanceof java.util.concurrent.CompletionException
                     ? error.getCause() : error;
               throw cause instanceof RuntimeException ? (RuntimeException) cause
                     : new ConnectionException("Cannot reach " + uri + ": " + cause, cause);
            }
            Wire.Answer answer = read(response);
            if (answer.fault != null) {
               future.setException(answer.fault);
            } else {
               future.set(answer.result);
            }
         } catch (RuntimeException e) {
            future.setException(e);
         }
      }, executor);
   }

   private HttpRequest buildRequest(ManagedObjectReference ref, String method, Class<?>[] types, Object[] args,
         RequestContext context) {
      if (shutdown) {
         throw new ConnectionException("The client of " + uri + " was shut down", null);
      }
      byte[] body;
      try {
         // The body comes from Wire, unlike the vmomi library, which sends each call as a SOAP
         // envelope.
         body = Wire.request(ref, method, types, args, context);
      } catch (IOException | GeneralSecurityException e) {
         throw new SystemError("Cannot send " + method + ": " + e);
      }
      HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Content-Type", Wire.CONTENT_TYPE)
            .POST(HttpRequest.BodyPublishers.ofByteArray(body));
      String id = sessionId;
      if (id != null) {
         request.header("Cookie", Wire.COOKIE + "=" + id);
      }
      if (timeout != null) {
         request.timeout(timeout);
      }
      return request.build();
   }

   private Wire.Answer read(HttpResponse<byte[]> response) {
      if (response.statusCode() != 200) {
         throw new UnexpectedStatusCodeException(response.statusCode());
      }
      for (String cookie : response.headers().allValues("Set-Cookie")) {
         if (cookie.startsWith(Wire.COOKIE + "=")) {
            sessionId = cookie.substring(Wire.COOKIE.length() + 1).split(";")[0];
         }
      }
      try {
         // The answer is decoded by Wire, unlike the vmomi library, which parses a SOAP response.
         return (Wire.Answer) Wire.fromBytes(response.body());
      } catch (IOException | ClassNotFoundException | ClassCastException e) {
         throw new SystemError("Cannot read the answer of " + uri + ": " + e);
      }
   }

   /** Trusts the server if the verifier accepts its thumbprint, else if the trust store (or the JVM's) holds its chain. */
   private static SSLContext sslContext(HttpConfiguration settings) {
      try {
         TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
         factory.init(settings.getTrustStore());
         X509TrustManager chain = null;
         for (TrustManager manager : factory.getTrustManagers()) {
            chain = manager instanceof X509TrustManager ? (X509TrustManager) manager : chain;
         }
         X509TrustManager trust = chain;
         TrustManager checker = new X509ExtendedTrustManager() {
            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
               if (settings.getThumbprintVerifier() == null || !settings.getThumbprintVerifier().verify(thumbprint(certs[0]))) {
                  trust.checkServerTrusted(certs, authType);
               }
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType, Socket socket)
                  throws CertificateException {
               checkServerTrusted(certs, authType);
            }

            @Override
            public void checkServerTrusted(X509Certificate[] certs, String authType, SSLEngine engine)
                  throws CertificateException {
               checkServerTrusted(certs, authType);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
               throw new CertificateException("Client side only");
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType, Socket socket)
                  throws CertificateException {
               checkClientTrusted(certs, authType);
            }

            @Override
            public void checkClientTrusted(X509Certificate[] certs, String authType, SSLEngine engine)
                  throws CertificateException {
               checkClientTrusted(certs, authType);
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
               return trust.getAcceptedIssuers();
            }
         };
         SSLContext context = SSLContext.getInstance("TLS");
         context.init(null, new TrustManager[] {checker}, null);
         return context;
      } catch (GeneralSecurityException e) {
         throw new IllegalStateException("Cannot set up TLS", e);
      }
   }

   private static String thumbprint(X509Certificate cert) throws CertificateException {
      try {
         StringBuilder text = new StringBuilder();
         for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) {
            text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
         }
         return text.toString();
      } catch (GeneralSecurityException e) {
         throw new CertificateException(e);
      }
   }

   @Override
   public String toString() {
      return "binding of " + uri;
   }
}
