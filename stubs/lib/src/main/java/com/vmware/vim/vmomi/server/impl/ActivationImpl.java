/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.server.impl;

import com.sun.net.httpserver.HttpExchange;
import com.vmware.vim.binding.vmodl.ManagedObject;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.fault.SystemError;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.sso.client.impl.SamlTokenImpl;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.impl.RequestContextImpl;
import com.vmware.vim.vmomi.core.impl.Wire;
import com.vmware.vim.vmomi.core.types.ManagedMethod;
import com.vmware.vim.vmomi.core.types.impl.VmodlTypes;
import com.vmware.vim.vmomi.server.Activation;
import com.vmware.vim.vmomi.server.AdapterServer;
import com.vmware.vim.vmomi.server.common.BindingInfo;
import com.vmware.vim.vmomi.server.common.TcpBindingInfo;
import com.vmware.vim.vmomi.server.exception.InvalidSignatureException;
import com.vmware.vim.vmomi.server.exception.SignatureValidationException;
import com.vmware.vim.vmomi.server.session.Session;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/** One call: its session, target, method, arguments, context and token; holds its outcome and sends it once. */
public class ActivationImpl implements Activation, Activation.Request {
   private final AdapterServer server;
   private final HttpExchange exchange;
   private final Session session;
   private final boolean newSession;
   private final ManagedObject target;
   private final Method method;
   private final Wire.Call call;
   private final Wire.Request request;
   private final RequestContextImpl context = new RequestContextImpl();
   private final Map<String, Object> objects = new ConcurrentHashMap<>();
   private final AtomicBoolean finished = new AtomicBoolean();
   private final AtomicBoolean answered = new AtomicBoolean();
   private volatile Exception fault;
   private volatile Object result;

   public ActivationImpl(AdapterServer server, HttpExchange exchange, Session session, boolean newSession,
         ManagedObject target, Method method, Wire.Call call, Wire.Request request) {
      this.server = server;
      this.exchange = exchange;
      this.session = session;
      this.newSession = newSession;
      this.target = target;
      this.method = method;
      this.call = call;
      this.request = request;
      if (call.context != null) {
         context.putAll(call.context);
      }
   }

   @Override
   public Session getSession() {
      return session;
   }

   @Override
   public ManagedMethod getMethod() {
      return method == null ? null : VmodlTypes.method(method);
   }

   public Method getJavaMethod() {
      return method;
   }

   public ManagedObject getTarget() {
      return target;
   }

   @Override
   public Activation.Request getRequest() {
      return this;
   }

   @Override
   public BindingInfo getBindingInfo() {
      return new TcpBindingInfo() {
         @Override
         public InetAddress getPeerAddress() {
            return exchange.getRemoteAddress().getAddress();
         }

         @Override
         public int getPeerPort() {
            return exchange.getRemoteAddress().getPort();
         }
      };
   }

   @Override
   public RequestContext getRequestContext() {
      return context;
   }

   @Override
   public Object[] getArgs() {
      return call.args == null ? new Object[0] : call.args;
   }

   @Override
   public Exception getFault() {
      return fault;
   }

   @Override
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   public Object getResult() {
      return result;
   }

   @Override
   public void putActivationObject(String key, Object value) {
      objects.put(key, value);
   }

   @Override
   public Object getActivationObject(String key) {
      return objects.get(key);
   }

   @Override
   public SamlToken findSamlToken(List<X509Certificate> issuerCertificates)
         throws InvalidSignatureException, SignatureValidationException {
      if (request.token == null) {
         return null;
      }
      if (!(request.token instanceof SamlTokenImpl)) {
         throw new SignatureValidationException("Unknown token class " + request.token.getClass(), null);
      }
      SamlTokenImpl token = (SamlTokenImpl) request.token;
      if (issuerCertificates == null || !token.verifySignature(issuerCertificates)) {
         throw new InvalidSignatureException("The token is not signed by a trusted issuer");
      }
      X509Certificate holder;
      try {
         holder = token.getConfirmationCertificate();
      } catch (RuntimeException e) {
         throw new SignatureValidationException("Cannot read the token's holder certificate", e);
      }
      if (holder != null && (request.signature == null || !request.isSignedBy(holder.getPublicKey()))) {
         throw new InvalidSignatureException("The call is not signed by the token's holder");
      }
      return token;
   }

   /** The outcome of the invocation (the first one counts): goes to the completion step. */
   public void finish(Object value, Exception error) {
      if (finished.compareAndSet(false, true)) {
         result = value;
         if (error != null) {
            fault = error;
         }
         server.complete(this);
      }
   }

   /** Sends the answer once: the fault as read now (as SystemError if it is not a MethodFault), else the result. */
   public void sendAnswer() {
      if (!answered.compareAndSet(false, true)) {
         return;
      }
      Exception error = fault;
      MethodFault methodFault = error == null ? null : error instanceof MethodFault ? (MethodFault) error
            : systemError(error.toString());
      byte[] body;
      try {
         body = Wire.toBytes(new Wire.Answer(methodFault == null ? result : null, methodFault));
      } catch (IOException e) {
         try {
            body = Wire.toBytes(new Wire.Answer(null, systemError("Cannot send the answer: " + e)));
         } catch (IOException again) {
            throw new IllegalStateException(again);
         }
      }
      AdapterServer.respond(exchange, 200, Wire.CONTENT_TYPE, body, newSession ? session.getId() : null);
   }

   private static SystemError systemError(String reason) {
      SystemError error = new SystemError(reason);
      error.setMessage(reason);
      return error;
   }

   @Override
   public String toString() {
      return "call " + call.method + " on " + call.ref + " in " + session;
   }
}
