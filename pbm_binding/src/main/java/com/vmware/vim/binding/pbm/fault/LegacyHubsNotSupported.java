/*
 * Defines a fault, extending PBMFault, that carries a list of placement hubs and is tagged for
 * version2 under the wire name PbmLegacyHubsNotSupported. The hubs are set through the constructor
 * or setter and read through the getter. toString prints them after the inherited faultCause and
 * faultMessage, so the three fields appear in a fixed order.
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

@wsdlName("PbmLegacyHubsNotSupported")
@versionClass(
      version2.class
      )
@propertyOrder({
   "hubs"
   })
public class LegacyHubsNotSupported extends PBMFault {

   private static final long serialVersionUID = 1L;

   // May be null. The constructor and setter store the caller's array reference without copying
   // it, so later changes to that array show up in getHubs and toString.
   @versionClass(
         version2.class
         )
   @list private PlacementHub[] hubs;

   /**
    * Default constructor.
    */
   public LegacyHubsNotSupported()
   {
   }

   /**
    * Constructor with parameters.
    */
   public LegacyHubsNotSupported(
            PlacementHub[] hubs
         )
   {
      this.hubs = hubs;
   }

   @versionClass(
         version2.class
         )
   public @list PlacementHub[] getHubs()
   {
      return this.hubs;
   }

   @versionClass(
         version2.class
         )
   public @list void setHubs(PlacementHub[] hubs)
   {
      this.hubs = hubs;
   }

   @Override
   public String toString() {
      // 120 is only the starting capacity; the builder grows as the nested texts are appended.
      final StringBuilder builder = new StringBuilder(120);
      builder.append("(pbm.fault.LegacyHubsNotSupported) {\n");
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      // A null message array prints as null. Otherwise each element gets its own line, six spaces
      // in, with a comma after every element except the last. For example, two messages a and b
      // print as [ then a, then b then ] indented three spaces.
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append(",\n");
      // Uses the same list layout as faultMessage. An empty array prints only the header line and
      // the closing bracket. This is the last field, so it closes the object with a newline and
      // brace instead of a comma.
      builder.append("   ").append("hubs = ").append((getHubs() == null) ? "null" : ("(pbm.placement.PlacementHub) [\n" + 
      IntStream.range(0, getHubs().length).mapToObj(idx -> "      " + StringUtil.indent("" + getHubs()[idx], true) + ((idx < getHubs().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append("\n}");
      return builder.toString();
   }

}
