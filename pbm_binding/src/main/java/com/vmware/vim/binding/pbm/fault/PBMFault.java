/*
 * Serves as the base fault type, named PbmFault on the wire and extending MethodFault, from which
 * every other fault here derives. It adds no state. Its toString prints the faultCause and
 * faultMessage inherited from MethodFault. Each subclass overrides toString and repeats these two
 * lines before appending its own fields.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.MethodFault;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Base exception type for all PBM faults.
 *
 */
@wsdlName("PbmFault")
@versionClass(
      version1.class
      )
public class PBMFault extends MethodFault {

   private static final long serialVersionUID = 1L;

   /**
    * Default constructor.
    */
   public PBMFault()
   {
   }

   @Override
   public String toString() {
      final StringBuilder builder = new StringBuilder(80);
      builder.append("(pbm.fault.PBMFault) {\n");
      // A non-null cause is inlined through StringUtil.indent with false; the list fields below
      // pass true for each of their elements.
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      // A two-message array prints as [ then two lines six spaces in, the first ending in a comma,
      // then ] three spaces in.
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append("\n}");
      return builder.toString();
   }

}
