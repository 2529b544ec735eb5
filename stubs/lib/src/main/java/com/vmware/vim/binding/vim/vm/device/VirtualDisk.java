/* Replacement for the outside management-server (VC) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.vim.vm.device;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.vim.encryption.CryptoKeyId;
import com.vmware.vim.binding.vim.version.version12;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * Keeps only nativeUnmanagedLinkedClone of the vSphere VirtualDisk properties, which also include
 * capacityInKB. Its three backings keep only keyId, while the vSphere ones also carry fileName and
 * diskMode.
 */
@versionClass(version12.class)
@wsdlName("VirtualDisk")
@data
@propertyOrder({"nativeUnmanagedLinkedClone"})
public class VirtualDisk extends VirtualDevice {
   private static final long serialVersionUID = 1L;

   public Boolean nativeUnmanagedLinkedClone;

   public VirtualDisk() {
   }

   public Boolean getNativeUnmanagedLinkedClone() {
      return nativeUnmanagedLinkedClone;
   }

   @versionClass(version12.class)
   @wsdlName("VirtualDiskFlatVer2BackingInfo")
   @data
   @propertyOrder({"keyId"})
   public static class FlatVer2BackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public CryptoKeyId keyId;

      public FlatVer2BackingInfo() {
      }

      public CryptoKeyId getKeyId() {
         return keyId;
      }
   }

   @versionClass(version12.class)
   @wsdlName("VirtualDiskSeSparseBackingInfo")
   @data
   @propertyOrder({"keyId"})
   public static class SeSparseBackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public CryptoKeyId keyId;

      public SeSparseBackingInfo() {
      }

      public CryptoKeyId getKeyId() {
         return keyId;
      }
   }

   @versionClass(version12.class)
   @wsdlName("VirtualDiskSparseVer2BackingInfo")
   @data
   @propertyOrder({"keyId"})
   public static class SparseVer2BackingInfo extends VirtualDeviceBackingInfo {
      private static final long serialVersionUID = 1L;

      public CryptoKeyId keyId;

      public SparseVer2BackingInfo() {
      }

      public CryptoKeyId getKeyId() {
         return keyId;
      }
   }
}
