package com.vmware.vim.binding.pbm.capability;

import com.vmware.vim.binding.pbm.version.version1;
import com.vmware.vim.binding.pbm.version.version11;
import com.vmware.vim.binding.vmodl.data;
import com.vmware.vim.binding.vmodl.optional;
import com.vmware.vim.binding.vmodl.propertyOrder;
import com.vmware.vim.binding.vmodl.versionClass;
import com.vmware.vim.binding.vmodl.wsdlName;

/**
 * An instance of a meta-data property.
 */
@versionClass(version1.class)
@wsdlName("PbmCapabilityPropertyInstance")
@data
@propertyOrder({ "id", "operator", "value" })
public class PropertyInstance
   extends com.vmware.vim.binding.impl.vmodl.DynamicDataImpl {

   // Kept at 1 so serialized property instances stay compatible.
   private static final long serialVersionUID = 1L;

   public String id;
   // The operator belongs to a later version than the other fields, so it can be missing in data
   // from older peers and may be null.
   public String operator;
   // The value is typed as Object because the property's value can be of any type; it is only
   // printed through its own toString.
   public Object value;


   /**
    * The default constructor does nothing.
    */
   public PropertyInstance() {
      // Do nothing
   }

   /**
    * The all arguments constructor sets all the properties to their
    * corresponding value.
    *
    * @param id The identifier of the property.
    * @param operator The comparison operator for the property's value.
    * @param value The actual value of the property.
    */
   public PropertyInstance(
          final String id, 
          final String operator, 
          final Object value) {
      this.id = id;
      this.operator = operator;
      this.value = value;
   }

   /**
    * The identifier of the property.
    */
   @versionClass(version1.class)
   public String getId() { return id; }

   @versionClass(version1.class)
   public void setId(final String val) { this.id = val; }

   /**
    * The comparison operator for the property's value.
    */
   @optional
   @versionClass(version11.class)
   public String getOperator() { return operator; }

   // The setter is tagged with the later version so the binding handles this property only where
   // that version applies.
   @optional
   @versionClass(version11.class)
   public void setOperator(final String val) { this.operator = val; }

   /**
    * The actual value of the property.
    */
   @versionClass(version1.class)
   public Object getValue() { return value; }

   @versionClass(version1.class)
   public void setValue(final Object val) { this.value = val; }
   
   /**
    * @see java.lang.Object#toString()
    */
   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder(200);
      sb.append("(pbm.capability.PropertyInstance) {\n");
      sb.append("   ").append("dynamicType = ")
         .append(this.getDynamicType()).append(",\n");
      sb.append("   ").append("dynamicProperty = ");
      if (this.getDynamicProperty() == null) {
         sb.append("null");
      } else {
         sb.append("(vmodl.DynamicProperty) [\n");
         for (int i = 0; i < this.getDynamicProperty().length; ++i) {
            sb.append("      ")
              .append(com.vmware.vim.vmomi.core.util.StringUtil
                      .indent("" + this.getDynamicProperty()[i], true));
            if (i < this.getDynamicProperty().length - 1) {
               sb.append(",");
            }
            sb.append("\n");
         }
         sb.append("   ").append("]");
      }
      sb.append(",\n");
      sb.append("   ").append("id = ");
      sb.append(this.getId()).append(",\n");
      sb.append("   ").append("operator = ");
      // A missing operator prints as "null".
      sb.append(this.getOperator()).append(",\n");
      sb.append("   ").append("value = ");
      // A null value prints as "null"; any other value has its text indented because it may span
      // several lines.
      if (this.getValue() == null) {
         sb.append("null");
      } else {
         sb.append(com.vmware.vim.vmomi.core.util.StringUtil
               .indent("" + this.getValue(), false));
      }
      sb.append("\n}");

      return sb.toString();
   }
}
