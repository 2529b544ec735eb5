/* Replacement for the outside vmomi runtime library, which no registry serves: written from its callers. */
package com.vmware.vim.vmomi.core.types;

import com.vmware.vim.binding.vmodl.TypeName;

/** A type of the remote API, found from the binding annotations. */
public interface VmodlType {
   Kind getKind();

   /** getName() is the Java name of the binding, toString() the wsdl name. */
   TypeName getTypeName();

   String getWsdlName();

   Class<?> getTypeClass();

   enum Kind {
      BOOL, BYTE, SHORT, INT, LONG, FLOAT, DOUBLE, STRING, DATETIME, ENUM, MOREF, TYPE_NAME, METHOD_NAME,
      PROPERTY_PATH, ANY, URI, BINARY, MANAGED_OBJECT, FAULT, DATA_OBJECT, ARRAY
   }
}
