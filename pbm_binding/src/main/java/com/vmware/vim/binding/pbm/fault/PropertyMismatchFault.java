/*
 * Defines a version1 fault, named PbmPropertyMismatchFault on the wire, that extends
 * CompatibilityCheckFault and adds two values. One is the capability instance ID and the other is
 * the requirement property instance. The full constructor passes the hub to the superclass and
 * stores the two new values locally. toString reads the hub back through getHub, so its output
 * lists faultCause, faultMessage, hub, capabilityInstanceId and requirementPropertyInstance in
 * that order. The propertyOrder annotation lists only the two fields declared in this class.
 */
package com.vmware.vim.binding.pbm.fault;

import com.vmware.vim.binding.pbm.capability.CapabilityMetadata;
import com.vmware.vim.binding.pbm.capability.PropertyInstance;
import com.vmware.vim.binding.pbm.placement.PlacementHub;
import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;
import com.vmware.vim.vmomi.core.util.StringUtil;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Exception thrown when primitive doesn't meet requirement property [constraint].
 *
 */
@wsdlName("PbmPropertyMismatchFault")
@versionClass(
      version1.class
      )
@propertyOrder({
   "capabilityInstanceId",
   "requirementPropertyInstance"
   })
public class PropertyMismatchFault extends CompatibilityCheckFault {

   private static final long serialVersionUID = 1L;

   // Not marked optional, unlike the fields of ResourceInUse. Still, nothing here rejects null,
   // and the default constructor leaves it null.
   @versionClass(
         version1.class
         )
   private CapabilityMetadata.UniqueId capabilityInstanceId;
   // Holds the requirement property the check was made against. It is set only through the
   // constructor or setter, and a null value prints as null.
   @versionClass(
         version1.class
         )
   private PropertyInstance requirementPropertyInstance;

   /**
    * Default constructor.
    */
   public PropertyMismatchFault()
   {
   }

   /**
    * Constructor with parameters.
    */
   public PropertyMismatchFault(
            PlacementHub hub,
            CapabilityMetadata.UniqueId capabilityInstanceId,
            PropertyInstance requirementPropertyInstance
         )
   {
      // The hub must go through the superclass constructor, since this class has no field of its
      // own for it. getHub in toString reads it back from there.
      super(hub);
      this.capabilityInstanceId = capabilityInstanceId;
      this.requirementPropertyInstance = requirementPropertyInstance;
   }

   /**
    * Capability instance ID
    */
   @versionClass(
         version1.class
         )
   public CapabilityMetadata.UniqueId getCapabilityInstanceId()
   {
      return this.capabilityInstanceId;
   }

   /**
    * Capability instance ID
    */
   @versionClass(
         version1.class
         )
   public void setCapabilityInstanceId(CapabilityMetadata.UniqueId capabilityInstanceId)
   {
      this.capabilityInstanceId = capabilityInstanceId;
   }

   @versionClass(
         version1.class
         )
   public PropertyInstance getRequirementPropertyInstance()
   {
      return this.requirementPropertyInstance;
   }

   @versionClass(
         version1.class
         )
   public void setRequirementPropertyInstance(PropertyInstance requirementPropertyInstance)
   {
      this.requirementPropertyInstance = requirementPropertyInstance;
   }

   @Override
   public String toString() {
      // This class prints five fields, so it gets a larger starting capacity of 200; it still
      // grows if needed.
      final StringBuilder builder = new StringBuilder(200);
      builder.append("(pbm.fault.PropertyMismatchFault) {\n");
      builder.append("   ").append("faultCause = ").append((getFaultCause() == null) ? "null" : StringUtil.indent("" + getFaultCause(), false)).append(",\n");
      builder.append("   ").append("faultMessage = ").append(
            (getFaultMessage() == null) ? "null" : ("(vmodl.LocalizableMessage) [\n" + 
      IntStream.range(0, getFaultMessage().length).mapToObj(idx -> "      " + StringUtil.indent("" + getFaultMessage()[idx], true) + ((idx < getFaultMessage().length - 1) ? "," : "") + "\n").collect(Collectors.joining("")) + "   ]")).append(",\n");
      // Each single-valued field is inlined with indent set to false and followed by a comma and
      // newline. Only the final field ends the object instead.
      builder.append("   ").append("hub = ").append((getHub() == null) ? "null" : StringUtil.indent("" + getHub(), false)).append(",\n");
      builder.append("   ").append("capabilityInstanceId = ").append((getCapabilityInstanceId() == null) ? "null" : StringUtil.indent("" + getCapabilityInstanceId(), false)).append(",\n");
      // As the last field, it closes the text with a newline and brace. A null value prints null
      // there instead of calling indent.
      builder.append("   ").append("requirementPropertyInstance = ").append((getRequirementPropertyInstance() == null) ? "null" : StringUtil.indent("" + getRequirementPropertyInstance(), false)).append("\n}");
      return builder.toString();
   }

}
