/*
 * Defines a version1 PBMFault subtype, named PbmFaultNotFound on the wire, that adds no fields of
 * its own. Only its type tells it apart from the base fault. toString reports the inherited
 * faultCause and faultMessage under its own type label.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The requested object does not exist.
 *
 */
@wsdlName("PbmFaultNotFound")
@versionClass(
      version1.class
      )
public class NotFound extends PBMFault {

   private static final long serialVersionUID = 1L;

   /**
    * Default constructor.
    */
   public NotFound()
   {
   }

   @Override
   public String toString() {
      // Starts smaller than the subclasses that carry extra fields, since only two fields are
      // printed.
      final StringBuilder builder = new StringBuilder(80);
      builder.append("(pbm.fault.NotFound) {\n");
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      // Because faultMessage is the last field, the closing newline and brace follow directly
      // after its list or null.
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append("\n}");
      return builder.toString();
   }

}
