/*
 * Defines a PBMFault subtype, tagged for version2 and named PbmNonExistentHubs on the wire, that
 * holds the hubs a request referred to. The only state it adds is one hub array, which can be
 * filled by constructor or setter and is returned as stored. toString reuses the inherited
 * faultCause and faultMessage and then lists the hubs, so its output has the same shape as the
 * other hub-carrying faults.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version2;
import com.vmware.vim.binding.vmodl.list;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * The specified datastore hub(s) do not exist.
 *
 */
@wsdlName("PbmNonExistentHubs")
@versionClass(
      version2.class
      )
@propertyOrder({
   "hubs"
   })
public class NonExistentHubs extends PBMFault {

   private static final long serialVersionUID = 1L;

   // Null until it is set. No length or null-element check is made anywhere, so an empty array or
   // null entries are kept as given.
   @versionClass(
         version2.class
         )
   @list private PlacementHub[] hubs;

   /**
    * Default constructor.
    */
   public NonExistentHubs()
   {
   }

   /**
    * Constructor with parameters.
    */
   public NonExistentHubs(
            PlacementHub[] hubs
         )
   {
      // Keeps the caller's array itself, not a copy; getHubs later returns this same reference.
      this.hubs = hubs;
   }

   /**
    * Datastore hub(s) which do not exist.
    */
   @versionClass(
         version2.class
         )
   public @list PlacementHub[] getHubs()
   {
      return this.hubs;
   }

   /**
    * Datastore hub(s) which do not exist.
    */
   @versionClass(
         version2.class
         )
   public @list void setHubs(PlacementHub[] hubs)
   {
      this.hubs = hubs;
   }

   @Override
   public String toString() {
      // 120 characters is an initial size hint only, not a limit on the output.
      final StringBuilder builder = new StringBuilder(120);
      builder.append("(pbm.fault.NonExistentHubs) {\n");
      // The cause is indented with the flag false and placed inline after the label; a null cause
      // prints the literal null.
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append(",\n");
      // Each hub is stringified and indented on its own line, with commas between entries but not
      // after the last. Three hubs give three lines where only the third lacks a comma. A null
      // array prints null, and the text ends with a newline and closing brace.
      builder.append("   ").append("hubs = ").append((getHubs() == null) ? "null" : ("(pbm.placement.PlacementHub) [\n" + 
      IntStream.range(0, getHubs().length).mapToObj(idx -> "      " + StringUtil.indent("" + getHubs()[idx], true) + ((idx < getHubs().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append("\n}");
      return builder.toString();
   }

}
