/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.fault.ManagedObjectNotFound;
import com.vmware.vim.binding.vmodl.fault.NotImplemented;
import com.vmware.vim.binding.vmodl.managed;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.Future;
import com.vmware.vim.vmomi.core.impl.Wire;
import com.vmware.vim.vmomi.server.http.impl.CompletionContinuerStep;
import com.vmware.vim.vmomi.server.impl.ActivationImpl;
import com.vmware.vim.vmomi.server.impl.InvocationStep;
import com.vmware.vim.vmomi.server.impl.SessionImpl;
import com.vmware.vim.vmomi.server.mob.Authenticator;
import com.vmware.vim.vmomi.server.session.Session;
import com.vmware.vim.vmomi.server.session.SessionAuthData;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import javax.net.ssl.SSLContext;

/**
 * Serves managed objects over HTTP(S), one registry of objects and sessions per context path. Each call: session
 * from the cookie (or a new one), object and method, the validators in order, the invocation step, the completion
 * step. While it stops it answers 503. The object browser at /mob lists the objects to users the authenticator
 * accepts.
 */
public class AdapterServer {
   public static final String DEFAULT_PATH = "/sdk";

   private final String address;
   private final int port;
   private final SSLContext sslContext;
   private String defaultPath = DEFAULT_PATH;
   private volatile List<ActivationValidator> validators = new ArrayList<>();
   private volatile InvocationStep invocationStep = new InvocationStep(null);
   private volatile CompletionContinuerStep completionStep = new CompletionContinuerStep();
   private volatile Authenticator authenticator;
   private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
   private HttpServer server;
   private ExecutorService executor;
   private volatile boolean stopping;

   /** address null: every local address; port 0: any free port; sslContext null: plain HTTP. */
   public AdapterServer(String address, int port, SSLContext sslContext) {
      this.address = address;
      this.port = port;
      this.sslContext = sslContext;
   }

   /** The bound port once started, else the configured one. */
   public synchronized int getPort() {
      return server != null ? server.getAddress().getPort() : port;
   }

   /** The path of the objects registered without one (e.g. by ManagedObjectBase(moId, adapterServer)). */
   public void setDefaultPath(String defaultPath) {
      this.defaultPath = defaultPath;
   }

   public void setValidators(List<ActivationValidator> validators) {
      this.validators = new ArrayList<>(validators);
   }

   public void setInvocationStep(InvocationStep invocationStep) {
      this.invocationStep = invocationStep;
   }

   public void setCompletionStep(CompletionContinuerStep completionStep) {
      this.completionStep = completionStep;
   }

   public void setAuthenticator(Authenticator authenticator) {
      this.authenticator = authenticator;
   }

   public void addManagedObject(ManagedObject object) {
      addManagedObject(defaultPath, object);
   }

   /** Serves the object on this path under the id of its reference. */
   public void addManagedObject(String path, ManagedObject object) {
      endpoint(path).objects.put(object._getRef().getValue(), object);
   }

   public void removeManagedObject(String path, String moId) {
      endpoint(path).objects.remove(moId);
   }

   /** The live session with this id on this path, or null. */
   public Session findSession(String path, String sessionId) {
      return sessionId == null ? null : endpoint(path).sessions.get(sessionId);
   }

   public synchronized void start() {
      InetSocketAddress bind = address == null ? new InetSocketAddress(port) : new InetSocketAddress(address, port);
      try {
         if (sslContext == null) {
            server = HttpServer.create(bind, 0);
         } else {
            HttpsServer https = HttpsServer.create(bind, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
            server = https;
         }
      } catch (IOException e) {
         throw new UncheckedIOException("Cannot listen on " + bind, e);
      }
      executor = Executors.newCachedThreadPool(task -> {
         Thread thread = new Thread(task, "adapter-server-" + bind.getPort());
         thread.setDaemon(true);
         return thread;
      });
      server.setExecutor(executor);
      endpoint(defaultPath);
      for (Endpoint endpoint : endpoints.values()) {
         server.createContext(endpoint.path, endpoint);
      }
      server.createContext("/mob", this::serveMob);
      stopping = false;
      server.start();
   }

   /** Answers 503 from now on, waits up to a second for the calls under way, and closes the port. */
   public synchronized void stop() {
      if (server != null) {
         stopping = true;
         server.stop(1);
         executor.shutdownNow();
         server = null;
      }
   }

   private synchronized Endpoint endpoint(String path) {
      String key = path.startsWith("/") ? path : "/" + path;
      Endpoint endpoint = endpoints.get(key);
      if (endpoint == null) {
         endpoint = new Endpoint(key);
         endpoints.put(key, endpoint);
         if (server != null) {
            server.createContext(key, endpoint);
         }
      }
      return endpoint;
   }

   /** Runs validator index and the following ones, then the invocation step; a fault goes to the completion step. */
   private void validate(ActivationImpl activation, int index) {
      List<ActivationValidator> list = validators;
      if (index >= list.size()) {
         try {
            invocationStep.process(activation);
         } catch (RuntimeException e) {
            activation.finish(null, e);
         }
         return;
      }
      AtomicBoolean once = new AtomicBoolean();
      ActivationValidator.Future next = new ActivationValidator.Future() {
         @Override
         public void setValid() {
            if (once.compareAndSet(false, true)) {
               validate(activation, index + 1);
            }
         }

         @Override
         public void setFault(Exception fault) {
            if (once.compareAndSet(false, true)) {
               activation.setFault(fault);
               complete(activation);
            }
         }
      };
      try {
         list.get(index).validate(activation, next);
      } catch (RuntimeException e) {
         next.setFault(e);
      }
   }

   /** Runs the completion step; the answer goes out even if a replaced step fails before sending it. */
   public void complete(ActivationImpl activation) {
      try {
         completionStep.process(activation);
      } catch (RuntimeException e) {
         activation.setFault(e);
      } finally {
         activation.sendAnswer();
      }
   }

   public static void respond(HttpExchange exchange, int status, String contentType, byte[] body, String newSession) {
      try {
         if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
         }
         if (newSession != null) {
            exchange.getResponseHeaders().add("Set-Cookie", Wire.COOKIE + "=" + newSession + "; Path=/");
         }
         exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
         try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
         }
      } catch (IOException e) {
         // the caller has gone away
      } finally {
         exchange.close();
      }
   }

   private static String cookie(HttpExchange exchange) {
      for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
         for (String part : header.split(";")) {
            if (part.trim().startsWith(Wire.COOKIE + "=")) {
               return part.trim().substring(Wire.COOKIE.length() + 1);
            }
         }
      }
      return null;
   }

   private static Method findMethod(ManagedObject target, Wire.Call call) {
      for (Class<?> type : managedInterfaces(target.getClass(), new ArrayList<>())) {
         for (Method m : type.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (m.getName().equals(call.method) && params.length == call.parameterTypes.length + 1
                  && params[params.length - 1] == Future.class) {
               boolean same = true;
               for (int i = 0; i < call.parameterTypes.length; i++) {
                  same &= params[i].getName().equals(call.parameterTypes[i]);
               }
               if (same) {
                  return m;
               }
            }
         }
      }
      return null;
   }

   private static List<Class<?>> managedInterfaces(Class<?> type, List<Class<?>> found) {
      for (Class<?> k = type; k != null; k = k.getSuperclass()) {
         for (Class<?> i : k.getInterfaces()) {
            if (i.isAnnotationPresent(managed.class) && !found.contains(i)) {
               found.add(i);
            }
            managedInterfaces(i, found);
         }
      }
      return found;
   }

   private void serveMob(HttpExchange exchange) {
      Authenticator auth = authenticator;
      if (auth == null) {
         respond(exchange, 404, null, new byte[0], null);
         return;
      }
      Endpoint endpoint = endpoint(defaultPath);
      SessionImpl session = endpoint.sessions.get(String.valueOf(cookie(exchange)));
      String newSession = null;
      if (session == null || session.getAuthData() == null) {
         String header = exchange.getRequestHeaders().getFirst("Authorization");
         String[] credentials = header == null || !header.startsWith("Basic ") ? null
               : new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8).split(":", 2);
         SessionAuthData data = null;
         if (credentials != null && credentials.length == 2) {
            SessionImpl fresh = endpoint.newSession();
            CompletableFuture<SessionAuthData> result = new CompletableFuture<>();
            auth.authenticate(credentials[0], credentials[1], new Authenticator.Future() {
               @Override
               public Session getSession() {
                  return fresh;
               }

               @Override
               public void setSessionAuthData(SessionAuthData authData) {
                  result.complete(authData);
               }
            });
            try {
               data = result.get(5, TimeUnit.MINUTES);
            } catch (Exception e) {
               data = null;
            }
            session = fresh;
            if (data == null) {
               fresh.closeSession();
            } else {
               fresh.setAuthData(data);
               newSession = fresh.getId();
            }
         }
         if (data == null) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"mob\"");
            respond(exchange, 401, null, new byte[0], null);
            return;
         }
      }
      StringBuilder page = new StringBuilder("<html><body><h1>Managed objects</h1><ul>\n");
      for (Endpoint e : new TreeMap<>(endpoints).values()) {
         for (Map.Entry<String, ManagedObject> entry : new TreeMap<>(e.objects).entrySet()) {
            page.append("<li>").append(e.path).append(" ").append(entry.getKey()).append(" : ")
                  .append(entry.getValue()._getRef().getType()).append("</li>\n");
         }
      }
      page.append("</ul></body></html>\n");
      respond(exchange, 200, "text/html", page.toString().getBytes(StandardCharsets.UTF_8), newSession);
   }

   /** The objects and sessions of one context path, and its call handler. */
   private final class Endpoint implements com.sun.net.httpserver.HttpHandler {
      private final String path;
      private final Map<String, ManagedObject> objects = new ConcurrentHashMap<>();
      private final Map<String, SessionImpl> sessions = new ConcurrentHashMap<>();

      Endpoint(String path) {
         this.path = path;
      }

      SessionImpl newSession() {
         SessionImpl session = new SessionImpl(sessions);
         sessions.put(session.getId(), session);
         return session;
      }

      @Override
      public void handle(HttpExchange exchange) {
         if (stopping) {
            respond(exchange, 503, null, new byte[0], null);
            return;
         }
         Wire.Request request;
         Wire.Call call;
         try {
            request = (Wire.Request) Wire.fromBytes(exchange.getRequestBody().readAllBytes());
            call = (Wire.Call) Wire.fromBytes(request.call);
         } catch (IOException | ClassNotFoundException | ClassCastException e) {
            respond(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8), null);
            return;
         }
         SessionImpl session = sessions.get(String.valueOf(cookie(exchange)));
         boolean created = session == null;
         session = created ? newSession() : session;
         ManagedObject target = objects.get(call.ref.getValue());
         boolean typeMatches = target != null && (call.ref.getType() == null || managedInterfaces(target.getClass(),
               new ArrayList<>()).stream().anyMatch(i -> i.getAnnotation(wsdlName.class).value().equals(call.ref.getType())));
         Method method = typeMatches ? findMethod(target, call) : null;
         ActivationImpl activation = new ActivationImpl(AdapterServer.this, exchange, session, created, target, method,
               call, request);
         if (method == null) {
            if (typeMatches) {
               NotImplemented fault = new NotImplemented();
               fault.setMessage("No method " + call.method + " on " + call.ref);
               activation.setFault(fault);
            } else {
               activation.setFault(new ManagedObjectNotFound(call.ref));
            }
            activation.sendAnswer();
            return;
         }
         validate(activation, 0);
      }
   }
}
