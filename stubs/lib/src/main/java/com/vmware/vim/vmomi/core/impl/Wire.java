/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.impl;

import com.vmware.vim.binding.vmodl.ManagedObjectReference;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.sso.client.SamlToken;
import com.vmware.vim.vmomi.core.RequestContext;
import com.vmware.vim.vmomi.core.security.SignInfo;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.util.HashMap;

/**
 * The transport's messages: one HTTP POST per call whose body is a serialized {@link Request}, answered (status
 * 200) by a serialized {@link Answer}. The session travels in the cookie {@link #COOKIE}.
 */
public final class Wire {
   public static final String COOKIE = "api_session";
   public static final String CONTENT_TYPE = "application/x-java-serialized-object";

   private Wire() {
   }

   /** A call: target, Java method name, parameter types (without the trailing Future), arguments, context. */
   public static final class Call implements Serializable {
      private static final long serialVersionUID = 1L;

      public final ManagedObjectReference ref;
      public final String method;
      public final String[] parameterTypes;
      public final Object[] args;
      public final HashMap<String, Object> context;

      public Call(ManagedObjectReference ref, String method, String[] parameterTypes, Object[] args,
            HashMap<String, Object> context) {
         this.ref = ref;
         this.method = method;
         this.parameterTypes = parameterTypes;
         this.args = args;
         this.context = context;
      }
   }

   /** The serialized call, the caller's token if any, and the call's signature by the token holder's key. */
   public static final class Request implements Serializable {
      private static final long serialVersionUID = 1L;

      public final byte[] call;
      public final SamlToken token;
      public final String signatureAlgorithm;
      public final byte[] signature;

      Request(byte[] call, SamlToken token, String signatureAlgorithm, byte[] signature) {
         this.call = call;
         this.token = token;
         this.signatureAlgorithm = signatureAlgorithm;
         this.signature = signature;
      }

      /** True if the call was signed with the private key matching this public key. */
      public boolean isSignedBy(PublicKey key) {
         try {
            Signature verifier = Signature.getInstance(signatureAlgorithm);
            verifier.initVerify(key);
            verifier.update(call);
            return verifier.verify(signature);
         } catch (GeneralSecurityException | RuntimeException e) {
            return false;
         }
      }
   }

   public static final class Answer implements Serializable {
      private static final long serialVersionUID = 1L;

      public final Object result;
      public final MethodFault fault;

      public Answer(Object result, MethodFault fault) {
         this.result = result;
         this.fault = fault;
      }
   }

   /** The request body of a call; signed when the context holds a SignInfo with a key. */
   public static byte[] request(ManagedObjectReference ref, String method, Class<?>[] parameterTypes, Object[] args,
         RequestContext context) throws IOException, GeneralSecurityException {
      String[] types = new String[parameterTypes.length];
      for (int i = 0; i < types.length; i++) {
         types[i] = parameterTypes[i].getName();
      }
      HashMap<String, Object> entries = context == null ? new HashMap<>() : new HashMap<>(context);
      byte[] call = toBytes(new Call(ref, method, types, args, entries));
      SignInfo sign = context instanceof RequestContextImpl ? ((RequestContextImpl) context).getSignInfo() : null;
      if (sign == null) {
         return toBytes(new Request(call, null, null, null));
      }
      PrivateKey key = sign.getPrivateKey();
      String algorithm = null;
      byte[] signature = null;
      if (key != null) {
         algorithm = signatureAlgorithm(key);
         Signature signer = Signature.getInstance(algorithm);
         signer.initSign(key);
         signer.update(call);
         signature = signer.sign();
      }
      return toBytes(new Request(call, sign.getSamlToken(), algorithm, signature));
   }

   private static String signatureAlgorithm(Key key) {
      return "EC".equals(key.getAlgorithm()) ? "SHA256withECDSA" : "SHA256with" + key.getAlgorithm();
   }

   public static byte[] toBytes(Object object) throws IOException {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
         out.writeObject(object);
      }
      return bytes.toByteArray();
   }

   public static Object fromBytes(byte[] bytes) throws IOException, ClassNotFoundException {
      try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
         return in.readObject();
      }
   }
}
