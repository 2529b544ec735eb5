/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vmodl;

import java.io.Serializable;
import java.util.Base64;

public class Binary implements Serializable {
   private static final long serialVersionUID = 1L;

   private final byte[] data;

   public Binary(byte[] data) {
      this.data = data;
   }

   public byte[] getData() {
      return data;
   }

   @Override
   public String toString() {
      return Base64.getEncoder().encodeToString(data);
   }
}
