/*
 * Defines a version1 PBMFault subtype, named PbmFaultProfileStorageFault on the wire, that
 * declares no fields. Code can tell this failure apart only by catching or checking this type. Its
 * toString prints the inherited faultCause and faultMessage under its own label.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@wsdlName("PbmFaultProfileStorageFault")
@versionClass(
      version1.class
      )
public class ProfileStorageFault extends PBMFault {

   private static final long serialVersionUID = 1L;

   /**
    * Default constructor.
    */
   public ProfileStorageFault()
   {
   }

   @Override
   public String toString() {
      // The capacity of 80 is a starting size; longer causes or message lists just grow the
      // builder.
      final StringBuilder builder = new StringBuilder(80);
      builder.append("(pbm.fault.ProfileStorageFault) {\n");
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      // A null faultMessage prints as null. An empty array prints the opening line and the closing
      // bracket with no entries between them.
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append("\n}");
      return builder.toString();
   }

}
