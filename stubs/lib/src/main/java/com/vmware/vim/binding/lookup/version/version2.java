/* Replacement for the outside service-registry (LS) bindings library, which no registry serves: written from its callers. */
package com.vmware.vim.binding.lookup.version;

import com.vmware.vim.binding.vmodl.service;
import com.vmware.vim.binding.vmodl.versionId;
import com.vmware.vim.binding.vmodl.wsdlName;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** The client version given when connecting to the service registry. */
@versionId("2.0")
@wsdlName("lookup")
@service(name = "lookup", namespace = "lookup")
@Retention(RetentionPolicy.RUNTIME)
public @interface version2 {
}
