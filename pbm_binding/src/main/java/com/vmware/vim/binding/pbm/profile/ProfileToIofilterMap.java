package com.vmware.vim.binding.pbm.profile;

import com.vmware.vim.binding.impl.vmodl.DynamicDataImpl;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.internal;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;

/**
 * Internal and tied to version2, so it is not part of the version1 wire contract used by sibling
 * types.
 */
@internal
@versionClass(version2.class)
@wsdlName("PbmProfileToIofilterMap")
@data
@propertyOrder({ "key", "iofilters", "fault" })
public class ProfileToIofilterMap extends DynamicDataImpl {
   private static final long serialVersionUID = 1L;

   /**
    * Default constructor for ProfileToIofilterMap.
    */
   public ProfileToIofilterMap() {
   }

   /**
    * Primary constructor for ProfileToIofilterMap.
    * @param key Key of this ProfileToIofilterMap.
    * @param iofilters Filters attached to profile.
    *             Valid only if <code>fault</code> is not set.
    * @param fault Fault if Filter fetch query fails for the profile.
    *             Valid only if <code>iofilters</code> is not set.
    */
   public ProfileToIofilterMap(ProfileId key, IofilterInfo[] iofilters, Exception fault) {
      // The array reference is stored as given, so later changes by the caller show through this
      // object.
      this.key = key;
      this.iofilters = iofilters;
      // Per the parameter docs, iofilters and fault are meant to exclude each other, but the
      // constructor accepts both.
      this.fault = fault;
   }

   public ProfileId key;

   /**
    * Getter for "key".
    * @return The set value.
    */
   @versionClass(version2.class)
   public ProfileId getKey() {
      return this.key;
   }

   /**
    * Setter for "key".
    * @param key The value to set.
    */
   @versionClass(version2.class)
   public void setKey(ProfileId key) {
      this.key = key;
   }

   // Null and an empty array print differently in toString: "null" versus an empty bracket list.
   public IofilterInfo[] iofilters;

   /**
    * List of Filters attached to profile.
    * @return The set value.
    */
   @list
   @optional
   @versionClass(version2.class)
   public IofilterInfo[] getIofilters() {
      return this.iofilters;
   }

   /**
    * <i>Optional</i>. Setter for "iofilters".
    * @param iofilters The value to set.
    */
   @list
   @optional
   @versionClass(version2.class)
   public void setIofilters(IofilterInfo[] iofilters) {
      this.iofilters = iofilters;
   }

   // When set, the filter query for this key failed and iofilters should not be relied on.
   public Exception fault;

   /**
    * Fault if the Filter fetch query failed for the profile.
    * @return The set value.
    */
   @optional
   @versionClass(version2.class)
   public Exception getFault() {
      return this.fault;
   }

   /**
    * <i>Optional</i>. Setter for "fault".
    * @param fault The value to set.
    */
   @optional
   @versionClass(version2.class)
   public void setFault(Exception fault) {
      this.fault = fault;
   }

   @Override
   public String toString() {
      // 200 is only a starting capacity for three fields plus the dynamic part.
      StringBuilder str = new StringBuilder(200);
      str.append("(pbm.profile.ProfileToIofilterMap) {\n");
      str.append("   ").append("dynamicType = ").append(getDynamicType()).append(",\n");
      str.append("   ").append("dynamicProperty = ");
      if (getDynamicProperty() == null) {
         str.append("null");
      } else {
         str.append("(vmodl.DynamicProperty) [\n");
         for (int iDynamicProperty = 0; iDynamicProperty < getDynamicProperty().length; ++iDynamicProperty) {
            str.append("      ").append(StringUtil.indent("" + getDynamicProperty()[iDynamicProperty], true));
            if (iDynamicProperty < getDynamicProperty().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("key = ");
      if (getKey() == null) {
         str.append("null");
      } else {
         str.append(StringUtil.indent("" + getKey(), false));
      }
      str.append(",\n");
      str.append("   ").append("iofilters = ");
      // Null is checked before the loop; a zero-length array still prints the header and a closing
      // bracket.
      if (getIofilters() == null) {
         str.append("null");
      } else {
         str.append("(pbm.profile.IofilterInfo) [\n");
         for (int iIofilters = 0; iIofilters < getIofilters().length; ++iIofilters) {
            // The leading-indent flag is true here because every element begins on its own line
            // after the header.
            str.append("      ").append(StringUtil.indent("" + getIofilters()[iIofilters], true));
            if (iIofilters < getIofilters().length - 1) {
               str.append(",");
            }
            str.append("\n");
         }
         str.append("   ").append("]");
      }
      str.append(",\n");
      str.append("   ").append("fault = ");
      if (getFault() == null) {
         str.append("null");
      } else {
         // toString of the fault is nested with indentation, so a multi-line fault dump stays
         // aligned.
         str.append(StringUtil.indent("" + getFault(), false));
      }
      str.append("\n}");

      return str.toString();
   }
}
