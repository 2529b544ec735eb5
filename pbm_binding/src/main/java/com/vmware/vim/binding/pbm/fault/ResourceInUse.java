/*
 * Defines a version1 PBMFault subtype, named PbmResourceInUse on the wire, that may carry the type
 * of a busy resource and a text description of it. Both fields are marked optional and may be
 * null. They are set together by the constructor or one at a time by setters. toString prints the
 * inherited faultCause and faultMessage first, then type and name.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.TypeName;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

@wsdlName("PbmResourceInUse")
@versionClass(
      version1.class
      )
@propertyOrder({
   "type",
   "name"
   })
public class ResourceInUse extends PBMFault {

   private static final long serialVersionUID = 1L;

   /**
    * Type of the resource that is in use.
    */
   @optional
   @versionClass(
         version1.class
         )
   private TypeName type;
   /**
    * Description of the resource.
    */
   @optional
   @versionClass(
         version1.class
         )
   private String name;

   /**
    * Default constructor.
    */
   public ResourceInUse()
   {
   }

   /**
    * Constructor with parameters.
    */
   public ResourceInUse(
            TypeName type,
            String name
         )
   {
      // Either argument may be null; both are stored as given, without checks.
      this.type = type;
      this.name = name;
   }

   /**
    * Type of the resource that is in use.
    */
   @optional
   @versionClass(
         version1.class
         )
   public TypeName getType()
   {
      return this.type;
   }

   /**
    * Type of the resource that is in use.
    */
   @optional
   @versionClass(
         version1.class
         )
   public void setType(TypeName type)
   {
      this.type = type;
   }

   /**
    * Description of the resource.
    */
   @optional
   @versionClass(
         version1.class
         )
   public String getName()
   {
      return this.name;
   }

   /**
    * Description of the resource.
    */
   @optional
   @versionClass(
         version1.class
         )
   public void setName(String name)
   {
      this.name = name;
   }

   @Override
   public String toString() {
      // The capacity of 160 is only a hint; the output is as long as the appended values require.
      final StringBuilder builder = new StringBuilder(160);
      builder.append("(pbm.fault.ResourceInUse) {\n");
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append(",\n");
      // Unlike the other fields, type is appended directly without StringUtil.indent. A null type
      // prints null through StringBuilder's own handling, and a non-null one prints its own
      // toString, whatever its line layout.
      builder.append("   ").append("type = ").append(getType()).append(",\n");
      // The name is appended raw, so quotes and newlines in it are printed unchanged. Being the
      // last field, it closes the object with a newline and brace.
      builder.append("   ").append("name = ").append(getName()).append("\n}");
      return builder.toString();
   }

}
